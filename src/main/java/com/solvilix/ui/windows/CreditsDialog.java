/*
 * Builds a credits box from MessageWindow with two rows, Authors and Music, each pairing a
 * translated caption with a clickable name. Each name is a text label laid over an invisible
 * button, so a tap on the name opens the matching external page through the app's callbacks.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;

public final class CreditsDialog extends MessageWindow {

    public CreditsDialog(SceneManager game, GameApp app) {
        // A body of a space, a newline and a space gives the message box two blank lines of height
        // without visible text, leaving room for the rows added below.
        super(game, " \n ");
        float y = height / 2;
        addChild(new TextLabel(game, GameApp.translate("Authors") + ":", new Color(0x5B3611FF), 160, y - 25, 35, Align.center));
        addChild(new TextLabel(game, GameApp.translate("Music") + ":", new Color(0x5B3611FF), 160, y + 25, 35, Align.center));

        // A null image makes this a bare hit area; the name label added later at the same spot
        // (300, y-25) draws over it.
        addChild(new BaseButton(game, (String) null, 300, y - 25, 170, 50) {
            @Override
            protected final void onClick() {
                app.callbacks.openAuthorsPage();
            }
        });

        addChild(new BaseButton(game, (String) null, 300, y + 25, 170, 50) {
            @Override
            protected final void onClick() {
                app.callbacks.openKevinPage();
            }
        });

        // Labels are added after the buttons so the names draw on top of the hit areas they share
        // coordinates with.
        addChild(new TextLabel(game, "Example Studio", new Color(0x5B3611FF), 300, y - 25, 35, Align.center));
        addChild(new TextLabel(game, "Kevin MacLeod", new Color(0x5B3611FF), 300, y + 25, 35, Align.center));
    }

}
