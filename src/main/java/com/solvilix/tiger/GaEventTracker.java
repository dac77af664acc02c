/*
 * Reports game events and crashes to Google Analytics through one Tracker. The constructor builds
 * the tracker, sets its options and installs crash handling. setModel must then supply the Game,
 * because each event built by buildEvent reads the user id and coins from it, and most also read
 * the current level. Each GameController callback adds an action, and sometimes a label, to a
 * fresh event and sends it at once. On an uncaught exception, the inner handler logs the stack
 * trace, sends it as an exception hit and as an "Error: " event, and then exits the app.
 */
package com.solvilix.tiger;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solvilix.core.GameController;
import com.solvilix.core.Reactions;
import com.solvilix.board.Game;
import com.solvilix.core2.BaseModule;

import java.io.PrintWriter;
import java.io.StringWriter;

final class GaEventTracker implements GameController {
    private Game gameState;
    Tracker tracker;
    private final String platform = "android";

    GaEventTracker(final Context context, final String trackingId) {

        // The synchronized block on the new tracker installs a reporter only when tracker.e is
        // still null. That reporter is an ExceptionReporter wrapping the current default handler,
        // stored in tracker.e and made the default.
        tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
        synchronized (tracker) {
            if (tracker.e == null) {
                final Context appContext = tracker.g.a;
                final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                tracker.e = new com.google.android.gms.analytics.ExceptionReporter(tracker, defaultUncaughtExceptionHandler, appContext);
                // This default does not last: the constructor's final statement replaces it.
                // tracker.e still holds this reporter.
                Thread.setDefaultUncaughtExceptionHandler(tracker.e);
                tracker.b("Uncaught exceptions will be reported to Google Analytics");
            }
        }
        tracker.a = true;
        final Tracker.a config = tracker.d;
        config.a = true;
        if (config.b < 0L && !config.a) {
            final GoogleAnalytics ga = config.g.d();
            ga.b.remove(config);
        } else {
            // Adds config to ga.b. On API 14 and later, it also registers ga's lifecycle callbacks
            // with the Application, but only while ga.c is false, and then sets ga.c so later
            // passes skip the registration.
            final GoogleAnalytics ga = config.g.d();
            ga.b.add(config);
            final Context appContext = ga.f.a;
            if (appContext instanceof Application) {
                final Application application = (Application) appContext;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ga.c) {
                    application.registerActivityLifecycleCallbacks(ga.new b());
                    ga.c = true;
                }
            }
        }
        // Our handler reports the crash and exits; the analytics reporter wraps it
        Thread.setDefaultUncaughtExceptionHandler(new com.google.android.gms.analytics.ExceptionReporter(tracker, new ExceptionReporter(), context));
    }

    /**
     * setModel must run before any event method. Until then gameState is null, and buildEvent
     * throws a NullPointerException.
     */
    @Override
    public final void setModel(final BaseModule model) {
        // The model must be a Game, or this cast throws.
        gameState = (Game) model;
    }

    /**
     * Every event gets category "&ec" set to "android", custom dimension 1 set to internalUserId
     * and dimension 2 set to coins. These are read at send time, so they show the state when the
     * event fires.
     */
    final HitBuilders.EventBuilder buildEvent() {
        final HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.set("&ec", platform);
        return builder.setCustomDimension(1, gameState.internalUserId).setCustomDimension(2, gameState.coins);
    }

    @Override
    public final void toMenu() {
        tracker.send(buildEvent().setAction("To Menu").build());
    }

    @Override
    public final void startLevel() {
        tracker.send(buildEvent().setAction("Start Level " + gameState.currentLevel.toString()).setLabel(gameState.getDebugInfo()).build());
    }

    @Override
    public final void failLevel() {
        tracker.send(buildEvent().setAction("Fail Level " + gameState.currentLevel.toString()).setLabel(gameState.getDebugInfo()).build());
    }

    @Override
    public final void winLevel() {
        // The label joins star level, score and debug info: starLevel 3 and levelScore 1200 give
        // "3 score=1200 " followed by getDebugInfo().
        tracker.send(buildEvent().setAction("Win Level " + gameState.currentLevel.toString()).setLabel(gameState.levelConfig.starLevel + " score=" + gameState.levelScore + " " + gameState.getDebugInfo()).build());
    }

    @Override
    public final void cancelLevel() {
        tracker.send(buildEvent().setAction("Cancel Level " + gameState.currentLevel.toString()).setLabel(gameState.getDebugInfo()).build());
    }

    @Override
    public final void useTool(final int tool) {
        // With tool 2 and a level printing as 5, the action is "Use Tool 2. Level: 5". No label is
        // set.
        tracker.send(buildEvent().setAction("Use Tool " + tool + ". Level: " + gameState.currentLevel.toString()).build());
    }

    @Override
    public final void buyTool(final int tool, final int amount) {
        tracker.send(buildEvent().setAction("Buy Tool " + tool + " " + amount).build());
    }

    @Override
    public final void showInterstitial() {
        tracker.send(buildEvent().setAction("Show AdMob interstitial").build());
    }

    /**
     * sendRealInterstitial and sendEvent are not GameController overrides. They let code in this
     * package send a custom action through the same builder.
     */
    public final void sendRealInterstitial(final String detail) {
        tracker.send(buildEvent().setAction("Real show interstitial: " + detail).build());
    }

    public final void sendEvent(final String action) {
        tracker.send(buildEvent().setAction(action).build());
    }

    @Override
    public final void clickInfo() {
        tracker.send(buildEvent().setAction("Click Info").build());
    }

    /**
     * The message goes in the action after an "Error: " prefix. The crash handler reuses this
     * method for traces under 490 bytes.
     */
    @Override
    public final void showMessage(final String message) {
        tracker.send(buildEvent().setAction("Error: " + message).build());
    }

    @Override
    public final void logPurchase(final String price) {
        tracker.send(buildEvent().setAction("Click buy").setLabel(price).build());
    }

    @Override
    public final void logReaction(final int reaction) {
        // A reaction outside Reactions.labels, or any failure while sending, is dropped and nothing is
        // reported.
        try {
            tracker.send(buildEvent().setAction(Reactions.labels[reaction]).setLabel("Level: " + gameState.currentLevel.toString()).build());
        } catch (Exception e) {

        }
    }

    @Override
    public final void continueForCoins(final int price) {
        // The price goes in the action, so 50 gives "Continue for 50", and the level goes in the
        // label.
        tracker.send(buildEvent().setAction("Continue for " + price).setLabel("Level: " + gameState.currentLevel.toString()).build());
    }

    /**
     * The message is sent as the action unchanged, with no prefix or label.
     */
    @Override
    public final void toast(final String message) {
        tracker.send(buildEvent().setAction(message).build());
    }

    @Override
    public final void buyPiece(final int collection, final int pieces) {
        tracker.send(buildEvent().setAction("Buy Piece " + collection + " " + pieces).build());
    }

    @Override
    public final void foundPiece(final int collection, final int pieces) {
        tracker.send(buildEvent().setAction("Found Piece " + collection + " " + pieces).setLabel("Level: " + gameState.currentLevel.toString()).build());
    }

    /**
     * One buffer and writer are created with each tracker. Only the crash handler writes to them,
     * printing the trace here before reading it back as text.
     */
    StringWriter traceBuffer = new StringWriter();
    PrintWriter traceWriter = new PrintWriter(traceBuffer);

    private final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
        @Override
        public final void uncaughtException(final Thread thread, final Throwable thr) {
            // Logs the full trace and a one-line summary under two tags, then sends an exception
            // hit and then an event. Any failure is swallowed so the exit below still runs, for
            // example a throwable whose stack trace is empty, which makes index 0 fail.
            try {
                thr.printStackTrace(traceWriter);
                String desc = traceBuffer.toString();
                Log.e("GdxApp desc", desc);
                String shortMessage = thr.getClass().getName() +
                        " at " + thr.getStackTrace()[0].toString() +
                        " {" + thread.getName() + "}";
                Log.e("GdxApp shortMessage", shortMessage);
                tracker.send(new HitBuilders.ExceptionBuilder().setDescription(desc).build());
                byte[] descBytes = desc.getBytes();
                // For example, a 300-byte trace goes through showMessage whole. A 700-byte trace
                // is split into a 490-byte action and a 210-byte label.
                if (descBytes.length < 490) {
                    showMessage(desc);
                } else {
                    // Long traces are split: first 490 bytes as the action, the rest as the label
                    tracker.send(buildEvent().setAction("Error: " + new String(descBytes, 0, 490, "UTF-8")).setLabel(new String(descBytes, 490, descBytes.length - 490, "UTF-8")).build());
                }
            } catch (Exception e) {
            }
            // Exit runs whether reporting succeeded or not, closing the libGDX application after
            // the crash.
            Gdx.app.exit();
        }
    }

}
