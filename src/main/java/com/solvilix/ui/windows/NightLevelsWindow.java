/*
 * Lays out a tiger image above a message box, a title plate, a Play button with its label and a
 * close button that pops only this dialog. session is replaced by app.state in the constructor,
 * before any click can happen, so the Play handler writes night mode into the state passed in.
 * Each frame, update copies focused into visible and then calls render.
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

/**
 * Offers the night levels. Play sets session.inNightMode and then switches to LevelScreen.
 */
public final class NightLevelsWindow extends Dialog {
  public NightLevelsWindow(final SceneManager game, final GameApp app) {
    super(game);

    // The Play handler writes inNightMode through this field, so it has to point at app.state
    // rather than the inherited value.
    session = app.state;

    final float centerX = width / 2;
    final float centerY = height / 2;

    addDimmer();

    // The tiger is centered at centerY + 200, above the 300-tall panel whose top edge is at
    // centerY + 150.
    ImageWidget tiger = new ImageWidget(game, "windows/night/tiger",
        centerX, centerY + 200, 300, 185);
    addChild(tiger);

    NinePatchPanel background = new NinePatchPanel(
        game, "windows/message_box",
        centerX, centerY, 320, 300, 100);
    addChild(background);

    background = new NinePatchPanel(
        game, "windows/night/back",
        centerX, centerY + 40, 240, 140, 10f);
    addChild(background);

    addChild(new TextLabel(game, GameApp.translate("NightLevels"),
        new Color(0x6B3B0FFF), centerX,
        centerY + 40, 40, Align.center));

    BaseButton playButton = new BaseButton(
        game, "windows/win/button",
        centerX, centerY - 80, 180, 60) {
      @Override
      protected final void onClick() {
        NightLevelsWindow.this.session.inNightMode = true;
        app.showScreen(LevelScreen.class);
      }
    };
    addChild(playButton);

    addChild(new TextLabel(game, GameApp.translate("Play"),
        new Color(0x003D3DFF),
        centerX, centerY - 80, 40, Align.center));

    // The close button sits 13 inside the panel corner: 320 / 2 - 13 = 147 across and 300 / 2 - 13
    // = 137 up.
    BaseButton close = new BaseButton(game, "windows/close", centerX + 147,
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
