// Stand-in for Google Analytics v4 (Play services), ExceptionReporter: sends an uncaught exception
// as an exception hit, then hands it to the handler it wraps.
package com.google.android.gms.analytics;

import android.content.Context;

public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler next;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler next, Context context) {
        this.tracker = tracker;
        this.next = next;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription(thread.getName() + ": " + error).build());
        if (next != null) {
            next.uncaughtException(thread, error);
        }
    }
}
