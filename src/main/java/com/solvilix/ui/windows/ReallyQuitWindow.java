/*
 * Asks whether to leave the current level, showing a message box with day or night artwork, a
 * To_menu button and a close button that pops only this dialog. The menu button empties the screen
 * stack, cancels the level through the controller, ends the game state and switches to
 * LevelScreen, in that order. Each frame, update copies focused into visible before rendering.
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

public final class ReallyQuitWindow extends Dialog {

  public ReallyQuitWindow(final SceneManager game, final GameApp app) {
    super(game);

    final float centerX = width / 2;
    final float centerY = height / 2;

    addDimmer();

    NinePatchPanel panel = new NinePatchPanel(
        game, "windows/message_box",
        centerX, centerY, 300, 300, 100);
    addChild(panel);

    // The artwork depends on state.nightLevel.
    String cabinet = app.state.nightLevel ? "windows/really/night" : "windows/really/day";
    ImageWidget cabinetBg = new ImageWidget(game, cabinet, centerX, centerY,
        176, 205.7f);
    addChild(cabinetBg);

    BaseButton menuButton = new BaseButton(
        game, "windows/win/button",
        centerX, centerY - 150, 134, 70) {

      @Override
      protected final void onClick() {
        // The stack is cleared first, so no pushed dialog, including this one, is left when the
        // level screen is shown.
        game.screens.clear();
        app.controller.cancelLevel();
        app.state.end();
        app.showScreen(LevelScreen.class);
      }
    };
    addChild(menuButton);

    addChild(new TextLabel(game, GameApp.translate("To_menu"),
        new Color(0x003D3DFF),
        centerX, centerY - 150, 36, Align.center));

    // The button sits 13 inside the 300-square panel's corner: 300 / 2 - 13 = 137 on both axes.
    BaseButton close = new BaseButton(game, "windows/close", centerX + 137,
        centerY + 137, 52, 52) {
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
