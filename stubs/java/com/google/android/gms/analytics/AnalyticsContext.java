// Stand-in for Google Analytics v4 (Play services): the context holder that the analytics
// instance and its trackers share (GaEventTracker reads it as tracker.g, config.g and ga.f).
package com.google.android.gms.analytics;

import android.content.Context;

public final class AnalyticsContext {
    /** The application context. */
    public final Context a;
    private final GoogleAnalytics analytics;

    AnalyticsContext(Context context, GoogleAnalytics analytics) {
        this.a = context;
        this.analytics = analytics;
    }

    /** The analytics instance these objects belong to. */
    public GoogleAnalytics d() {
        return analytics;
    }
}
