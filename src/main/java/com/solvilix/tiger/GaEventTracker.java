package com.solvilix.tiger;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.g;
import com.solvilix.core.GameController;
import com.solvilix.core.Reactions;
import com.solvilix.board.Game;
import com.solvilix.core2.BaseModule;

import java.io.PrintWriter;
import java.io.StringWriter;

final class GaEventTracker implements GameController {
    private Game gameState;
    g tracker;
    private final String platform = "android";

    GaEventTracker(final Context context, final String trackingId) {

        tracker = c.a(context).a(trackingId);
        final g gaTracker = tracker;
        // The lock and the null check make sure only one reporter is installed for this tracker.
        // It wraps whatever default handler was in place before.
        synchronized (gaTracker) {
            if (!(gaTracker.e != null)) {
                final Context appContext = gaTracker.g.a;
                final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                gaTracker.e = new com.google.android.gms.analytics.b(gaTracker, defaultUncaughtExceptionHandler, appContext);
                Thread.setDefaultUncaughtExceptionHandler(gaTracker.e);
                gaTracker.b("Uncaught exceptions will be reported to Google Analytics");
            }
        }
        tracker.a = true;
        final g.a config = tracker.d;
        config.a = true;
        if (config.b < 0L && !config.a) {
            final c ga = config.g.d();
            final g.a listener = tracker.d;
            ga.b.remove(listener);
        } else {
            final c ga = config.g.d();
            final g.a listener = tracker.d;
            ga.b.add(listener);
            final Context appContext = ga.f.a;
            if (appContext instanceof Application) {
                final Application application = (Application) appContext;
                // registerActivityLifecycleCallbacks exists only from API 14 on. The ga.c flag
                // keeps the callbacks from being registered twice.
                if (Build.VERSION.SDK_INT >= 14 && !ga.c) {
                    application.registerActivityLifecycleCallbacks(ga.new b());
                    ga.c = true;
                }
            }
        }
        // Our handler reports the crash and exits; the analytics reporter wraps it
        Thread.setDefaultUncaughtExceptionHandler(new com.google.android.gms.analytics.b(tracker, new ExceptionReporter(), context));
    }

    @Override
    public final void setModel(final BaseModule model) {
        // The model must be a Game, or this cast throws.
        gameState = (Game) model;
    }

    /**
     * Every event gets the category "android" and custom dimensions 1 (user id) and 2 (coins).
     * setModel must be called before any event, because gameState is read here.
     */
    final d.a buildEvent() {
        final d.a builder = new d.a();
        builder.a("&ec", platform);
        return builder.a(1, gameState.internalUserId).a(2, gameState.coins);
    }

    @Override
    public final void hideBanner() {
        tracker.a(buildEvent().a("To Menu").a());
    }

    @Override
    public final void hideMessage() {
        tracker.a(buildEvent().a("Start Level " + gameState.currentLevel.toString()).b(gameState.getDebugInfo()).a());
    }

    @Override
    public final void clearScreen() {
        tracker.a(buildEvent().a("Fail Level " + gameState.currentLevel.toString()).b(gameState.getDebugInfo()).a());
    }

    @Override
    public final void startTimer() {
        tracker.a(buildEvent().a("Win Level " + gameState.currentLevel.toString()).b(gameState.levelConfig.starLevel + " score=" + gameState.pixelCount + " " + gameState.getDebugInfo()).a());
    }

    @Override
    public final void stopTimer() {
        tracker.a(buildEvent().a("Cancel Level " + gameState.currentLevel.toString()).b(gameState.getDebugInfo()).a());
    }

    @Override
    public final void showScore(final int id) {
        tracker.a(buildEvent().a("Use Tool " + id + ". Level: " + gameState.currentLevel.toString()).a());
    }

    @Override
    public final void showPoints(final int id, final int coins) {
        tracker.a(buildEvent().a("Buy Tool " + id + " " + coins).a());
    }

    @Override
    public final void vibrate() {
        tracker.a(buildEvent().a("Show AdMob interstitial").a());
    }

    public final void sendRealInterstitial(final String s) {
        tracker.a(buildEvent().a("Real show interstitial: " + s).a());
    }

    public final void sendEvent(final String s) {
        tracker.a(buildEvent().a(s).a());
    }

    @Override
    public final void onTouch() {
        tracker.a(buildEvent().a("Click Info").a());
    }

    @Override
    public final void showMessage(final String s) {
        tracker.a(buildEvent().a("Error: " + s).a());
    }

    @Override
    public final void playSound(final String s) {
        tracker.a(buildEvent().a("Click buy").b(s).a());
    }

    @Override
    public final void setLives(final int id) {
        // An id outside Reactions.labels, or any failure while sending, is dropped and nothing is
        // reported.
        try {
            tracker.a(buildEvent().a(Reactions.labels[id]).b("Level: " + gameState.currentLevel.toString()).a());
        } catch (Exception e) {

        }
    }

    @Override
    public final void setLevel(final int id) {
        tracker.a(buildEvent().a("Continue for " + id).b("Level: " + gameState.currentLevel.toString()).a());
    }

    @Override
    public final void toast(final String s) {
        tracker.a(buildEvent().a(s).a());
    }

    @Override
    public final void moveTo(final int id, final int coins) {
        tracker.a(buildEvent().a("Buy Piece " + id + " " + coins).a());
    }

    @Override
    public final void setPosition(final int id, final int coins) {
        tracker.a(buildEvent().a("Found Piece " + id + " " + coins).b("Level: " + gameState.currentLevel.toString()).a());
    }

    StringWriter traceBuffer = new StringWriter();
    PrintWriter traceWriter = new PrintWriter(traceBuffer);

    private final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
        @Override
        public final void uncaughtException(final Thread thread, final Throwable thr) {
            try {
                thr.printStackTrace(traceWriter);
                String desc = traceBuffer.toString();
                Log.e("GdxApp desc", desc);
                String shortMessage = thr.getClass().getName() +
                        " at " + thr.getStackTrace()[0].toString() +
                        " {" + thread.getName() + "}";
                Log.e("GdxApp shortMessage", shortMessage);
                // The trace is sent twice: once as an exception hit, then again as an "Error:"
                // event below.
                tracker.a(new d.b().a(desc).a());
                byte[] descBytes = desc.getBytes();
                // Traces shorter than 490 bytes go through showMessage, which adds the "Error: "
                // prefix. For example, a 1200-byte trace is sent as "Error: " plus the first 490
                // bytes, with the other 710 bytes as the label.
                if (descBytes.length < 490) {
                    showMessage(desc);
                } else {
                    // Long traces are split: first 490 bytes as the action, the rest as the label
                    tracker.a(buildEvent().a("Error: " + new String(descBytes, 0, 490, "UTF-8")).b(new String(descBytes, 490, descBytes.length - 490, "UTF-8")).a());
                }
            } catch (Exception e) {
            }
            // This sits outside the try, so it runs even when logging or sending fails.
            Gdx.app.exit();
        }
    }

}
