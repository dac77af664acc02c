package com.solvilix.core;

import com.solvilix.core2.BaseModule;

/**
 * BillingManager null-checks its controller before showMessage and toast, so an implementation may
 * be absent there.
 */
public interface GameController {
    void showMessage(String message);
    void hideMessage();

    void setModel(final BaseModule alert);

    void showScore(int delta);
    void showPoints(int x, int y);

    void setLevel(int level);
    void setPosition(int position, int target);
    void setLives(int lives);

    void startTimer();
    void stopTimer();

    void clearScreen();

    void toast(String msg);
    void vibrate();
    void onTouch();

    void playSound(String name);
    void hideBanner();

    void moveTo(int x, int y);

    // The names callers use for the events above.
    default void logUse(int tool, int amount) { showPoints(tool, amount); }
    default void logPurchase(String price) { playSound(price); }
    default void charge(int price) { setLevel(price); }
    default void setCollectionProgress(int collection, int pieces) { moveTo(collection, pieces); }
    default void track(int reaction) { setLives(reaction); }
    default void start() { hideBanner(); }
    default void stop() { clearScreen(); }
    default void log(String message) { toast(message); }
    default void startLevel() { hideMessage(); }
    default void winLevel() { startTimer(); }
    default void cancelLevel() { stopTimer(); }
    default void useTool(int tool) { showScore(tool); }
    default void foundPiece(int collection, int pieces) { setPosition(collection, pieces); }
}
