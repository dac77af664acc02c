/*
 * Tells the player they lack dust and, when night levels are available, offers a Night button.
 * That button pops two screens, turns on night mode and switches to LevelScreen. The panel is
 * sized from the measured widths of its two text lines. The night button adds 40 units of height;
 * without it both lines move down 30 so the content stays centered. Each frame, update copies
 * focused into visible before rendering.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.editor.LevelScreen;

public final class NotEnoughDustWindow extends Dialog {

  public NotEnoughDustWindow(SceneManager game) {
    super(game);

    session = game.game.state;

    float centerX = width / 2;
    float centerY = height / 2;

    addDimmer();

    // night drives the vertical offsets of both lines and the panel height.
    boolean night = session.isNightAvailable();

    String missingDustText = GameApp.translate("NotEnoughDust");
    Color textColor = new Color(0x5B3611FF);

    // Both labels are built before the panel because their measured widths decide its size.
    TextLabel missingText = new TextLabel(game, missingDustText,
        textColor, centerX - 20, centerY + 80 - (night ? 0 : 30),
        35, Align.center);

    String findText = GameApp.translate("FindDust");
    TextLabel findLabel = new TextLabel(game, findText,
        new Color(0x5B3611FF), centerX, centerY - (night ? 0 : 30),
        35, Align.center);

    // Measured widths are divided by the inherited scale before they are used as layout sizes.
    float missingWidth = missingText.measureWidth() / scale;
    float findWidth = findLabel.measureWidth() / scale;

    // These locals shadow the dialog's width and height, so from here on they mean the panel size;
    // the close button uses them to reach the panel corner. Example: missingWidth 200 and
    // findWidth 220 give max(240, 220) + 80 = 320.
    float width = Math.max(missingWidth + 40, findWidth) + 80;
    float height = night ? 271 : 231;

    NinePatchPanel panel = new NinePatchPanel(
        game, "windows/message_box",
        centerX, centerY, width, height, 100);
    addChild(panel);

    addChild(missingText);

    // The text line is centered at centerX - 20, so its right edge is at centerX - 20 +
    // missingWidth / 2. The 40-wide icon centered at centerX + missingWidth / 2 starts exactly at
    // that edge.
    ImageWidget dust = new ImageWidget(game, "windows/shop/dust",
        centerX + missingWidth / 2,
        centerY + 80 - (night ? 0 : 30), 40, 40);
    addChild(dust);

    addChild(findLabel);

    if (session.isNightAvailable()) {
      BaseButton nightButton = new BaseButton(game, "windows/win/button",
          centerX, centerY - 80, 120, 50) {
        @Override
        protected final void onClick() {
          // popScreen() is called twice, once for this window and once for the window beneath it,
          // before the screen switch.
          game.popScreen();
          game.popScreen();
          NotEnoughDustWindow.this.session.inNightMode = true;
          game.game.showScreen(LevelScreen.class);
        }
      };
      addChild(nightButton);

      addChild(new TextLabel(game, GameApp.translate("Night"),
          new Color(0x003D3DFF),
          centerX, centerY - 80 - 2, 35, Align.center));
    }

    // With the example width 320 and the night height 271, the button is centered at centerX + 147
    // and centerY + 122.5.
    BaseButton close = new BaseButton(game, "windows/close", centerX + width / 2 - 13,
        centerY + height / 2 - 13, 52, 52) {
      @Override
      protected final void onClick() {
        game.popScreen();
      }
    };

    addChild(close);
  }

  @Override
  public final void update(float delta, Boolean focused) {
    this.visible = focused;
    render(delta);
  }
}
