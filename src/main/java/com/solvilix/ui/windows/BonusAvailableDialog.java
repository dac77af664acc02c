/*
 * Shows a dimmed modal announcing that a bonus is available, with a Play button and a close
 * button. The translated message sits on an inner panel 40 units above the dialog centre. Play
 * switches the app to LevelScreen, while close only pops this dialog off the SceneManager stack.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.editor.LevelScreen;

public final class BonusAvailableDialog extends Dialog {

    public BonusAvailableDialog(SceneManager game, GameApp app) {
        super(game);

        // Takes the shared game state from the app so the Dialog base has a session while this
        // window is open.
        session = app.state;
        float x = width / 2;
        float y = height / 2;

        addDimmer();

        addChild(new NinePatchPanel(game, "windows/message_box", x, y, 380, 300, 100));
        addChild(new NinePatchPanel(game, "windows/night/back", x, y + 40, 290, 120, 10));
        addChild(new TextLabel(game, GameApp.translate("BonusAvailable"), new Color(0x6B3B0FFF), x, y + 40, 40, Align.center));
        addChild(new BaseButton(game, "windows/win/button", x, y - 80, 180, 60) {
            @Override
            protected final void onClick() {
                app.showScreen(LevelScreen.class);
            }
        });

        addChild(new TextLabel(game, GameApp.translate("Play"), new Color(0x003D3DFF), x, y - 80, 40, Align.center));
        // The offset (+177, +137) puts the close button at the top-right corner of the 380×300
        // panel, whose half-sizes are 190 and 150.
        addChild(new BaseButton(game, "windows/close", x + 177, y + 137, 52, 52) {
            @Override
            protected final void onClick() {
                game.popScreen();
            }
        });
    }

    @Override
    public final void update(float dt, Boolean visible) {
        // The host passes in visibility on each frame, and the dialog still renders every frame
        // whether or not it is visible.
        this.visible = visible;
        render(dt);
    }
}
