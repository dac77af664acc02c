/*
 * Shows the level goals over the board before play begins. It draws a background and a title, then
 * goal icons with their counts or a score target, plus a looping animation. The move meter is
 * hidden while the dialog is open. If the level has a time limit or a coin bonus, the first update
 * pushes one extra attention message on top. Releasing a touch anywhere restores the move meter,
 * pops this dialog and resumes the session.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.core.animation.Animation;
import com.solvilix.view.Dialog;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.InertWidget;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.Objective;
import com.solvilix.editor.BoardScreen;

public final class LevelConditionDialog extends Dialog {

    /**
     * The font is taken from the board screen; this class does not use it again.
     */
    private com.badlogic.gdx.graphics.g2d.BitmapFont font;
    BoardScreen boardScreen;

    String scoreText;
    /**
     * 1 marks that a touch happened; touchUp acts on it and then resets it to 0.
     */
    int state = 0;
    boolean hasTimeLimit = false;
    /**
     * Stays null until update pushes the one attention message, which keeps it from being pushed
     * again on later frames.
     */
    MessageWindow attentionWindow = null;
    boolean hasBonus = false;

    public LevelConditionDialog(BoardScreen screen) {
        super(screen);

        boardScreen = screen;
        font = screen.font;
        session = screen.board;

        float x = width / 2;
        float y = height / 2;

        addDimmer();

        // Background
        addChild(new ImageWidget(screen, "windows/cond/back", x + 75 / 2f, y - 3.375f, 375, 143.25f));

        // Title
        addChild(new TextLabel(screen, GameApp.translate("Level_target"), new Color(0x845018FF), x + 70, y + 30, 40, Align.center));

        // Regular level goals
        if (session.levelConfig.secondaryGoal == null) {
            // First condition element primary
            if (!addElementIcons(screen, x, y, session.levelConfig.primaryGoal))
                if (session.levelConfig.hasScore()) {
                    // Shows the first entry of starRequirements. For example, a target of 5000
                    // gives the translated Score word followed by ": 5000".
                    scoreText = GameApp.translate("Score") + ": " + session.levelConfig.starRequirements[0];

                    if (session.levelConfig.hasTimeout()) {
                        // Attention for timed
                        addChild(new TextLabel(screen, scoreText, BoardScreen.lightColor, x + 95, y - 20, 40, Align.center));
                        // Only the timed score variant sets this flag, which update later turns
                        // into the Time_attention message.
                        hasTimeLimit = true;
                    } else {
                        addChild(new TextLabel(screen, scoreText, Color.YELLOW, x + 95, y - 20, 40, Align.center));
                    }
                } else if (session.board.bonusEnabled) {
                    // Row of nine coins
                    addChild(new ImageWidget(screen, "elements/coin", x + 55 + 35 - 80, y - 22, 36, 36));
                    addChild(new ImageWidget(screen, "elements/coin", x + 55 + 35 - 60, y - 22, 36, 36));
                    addChild(new ImageWidget(screen, "elements/coin", x + 55 + 35 - 40, y - 22, 36, 36));
                    addChild(new ImageWidget(screen, "elements/coin", x + 55 + 35 - 20, y - 22, 36, 36));
                    addChild(new ImageWidget(screen, "elements/coin", x + 55 + 35, y - 22, 36, 36));
                    addChild(new ImageWidget(screen, "elements/coin", x + 55 + 35 + 20, y - 22, 36, 36));
                    addChild(new ImageWidget(screen, "elements/coin", x + 55 + 35 + 40, y - 22, 36, 36));
                    addChild(new ImageWidget(screen, "elements/coin", x + 55 + 35 + 60, y - 22, 36, 36));
                    addChild(new ImageWidget(screen, "elements/coin", x + 55 + 35 + 80, y - 22, 36, 36));
                    // The coin row is the only path that sets hasBonus, so Bonus_attention appears
                    // only on bonus levels with no element or score goal.
                    hasBonus = true;
                }
        } else {
            // Combo goals
            addElementIcons(screen, x - 40, y, session.levelConfig.primaryGoal);
            addElementIcons(screen, x + 50, y, session.levelConfig.secondaryGoal);
        }

        // Looping animation
        addChild(new InertWidget(screen) {
            // The animation is created once, when the widget is built, at 1.3 times the dialog
            // scale. It sits at the left screen edge, 130 scaled units below vertical centre.
            final Animation animation = Animation.current.createAnimation(2, LevelConditionDialog.this.scale * 1.3f,
                    LevelConditionDialog.this.screenWidth * 0f,
                    LevelConditionDialog.this.screenHeight / 2 - 130 * LevelConditionDialog.this.scale);

            @Override
            public final void render(float dt) {
                animation.draw(game.batch, dt);
            }
        });

        // The meter is hidden while the goals are shown; touchUp makes it visible again.
        boardScreen.moveMeter.visible = false;
    }

    /**
     * Adds the icon and the right-aligned remaining-count text for one objective, reading the
     * count strings prepared on the session. Ice puts its icon at x+105 and the rest at x+110.
     * Crystal icons are 42 pixels against 36 for the others. Color3 takes its image path from the
     * screen instead of a fixed name. Any objective not matched here adds nothing and returns
     * false.
     */
    private boolean addElementIcons(BoardScreen screen, float x, float y, Objective e) {
        if (e == Objective.Ice) {
            addChild(new ImageWidget(screen, "elements/ice0-task", x + 55 + 50, y - 22, 36, 36));
            addChild(new TextLabel(screen, session.iceText, Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Boxes) {
            addChild(new ImageWidget(screen, "elements/box", x + 60 + 50, y - 22, 36, 36));
            addChild(new TextLabel(screen, session.boxText, Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Chains) {
            addChild(new ImageWidget(screen, "elements/chain1", x + 60 + 50, y - 22, 36, 36));
            addChild(new TextLabel(screen, session.chainText, Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Stones) {
            addChild(new ImageWidget(screen, "elements/stone", x + 60 + 50, y - 22, 36, 36));
            addChild(new TextLabel(screen, session.stonesLeftText, Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Pearls) {
            addChild(new ImageWidget(screen, "elements/pearl", x + 60 + 50, y - 22, 36, 36));
            addChild(new TextLabel(screen, session.pearlLeftText, Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Images) {
            addChild(new ImageWidget(screen, "elements/image", x + 60 + 50, y - 22, 36, 36));
            addChild(new TextLabel(screen, session.beesLeftText, Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Color0) {
            addChild(new ImageWidget(screen, "elements/crystal0", x + 60 + 50, y - 22, 42, 42));
            addChild(new TextLabel(screen, session.collectedTexts[0], Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Color1) {
            addChild(new ImageWidget(screen, "elements/crystal1", x + 60 + 50, y - 22, 42, 42));
            addChild(new TextLabel(screen, session.collectedTexts[1], Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Color2) {
            addChild(new ImageWidget(screen, "elements/crystal2", x + 60 + 50, y - 22, 42, 42));
            addChild(new TextLabel(screen, session.collectedTexts[2], Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Color3) {
            addChild(new ImageWidget(screen, screen.crystalPath, x + 60 + 50, y - 22, 42, 42));
            addChild(new TextLabel(screen, session.collectedTexts[3], Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Color4) {
            addChild(new ImageWidget(screen, "elements/crystal4", x + 60 + 50, y - 22, 42, 42));
            addChild(new TextLabel(screen, session.collectedTexts[4], Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else if (e == Objective.Color5) {
            addChild(new ImageWidget(screen, "elements/crystal5", x + 60 + 50, y - 22, 42, 42));
            addChild(new TextLabel(screen, session.collectedTexts[5], Color.YELLOW, x + 55 + 20, y - 10, 40, Align.right));
        } else return false;

        return true;
    }

    @Override
    public final void update(float dt, Boolean visible) {
        elapsed += dt;

        // The else-if lets the time message take precedence. Because either branch assigns
        // attentionWindow, at most one attention window is ever pushed.
        if (hasTimeLimit && attentionWindow == null) {
            // The message window goes on top of this dialog, so it takes input first until it is
            // dismissed.
            context.pushScreen(attentionWindow = new MessageWindow(context, GameApp.translate("Time_attention")));
        } else if (hasBonus && attentionWindow == null) {
            context.pushScreen(attentionWindow = new MessageWindow(context, GameApp.translate("Bonus_attention")));
        }

        this.visible = visible;
        render(dt);
    }

    @Override
    public final void touchDown(int x, int y) {
        state = 1;
    }

    @Override
    public final void touchDragged(int x, int y) {
        state = 1;
    }

    @Override
    public final void touchUp(int x, int y) {
        // Setting state to 1 right before the switch means every release takes case 1.
        state = 1;
        switch (state) {
            case 1:
                // The order matters: the meter is restored and the dialog popped before the
                // session resumes.
                boardScreen.moveMeter.visible = true;
                context.popScreen();
                session.resume();
                break;
            default:
                break;
        }
        state = 0;
    }
}
