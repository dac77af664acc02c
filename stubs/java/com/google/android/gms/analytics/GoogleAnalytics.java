// Stand-in for Google Analytics v4 (Play services), GoogleAnalytics: one instance per process that
// hands out trackers and keeps the activity-tracking listeners. Members the library keeps internal
// have the short names its callers use.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /** Activity-tracking listeners of the trackers that asked for it. */
    public final Set<Tracker.a> b = new HashSet<>();
    /** Set once the lifecycle callbacks are registered. */
    public boolean c;
    public final AnalyticsContext f;

    private GoogleAnalytics(Context context) {
        f = new AnalyticsContext(context, this);
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(f, trackingId);
    }

    /** Activity lifecycle callbacks of automatic activity tracking; this stand-in records no screens. */
    public final class b implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
