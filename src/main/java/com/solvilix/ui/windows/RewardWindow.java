/*
 * Shows the rewards of a claimed mission in one centered row, with an amount label and an icon for
 * each entry of level.toolCounts, and pops itself on OK. In the code shown, MissionsWindow pushes
 * it after granting the rewards, so this dialog only displays them. Icons come from
 * MissionsWindow.rewardIconPath, so both windows show the same art for a resource.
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
import com.solvilix.b.goals.LevelProgress;
import com.solvilix.b.goals.ResourceType;

import java.util.Map;

final class RewardWindow extends Dialog {

  private LevelProgress level;

  final float centerX;
  final float centerY;

  private float rowY;

  private float rowX;

  public RewardWindow(SceneManager game, LevelProgress level) {
    super(game);

    this.level = level;

    centerX = width / 2;
    centerY = height / 2;

    addDimmer();

    NinePatchPanel panel = new NinePatchPanel(
        game, "windows/message_box",
        centerX, centerY, 300, 250, 100);
    addChild(panel);

    addChild(new TextLabel(game, GameApp.translate("You_got"), new Color(0x5B3611FF),
        centerX, centerY + 70, 40, Align.center));

    rowY = centerY + 10;

    // The backing plate grows 90 units per reward, plus 40 of margin.
    addChild(new NinePatchPanel(game, "windows/common/orange_rounded_corners",
        centerX, rowY, level.toolCounts.size() * 90 + 40, 62, 15f));

    // size * 80 / 2 is integer arithmetic before it becomes a float. Example with two rewards: the
    // plate is 220 wide, and rowX starts at centerX - 40, so the entries center on centerX - 40
    // and centerX + 50.
    rowX = centerX - level.toolCounts.size() * 80 / 2 + 40;

    for (Map.Entry<ResourceType, Integer> entry : level.toolCounts.entrySet()) {
      ResourceType resource = entry.getKey();
      int amount = entry.getValue();

      // The amount text sits 20 left of rowX and the icon 20 right of it, so each pair spans about
      // 40 units around rowX.
      TextLabel amountLabel = new TextLabel(this.context, "" + amount + "*",
          new Color(0x8C5519FF), rowX - 20, rowY,
          40, Align.center);
      addChild(amountLabel);

      String iconPath = MissionsWindow.rewardIconPath(resource);

      ImageWidget icon = new ImageWidget(this.context, iconPath, rowX + 20, rowY, 35);
      addChild(icon);

      rowX += 90;
    }

    BaseButton okButton = new BaseButton(
        game, "windows/win/button",
        centerX, centerY - 60, 100, 60) {
      @Override
      protected final void onClick() {
        game.popScreen();
      }
    };

    addChild(okButton);

    addChild(new TextLabel(game, "OK", new Color(0x003D3DFF),
        centerX, centerY - 60, 40, Align.center));
  }

  @Override
  public final void update(float delta, Boolean focused) {
    this.visible = focused;
    render(delta);
  }
}
