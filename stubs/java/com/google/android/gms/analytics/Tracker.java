// Stand-in for Google Analytics v4 (Play services), Tracker: it keeps every hit it is sent, in
// order, instead of sending it. Members the library keeps internal have the short names its callers
// use.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    /** Advertising-id collection switch. */
    public boolean a;
    public final a d;
    /** The exception reporter installed for this tracker, if any. */
    public Thread.UncaughtExceptionHandler e;
    public final AnalyticsContext g;
    /** The tracking id. */
    public final String trackingId;
    /** Every hit sent, as its parameter map. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(AnalyticsContext context, String trackingId) {
        this.g = context;
        this.trackingId = trackingId;
        this.d = new a(context);
    }

    /** The hit is kept. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        kept.put("&tid", trackingId);
        hits.add(kept);
    }

    /** Internal log line. */
    public void b(String message) {
        android.util.Log.d("GAv4", message);
    }

    /** The tracker's activity-tracking settings. */
    public static final class a {
        /** Automatic activity tracking on. */
        public boolean a;
        /** Session timeout in seconds; negative means none. */
        public long b = -1L;
        public final AnalyticsContext g;

        a(AnalyticsContext context) {
            this.g = context;
        }
    }
}
