/*
 * Builds the out-of-moves or out-of-time popup over the board and plays a lose sound. It offers
 * either closing, which leads on to LevelFailWindow, or paying coins to continue. The continue
 * button takes its price from Game.getContinueCost(). If the player has enough coins, it reports
 * the purchase to the controller, charges the coins, grants extra time or moves, and returns the
 * board to PLAYING. Otherwise it opens the shop.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.core2.WindowMode;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.BreathingButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;
import com.solvilix.board.GameEvent;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.LevelScreen;

public class FailDialog extends Dialog {

    final Game player;
    final GameApp app;

    public FailDialog(BoardScreen screen) {
        super(screen);

        float x = width / 2;
        float y = height / 2;

        player = screen.board;
        app = screen.app;

        // The sound is loaded and played only when the board's soundOn flag is set.
        if (player.soundOn)
            GameApp.playSound(app.loadSound("sound/lose.mp3"));

        addDimmer();
        // Clears Game's static state before the widgets are built; it is cleared again at the end
        // of the constructor.
        Game.clearStaticState();

        addChild(new NinePatchPanel(screen, "windows/message_box", x, y - 5, 307, 262, 100));
        // The text here only decides the bubble layout; the label below translates the same key
        // again.
        String levelFailText = GameApp.translate(player.levelConfig.hasTimeout() ? "TimeIsOut" : "MovesIsOut");
        float bubbleY = y + 45;
        float bubbleHeight = 62;
        // A translated message containing a newline needs a taller bubble. One line uses centre
        // y+45 and height 62, while two lines use y+30 and height 87.
        if (levelFailText.contains("\n")) {
            bubbleY = bubbleY - 15;
            bubbleHeight = 87;
        }
        addChild(new NinePatchPanel(screen, "windows/common/orange_rounded_corners", x, bubbleY, 226, bubbleHeight, 15));
        addChild(new TextLabel(screen, GameApp.translate(player.levelConfig.hasTimeout() ? "TimeIsOut" : "MovesIsOut"), new Color(0x8C5519FF), x, bubbleY, 40, Align.center));

        // Close button
        addChild(new BaseButton(screen, "windows/close", x + 166 - 35 + 5, y + 124 - 5, 52, 52) {
            @Override
            protected final void onClick() {
                // The dialog pops itself before pushing LevelFailWindow, so the fail window
                // replaces this popup rather than stacking above it.
                game.popScreen();
                game.pushScreen(new LevelFailWindow(screen));
            }
        });

        // Continue for coins button
        addChild(new BreathingButton(screen, "windows/fail/button", x, y - 61 + 1, 226) {
            @Override
            protected final void onClick() {
                // The price is getContinueCost(); if coins fall short, the shop opens instead.
                if (FailDialog.this.player.coins >= FailDialog.this.player.getContinueCost()) {
                    FailDialog.this.app.controller.continueForCoins(FailDialog.this.player.getContinueCost());
                    Game session = FailDialog.this.player;
                    // The cost is charged locally only if it is still affordable after the
                    // controller call, and it also advances continueCount.
                    if (session.hasCoins(session.getContinueCost())) {
                        session.coins -= session.getContinueCost();
                        session.continueCount++;
                        // A timed level gains 30 seconds. Otherwise the used-move count drops by
                        // 10, so for example movesUsed 25 becomes 15.
                        if (session.levelConfig.hasTimeout()) {
                            session.addTime(30);
                        } else {
                            session.setMoves(session.movesUsed - 10);
                        }
                        // Returning to PLAYING and firing mnCloseWindows hands control back to the
                        // board and dismisses the open windows.
                        session.mode = WindowMode.PLAYING;
                        session.fireWithArgs(GameEvent.mnCloseWindows, 0, 0);
                    }
                } else {
                    game.pushScreen(new ShopWindow(game, FailDialog.this.app));
                }
            }
        });

        // Buy text and coins
        addChild(new TextLabel(screen, GameApp.translate("Play_for"), new Color(0x003D3DFF), x - 42, y - 61 + 1, 40, Align.center));
        // The price is read once, when the dialog is built, so the label does not change while the
        // dialog is open.
        addChild(new TextLabel(screen, String.valueOf(player.getContinueCost()), new Color(0x56FF00FF), x + 41, y - 61 + 1, 40, Align.center));
        addChild(new ImageWidget(screen, "windows/shop/1coin", x + 76, y - 61, 24, 30));
        Game.clearStaticState();
    }

    @Override
    public final void update(float dt, Boolean visible) {
        this.visible = visible;
        render(dt);
    }

    @Override
    public final boolean handleBack() {
        app.showScreen(LevelScreen.class);
        return false;
    }
}
