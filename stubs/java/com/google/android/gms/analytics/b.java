// Stand-in for Google Analytics v4 (Play services), ExceptionReporter under its obfuscated name b:
// sends an uncaught exception as an exception hit, then hands it to the handler it wraps.
package com.google.android.gms.analytics;

import android.content.Context;

public final class b implements Thread.UncaughtExceptionHandler {
    private final g tracker;
    private final Thread.UncaughtExceptionHandler next;

    public b(g tracker, Thread.UncaughtExceptionHandler next, Context context) {
        this.tracker = tracker;
        this.next = next;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        tracker.a(new d.b().a(thread.getName() + ": " + error).a());
        if (next != null) {
            next.uncaughtException(thread, error);
        }
    }
}
