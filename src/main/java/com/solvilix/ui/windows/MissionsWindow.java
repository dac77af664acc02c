/*
 * Builds the missions dialog. It first asks the mission manager to generate and refill its list
 * for the current time in whole seconds. It then stacks one panel per mission, holding objective
 * icons with progress bars, a reward strip, and either a claim button or a live countdown. When
 * fewer than four missions exist and a cooldown is running, an extra panel shows the time left.
 * Rows are laid out top-down by the shared rowX and rowY cursors, which addMissionRow moves, so
 * rows must be built in order; update refreshes the countdowns stored in missionLabels.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.ProgressBar;
import com.solvilix.ui.TextLabel;
import com.solvilix.ui.Widget;
import com.solvilix.game.GameApp;
import com.solvilix.board.Collections;
import com.solvilix.board.PowerUp;
import com.solvilix.b.goals.LevelProgress;
import com.solvilix.b.goals.MissionManager;
import com.solvilix.b.goals.Objective;
import com.solvilix.b.goals.ResourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MissionsWindow extends Dialog {

  /**
   * Maps each mission whose countdown is shown to its label, so update can rewrite the text
   * without rebuilding the window; complete missions and those with a zero finishTime are never
   * put here.
   */
  private HashMap<LevelProgress, TextLabel> missionLabels =
      new HashMap<LevelProgress, TextLabel>();

  /**
   * Taken from the inherited session when the field initializer runs; this is the same list the
   * claim handler removes a finished mission from.
   */
  MissionManager missions = session.missions;

  final float centerX;
  final float centerY;

  /**
   * Layout cursor: the top of the row being built, moved down as each row is added and read by the
   * claim handler only through captured copies.
   */
  private float rowY;

  private float rowX;

  /**
   * Gathers one row's widgets so a successful claim can remove exactly those; the row's background
   * panel is not added and stays on screen.
   */
  private final class ElementList extends ArrayList<Widget> {
  }

  public MissionsWindow(SceneManager game) {
    super(game);

    missions.generateMissions(System.currentTimeMillis() / 1000);
    missions.refillMissions(System.currentTimeMillis() / 1000);

    centerX = width / 2;
    centerY = height / 2;

    addDimmer();

    addChild(new NinePatchPanel(game, "windows/message_box",
        centerX, centerY, 340, 600, 100f));

    // The 600-tall panel is centered, so its top edge is centerY + 300; the title badge sits 64
    // below that edge and the first row starts 110 below it.
    rowY = centerY + 300 - 64;
    addChild(new NinePatchPanel(game, "windows/common/orange_rounded_corners",
        centerX, rowY, 200, 55, 15f));

    String title = GameApp.translate("Missions");
    Color rowTextColor = new Color(0x8C5519FF);
    addChild(new TextLabel(game, title, rowTextColor, centerX,
        rowY, 40, Align.center));

    rowY = centerY + 300 - 110;

    missionLabels.clear();
    for (int i = 0; i < missions.missions.size(); i++) {
      addMissionRow(i);
    }

    long now = System.currentTimeMillis() / 1000;
    // The cooldown panel takes the slot just below the last row, and appears only while the list
    // holds fewer than four missions and the cooldown has not run out.
    if (missions.missions.size() < 4 && missions.getRemainingCooldown(now) > 0) {
      addChild(new NinePatchPanel(this.context, "windows/common/orange_rounded_corners",
          centerX, rowY - 52.5f, 270, 105, 15f));

      long timeLeft = missions.getRemainingCooldown(System.currentTimeMillis() / 1000);

      String timeLine;
      // missionTimer and stateName on the manager cache the last formatted value, so the string is
      // rebuilt only when the remaining seconds differ from the cached count.
      if (missions.missionTimer == timeLeft) {
        // timer has not advanced
        timeLine = missions.stateName;
      } else {
        // (re)calculate remaining time
        long sec = timeLeft % 60;
        // Example: 3725 seconds gives sec 5, min (3725 % 3600) / 60 = 2 and hours 1, formatted as
        // 01:02:05; hours are not wrapped at 24.
        long min = (timeLeft % 3_600) / 60;
        long hours = timeLeft / 3_600;
        missions.missionTimer = timeLeft;
        missions.stateName = String.format(Locale.US, "%02d:%02d:%02d",
            hours, min, sec);
        timeLine = missions.stateName;
      }

      Color timerColor = Color.ORANGE;
      addChild(new TextLabel(this.context, timeLine,
          timerColor, centerX,
          rowY - 52.5f, 50, Align.center));

      rowX = centerX - 40 - 5 - 80;
      rowY -= 25;
    }

    addChild(new BaseButton(game, "windows/close", centerX + 170 - 13, centerY + 300 - 13, 52, 52) {
      @Override
      protected final void onClick() {
        game.popScreen();
      }
    });
  }

  /**
   * Adds one mission row at the current rowY and leaves rowY 115 lower: 25 for the objective line,
   * 50 for the reward line and 40 at the end. That leaves a 10-unit gap under the 105-tall
   * background panel centered at rowY - 52.5.
   */
  private void addMissionRow(int i) {
    final ElementList rowWidgets = new ElementList();

    addChild(new NinePatchPanel(context, "windows/common/orange_rounded_corners",
        centerX, rowY - 52.5f, 270, 105, 15f));

    LevelProgress level = missions.missions.get(i);

    rowX = centerX - 40 - 5 - 80;
    rowY -= 25;

    float[] columnWidth = {85, 255, 125, 85};
    for (int k = 0; k < level.pieces.size(); k++) {
      Objective objective = level.pieces.get(k);

      // The cell width depends on how many objectives the mission has, not on k. One objective
      // gets 255, two get 125 each and three get 85 each, so the cells span about the same 250 to
      // 255 units.
      float cellWidth = columnWidth[level.pieces.size()];
      float imgSize = 24;
      float textWidth = cellWidth - imgSize - 6;
      // The icon takes the first 24 units of the cell plus a 6-unit gap, and the progress bar is
      // centered in the rest. Example: with two objectives, textWidth is 125 - 30 = 95 and the bar
      // center is rowX + 30 + 47.5.
      float colCenterX = rowX + imgSize + 6 + textWidth / 2;

      // A null type, or a type with no case below, leaves icon null when it is passed to the
      // ImageWidget.
      String icon = null;
      System.out.println(objective.type);
      if (objective.type != null) {
        switch (objective.type) {
          case Ice:
            icon = "elements/ice0";
            break;
          case Chain:
            icon = "elements/chain1";
            break;
          case Crystal0:
            icon = "elements/crystal0";
            break;
          case Crystal1:
            icon = "elements/crystal1";
            break;
          case Crystal2:
            icon = "elements/crystal2";
            break;
          case Crystal3:
            icon = "elements/crystal3";
            break;
          case Crystal4:
            icon = "elements/crystal4";
            break;
          case Crystal5:
            icon = "elements/crystal5";
            break;
          case Crystal6:
            icon = "elements/crystal6";
            break;
          case Bomb:
            icon = "windows/editor/bomb";
            break;
          case Lightning:
            icon = "windows/things/t2_little";
            break;
          case Rainbow:
            icon = "elements/rainbow";
            break;
          case Star:
            icon = "windows/win/star";
            break;
          case DayStar:
          case FinishLevel:
          case NightStar:
            icon = "windows/pieces/question";
            break;
          case Box:
            icon = "elements/box";
            break;
          case Stone:
            icon = "elements/stone";
            break;
        }
      }

      ImageWidget objectiveIcon = new ImageWidget(context, icon, rowX + 12, rowY, 24);
      rowWidgets.add(objectiveIcon);
      addChild(objectiveIcon);

      ProgressBar progressBar = new ProgressBar(context, colCenterX, rowY,
          textWidth, objective.remaining, objective.target);
      rowWidgets.add(progressBar);
      addChild(progressBar);

      rowX += cellWidth;
    }

    rowX = centerX - 40 - 5 - 80 + 20;
    rowY -= 50;

    NinePatchPanel enableReward = new NinePatchPanel(context, "windows/missions/flag",
        rowX + 50, rowY, 170, 48, 24, 1, 0.8f);
    rowWidgets.add(enableReward);
    addChild(enableReward);

    // Each reward takes 65 units across. It stacks a value background, an icon frame, the amount
    // text shifted left, and the resource icon drawn over the frame.
    for (Map.Entry<ResourceType, Integer> entry : level.toolCounts.entrySet()) {
      ResourceType resource = entry.getKey();
      int amount = entry.getValue();

      ImageWidget rewardImage = new ImageWidget(context, "windows/missions/reward_value",
          rowX - 3, rowY, 44, 22);
      rowWidgets.add(rewardImage);
      addChild(rewardImage);

      rewardImage = new ImageWidget(context, "windows/missions/reward_icon",
          rowX + 17, rowY, 33);
      rowWidgets.add(rewardImage);
      addChild(rewardImage);

      TextLabel amountLabel = new TextLabel(context, "" + amount + "*",
          new Color(0xFFDC2EFF), rowX - 4 - 3, rowY - 4,
          22, Align.center);
      rowWidgets.add(amountLabel);
      addChild(amountLabel);

      String iconPath = rewardIconPath(resource);
      rewardImage = new ImageWidget(context, iconPath, rowX + 17, rowY, 25);
      rowWidgets.add(rewardImage);
      addChild(rewardImage);
      rowX += 65;
    }

    // Complete missions get a claim button. Unfinished ones with a nonzero finishTime get a
    // countdown whose label is registered for updates. Any others get neither.
    if (level.isComplete()) {
      final float labelX = centerX;
      // These are captured as finals because the click runs later, when rowY has already moved on
      // to the rows below.
      final float labelY = rowY + 22.5f;

      BaseButton claimButton = new BaseButton(
          context, "windows/win/button",
          centerX + 77, rowY, 100, 45) {
        @Override
        protected final void onClick() {

          // hand out the rewards
          boolean ok = true;
          // Completion is checked again at click time; if the mission is not complete, nothing is
          // granted and ok turns false.
          if (level.isComplete()) {
            for (Map.Entry<ResourceType, Integer> entry : level.toolCounts.entrySet()) {
              switch (entry.getKey()) {
                case Gold:
                  level.game.addCoins(entry.getValue());
                  break;
                case Dust:
                  level.game.addDust(entry.getValue());
                  break;
                case Tool0:
                  // Each ToolN reward maps to the PowerUp constant at the same position: Tool0 to
                  // the first, Tool1 to the second, and so on.
                  level.game.addPowerup(PowerUp.values()[0], entry.getValue());
                  break;
                case Tool1:
                  level.game.addPowerup(PowerUp.values()[1], entry.getValue());
                  break;
                case Tool2:
                  level.game.addPowerup(PowerUp.values()[2], entry.getValue());
                  break;
                case Tool3:
                  level.game.addPowerup(PowerUp.values()[3], entry.getValue());
                  break;
                case Piece:
                  Collections col = level.game.collections;
                  // Looks for the first collection that is not full and advances it by one slot;
                  // -1 means every collection is full.
                  int free = -1;
                  for (int k = 0; k < col.collections.size(); k++) {
                    if (!col.collections.get(k).isFull()) {
                      free = k;
                      break;
                    }
                  }
                  // When every collection is full, a piece that comes with other rewards is
                  // skipped and the others are still granted. Only a piece as the sole reward
                  // blocks the claim; the break here leaves the switch only.
                  if (free != -1) {
                    col.collections.get(free).nextSlot();
                  } else if (level.toolCounts.size() == 1) {
                    // a lone piece reward cannot be given while every collection is complete
                    ok = false;
                    break;
                  }
                  break;
              }
            }
          } else {
            ok = false;
          }

          // On success, the handler shows the reward dialog, drops the mission from the manager's
          // list and removes this row's widgets. It then places a completion label at the captured
          // labelX and labelY, over the row's remaining background.
          if (ok) {
            game.pushScreen(new RewardWindow(game, level));
            if (level != null) {
              if (level.isComplete()) {
                MissionsWindow.this.missions.missions.remove(level);
              }
            }

            for (Widget widget : rowWidgets) {
              MissionsWindow.this.removeChild(widget);
            }
            TextLabel doneLabel = new TextLabel(game, "Mission complete",
                new Color(0x8C5519FF), labelX,
                labelY, 40, Align.center);

            MissionsWindow.this.addChild(doneLabel);
          }
        }
      };

      // The button is in rowWidgets, so it is removed after a successful claim and cannot be pressed
      // again.
      rowWidgets.add(claimButton);
      addChild(claimButton);

      String getIt = GameApp.translate("GetIt");
      Color getItColor = new Color(0x003D3DFF);
      TextLabel getItLabel = new TextLabel(context, getIt, getItColor,
          centerX + 77, rowY - 3, 25, Align.center);
      rowWidgets.add(getItLabel);
      addChild(getItLabel);
    } else if (level.finishTime != 0) {
      // The back and border panels share one position and size, and the countdown text is drawn on
      // top of them.
      NinePatchPanel progress = new NinePatchPanel(
          context, "windows/missions/pb_back",
          centerX + 77, rowY, 100, 40, 40, 1, 0.45f);
      addChild(progress);

      progress = new NinePatchPanel(
          context, "windows/missions/pb_border",
          centerX + 77, rowY, 100, 40, 40, 1, 0.45f);
      addChild(progress);

      long now = System.currentTimeMillis() / 1000;
      String text = level.formatTimeLeft(now);

      Color countdownColor = new Color(0xF2972AFF);
      TextLabel countdownLabel = new TextLabel(context, text,
          countdownColor, centerX + 77,
          rowY - 1, 30, Align.center);
      addChild(countdownLabel);

      missionLabels.put(level, countdownLabel);
    }

    rowY -= 40;
  }

  @Override
  public final void update(float delta, Boolean focused) {
    super.update(delta, focused);

    // timer is inherited. Once more than a second has built up it resets to zero, so labels
    // refresh about once a second whatever the frame rate; any time past one second is dropped.
    timer += delta;

    if (timer > 1) {
      timer = 0;
      for (Map.Entry<LevelProgress, TextLabel> entry : missionLabels.entrySet()) {
        entry.getValue().text = entry.getKey().formatTimeLeft(System.currentTimeMillis() / 1000);
      }
    }
  }

  /**
   * Maps a reward resource to its icon path, shared by this window's reward strip and by
   * RewardWindow; a null resource, or one with no case, returns null.
   */
  static String rewardIconPath(ResourceType resource) {
    if (resource == null) {
      return null;
    }
    String reward = null;
    switch (resource) {
      case Tool0:
        reward = "windows/things/t1_little";
        break;
      case Tool1:
        reward = "windows/things/t2_little";
        break;
      case Tool2:
        reward = "windows/things/t3_little";
        break;
      case Tool3:
        reward = "windows/things/t4_little";
        break;
      case Gold:
        reward = "windows/shop/1coin";
        break;
      case Dust:
        reward = "windows/shop/dust";
        break;
      case Piece:
        reward = "windows/pieces/question";
        break;
    }
    return reward;
  }
}
