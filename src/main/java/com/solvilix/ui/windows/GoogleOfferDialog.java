/*
 * Presents a dimmed offer to connect the platform's game service, with an OK button and a close
 * button. OK records the consent in the session and close simply dismisses the offer. Either way
 * the app remembers that the offer was shown.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.view.Dialog;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.editor.BoardScreen;

public final class GoogleOfferDialog extends Dialog {

    public GoogleOfferDialog(BoardScreen game, GameApp app) {
        super(game);

        session = app.state;
        float x = width / 2;
        float y = height / 2;

        addDimmer();

        addChild(new NinePatchPanel(game, "windows/message_box", x, y, 380, 240, 100));
        // The literal 1 is the alignment argument, which equals Align.center in libGDX.
        addChild(new TextLabel(game, GameApp.translate("Google_service_offer"), new Color(0x5B3611FF), x, y + 5, 35, 1));
        addChild(new BaseButton(game, "windows/win/button", x, y - 120, 100, 60) {
            @Override
            protected final void onClick() {
                // OK sets both connection flags on the session before the dialog pops itself.
                // Another component acts on those flags; this dialog does nothing more with them.
                GoogleOfferDialog.this.session.serviceConnected = true;
                GoogleOfferDialog.this.session.hardConnected = true;
                game.popScreen();
            }
        });

        // The label is 5 units higher than the button centre, which puts the text in the button's
        // visual middle.
        addChild(new TextLabel(game, "OK", new Color(0x003D3DFF), x, y - 120 + 5, 50, 1));

        addChild(new BaseButton(game, "windows/close", x + 177, y + 107, 52, 52) {
            @Override
            protected final void onClick() {
                game.popScreen();
            }
        });

        // The flag is set as soon as the dialog is built, so it counts as shown even if the player
        // just closes it.
        app.googleOfferShown = true;
    }

    @Override
    public final void update(float dt, Boolean visible) {
        this.visible = visible;
        render(dt);
    }
}
