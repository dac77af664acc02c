/*
 * Host-side actions the game core can trigger: level start, win, fail and cancel, tool and piece
 * purchases, coin continues, menu navigation, messages, toasts, interstitials and logging.
 */
package com.solvilix.core;

import com.solvilix.core2.BaseModule;

public interface GameController {
    void showMessage(String message);
    void startLevel();

    void setModel(final BaseModule model);

    void useTool(int tool);
    void buyTool(int tool, int amount);

    void continueForCoins(int price);
    void foundPiece(int collection, int pieces);
    void logReaction(int reaction);

    void winLevel();
    void cancelLevel();

    void failLevel();

    void toast(String message);
    void showInterstitial();
    void clickInfo();

    void logPurchase(String price);
    void toMenu();

    void buyPiece(int collection, int pieces);

    /** Sends an event named by the message, as toast does. */
    default void log(String message) { toast(message); }
}
