/*
 * Edits one Level on screen: show builds every widget once, and each frame render calls
 * refreshLabels to copy the level's values into the labels before drawing the background, the cell
 * grid and the overlays. Buttons and toggles change the shared level field directly, and the
 * labels catch up on the next frame. A board touch goes through touchDown, which maps screen
 * coordinates to a cell and applies the tool id that ToolButton clicks store in selectedTool. show
 * and the build helpers move rowY down row by row, so their call order fixes the layout.
 */
package com.solvilix.editor;

import com.badlogic.gdx.graphics.Texture;

/**
 * Board editor for one level. The public fields level, levelIndex and levelType must be set before show()
 * runs, because setup reads all three.
 */
public class BoardEditorScreen extends BoardSprites
    implements com.badlogic.gdx.InputProcessor, com.badlogic.gdx.Screen {
   /**
    * These labels are created in show and rewritten by refreshLabels every frame, so refreshLabels
    * can run only after show has assigned them.
    */
   private com.solvilix.ui.TextLabel difficultyLabel;
   private com.solvilix.ui.TextLabel colorsLabel;
   private com.solvilix.ui.TextLabel modeLabel;
   private com.solvilix.ui.TextLabel limitLabel;
   private com.solvilix.ui.TextLabel scoreLabel;
   private com.solvilix.ui.TextLabel stonesLabel;
   /**
    * Layout cursor in design units: show starts the left column at designHeight - 30 and the right
    * one at designHeight - 50, and each row subtracts its own height.
    */
   private float rowY;
   /**
    * Tool id read by touchDown and set by ToolButton: 2 to 7 paint crystals 0 to 5, 8 and 9 ice,
    * 10 chain, 11 liana, 12 stone, 13 toggles existence, 14 random crystal, 15 wall, 20
    * transparent, 21 pearl area, 22 and 23 boxes.
    */
   private int selectedTool;
   /**
    * Every handler reads this field when it fires instead of keeping its own reference, so after
    * SaveLevelButton swaps in a generated level all controls edit the new one.
    */
   public com.solvilix.board.Level level;
   public int levelIndex;
   public com.solvilix.core2.GameType levelType;
   /**
    * Eight labels, one per entry of the objective list built in buildGoalRows.
    */
   private com.solvilix.ui.TextLabel[] goalCountLabels = new com.solvilix.ui.TextLabel[8];
   /**
    * starLabels[i] displays starRequirements[i], the threshold edited by star row i.
    */
   private com.solvilix.ui.TextLabel[] starLabels = new com.solvilix.ui.TextLabel[3];
   /**
    * rewardLabels[i] displays rewards[i + 1], matching buildRewardRow, so rewards[0] is neither
    * shown nor edited on this screen.
    */
   private com.solvilix.ui.TextLabel[] rewardLabels = new com.solvilix.ui.TextLabel[3];
   private com.badlogic.gdx.graphics.g2d.TextureRegion starTexture;
   private com.badlogic.gdx.graphics.g2d.TextureRegion bombTexture;
   private com.badlogic.gdx.graphics.g2d.TextureRegion verticalLineTexture;
   private com.badlogic.gdx.graphics.g2d.TextureRegion horizontalLineTexture;
   private com.badlogic.gdx.graphics.g2d.TextureRegion randomTexture;
   private com.badlogic.gdx.graphics.g2d.TextureRegion transparentTexture;
   private float boardBottomY = 200.0F;
   /**
    * 176 / boardWidth is integer division, so the fraction is dropped before the float is stored:
    * a width of 9 gives 19.0, not 19.56.
    */
   private float cellSize = 176 / com.solvilix.board.Game.boardWidth;
   /**
    * Declared after cellSize so that value is already set; centres cellSize * boardWidth in the
    * 480-unit design width, e.g. (480 - 171) / 2 = 154.5 for width 9.
    */
   private float boardLeftX = (480.0F - this.cellSize * (float)com.solvilix.board.Game.boardWidth) / 2.0F;
   final com.solvilix.game.GameApp app;
   /**
    * The game state; show and SaveLevelButton reach levelStore through it.
    */
   final com.solvilix.board.Game profile;

   private void drawScaled(
      com.badlogic.gdx.graphics.g2d.TextureRegion texture,
      float x,
      float y,
      float width,
      float height
   ) {
      this.batch
         .draw(
            texture,
            x * this.scale,
            y * this.scale,
            width * this.scale,
            height * this.scale
         );
   }

   /**
    * Only keeps the app and its state; assets, widgets and the batch are all created in show.
    */
   public BoardEditorScreen(com.solvilix.game.GameApp game) {
      this.app = game;
      this.profile = game.state;
   }

   @Override
   public final void show() {
      // assets and atlas must be copied from the app before the font lookup and the findRegion
      // calls below, which read these fields.
      this.assets = this.app.assets;
      this.atlas = this.app.atlas;
      this.updateViewport(480.0F);
      this.batch = new com.solvilix.screen.ShaderBatch();
      this.font = this.assets.get(com.solvilix.game.GameApp.localize("1.fnt"));
      this.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      // Runs before any widget is built: sprite fields are read when each widget is constructed,
      // so later assignments would not reach them.
      this.loadSprites();
      this.starTexture = this.atlas.findRegion("elements/bonus_star");
      this.bombTexture = this.atlas.findRegion("windows/editor/bomb");
      this.verticalLineTexture = this.atlas.findRegion("windows/editor/lineV");
      this.horizontalLineTexture = this.atlas.findRegion("windows/editor/lineH");
      this.randomTexture = this.atlas.findRegion("windows/editor/random");
      this.transparentTexture = this.atlas.findRegion("windows/editor/transparent");
      // 1 matches no case in touchDown and no ToolButton id, so board touches do nothing and no
      // tool is highlighted until one is clicked.
      this.selectedTool = 1;
      // Screen.show runs each time the screen becomes current, so without this every visit would
      // add another full set of widgets.
      this.overlays.clear();
      // levelIndex must be a valid index into this type's labels.
      this.addOverlay(
         new com.solvilix.ui.TextLabel(this, "Level: " + this.profile.levelStore.getProgress(this.levelType).labels[levelIndex], com.badlogic.gdx.graphics.Color.WHITE, 240.0F, this.designHeight - 16.0F, 14.0F, 1)
      );
      this.addOverlay(new BackButton(this, this, "windows/close", this.designHeight - 20.0F));
      this.rowY = this.designHeight - 30.0F;
      // The arrow buttons fix their own x, down at 42 and up at 108, with the label at 75 between
      // them; rowY only supplies y.
      this.addOverlay(new DifficultyUpButton(this, this, "menu/next", this.rowY));
      this.addOverlay(new DifficultyDownButton(this, this, "menu/prev", this.rowY));
      // Assigning the label inside the call keeps a field reference for refreshLabels to rewrite
      // with the difficulty name and colour.
      this.addOverlay(this.difficultyLabel = new com.solvilix.ui.TextLabel(this, "", com.badlogic.gdx.graphics.Color.WHITE, 75.0F, this.rowY - 7.0F, 15.0F, 1));
      this.rowY -= 30.0F;
      // Tool ids 2 to 7 pair with crystalSprites[0] to [5], and touchDown paints colour id - 2 for
      // each; buttons are spaced 22 units apart.
      this.addOverlay(new ToolButton(this, crystalSprites[0], 2, 20.0F, this.rowY));
      this.addOverlay(new ToolButton(this, crystalSprites[1], 3, 42.0F, this.rowY));
      this.addOverlay(new ToolButton(this, crystalSprites[2], 4, 64.0F, this.rowY));
      this.addOverlay(new ToolButton(this, crystalSprites[3], 5, 86.0F, this.rowY));
      this.addOverlay(new ToolButton(this, crystalSprites[4], 6, 108.0F, this.rowY));
      this.addOverlay(new ToolButton(this, crystalSprites[5], 7, 130.0F, this.rowY));
      this.rowY -= 30.0F;
      this.addOverlay(new ToolButton(this, this.backSprite, 13, 20.0F, this.rowY));
      this.addOverlay(new ToolButton(this, this.randomTexture, 14, 42.0F, this.rowY));
      this.addOverlay(new ToolButton(this, this.pearlAreaSprite, 21, 64.0F, this.rowY));
      this.rowY -= 30.0F;
      this.addOverlay(new ToolButton(this, iceSprites[0], 8, 20.0F, this.rowY));
      this.addOverlay(new ToolButton(this, iceSprites[1], 9, 42.0F, this.rowY));
      this.rowY -= 30.0F;
      this.addOverlay(new ToolButton(this, this.boxSprites[0], 22, 20.0F, this.rowY));
      this.addOverlay(new ToolButton(this, this.boxSprites[1], 23, 42.0F, this.rowY));
      this.rowY -= 30.0F;
      this.addOverlay(new ToolButton(this, this.chain1Sprite, 10, 20.0F, this.rowY));
      this.rowY -= 30.0F;
      this.addOverlay(new ToolButton(this, this.lianaSprite, 11, 20.0F, this.rowY));
      this.addOverlay(new ToolButton(this, this.stoneSprite, 12, 42.0F, this.rowY));
      this.rowY -= 30.0F;
      this.addOverlay(new ToolButton(this, this.wallSprite, 15, 20.0F, this.rowY));
      this.addOverlay(new ToolButton(this, this.transparentTexture, 20, 42.0F, this.rowY));
      this.rowY -= 60.0F;
      this.addOverlay(new com.solvilix.ui.TextLabel(this, "Цвета:", com.badlogic.gdx.graphics.Color.WHITE, 42.0F, this.rowY - 7.0F, 15.0F, 1));
      this.addOverlay(new SizeUpButton(this, this, "menu/next", this.rowY));
      this.addOverlay(new SizeDownButton(this, this, "menu/prev", this.rowY));
      this.addOverlay(this.colorsLabel = new com.solvilix.ui.TextLabel(this, "", com.badlogic.gdx.graphics.Color.WHITE, 108.0F, this.rowY - 7.0F, 15.0F, 1));
      this.rowY -= 30.0F;
      this.addOverlay(new SaveLevelButton(this, this, "windows/win/button", this.rowY));
      this.addOverlay(
         new com.solvilix.ui.TextLabel(this, "Генерировать", com.badlogic.gdx.graphics.Color.BLUE, 75.0F, this.rowY - 7.0F, 15.0F, 1)
      );
      this.rowY -= 30.0F;
      this.addOverlay(new TestLevelButton(this, this, "windows/win/button", this.rowY));
      this.addOverlay(new com.solvilix.ui.TextLabel(this, "Проверить", com.badlogic.gdx.graphics.Color.FIREBRICK, 75.0F, this.rowY - 7.0F, 15.0F, 1));
      this.rowY = this.designHeight - 50.0F;
      this.addOverlay(new TimeModeButton(this, this, "windows/win/button", this.rowY));
      this.addOverlay(modeLabel = new com.solvilix.ui.TextLabel(this, "", com.badlogic.gdx.graphics.Color.BLUE, 350.0F, this.rowY - 7.0F, 15.0F, 1));
      this.addOverlay(new MovesDownButton(this, this, "menu/prev", this.rowY));
      this.addOverlay(limitLabel = new com.solvilix.ui.TextLabel(this, "", com.badlogic.gdx.graphics.Color.BLUE, 430.0F, this.rowY - 7.0F, 15.0F, 1));
      this.addOverlay(new MovesUpButton(this, this, "menu/next", this.rowY));
      this.rowY -= 25.0F;
      // Each helper continues from the rowY the previous one left, so this order sets the layout;
      // buildGoalRows also reads level, which must be set by now.
      this.buildGoalRows();
      this.buildStarRow(0);
      this.buildStarRow(1);
      this.buildStarRow(2);
      this.rowY -= 10.0F;
      this.addOverlay(new com.solvilix.ui.TextLabel(this, "Награда", com.badlogic.gdx.graphics.Color.WHITE, 340.0F, this.rowY - 7.0F, 10.0F, 1));
      // Unlike star rows, reward rows do not move rowY, so all three share one line.
      this.buildRewardRow(0);
      this.buildRewardRow(1);
      this.buildRewardRow(2);
      this.rowY -= 10.0F;
      // Installing the input processor last means touches arrive only after every widget and label
      // exists.
      com.badlogic.gdx.Gdx.input.setInputProcessor(this);
   }

   /**
    * Adds a checkbox whose state comes from the level through isOn instead of a stored flag, so it
    * mirrors level.conditions, including after a level swap.
    */
   private void addGoalToggle(float x, float y, final com.solvilix.board.Objective goal) {
      this.addOverlay(new com.solvilix.ui.ToggleButton(this, "windows/editor/checked", x, y, 15.0F, 15.0F) {
         @Override
         protected final void setOn(boolean value) {
            // Remove the goal if present, otherwise add it with a default count
            com.solvilix.board.Level level = BoardEditorScreen.this.level;
            // Only the first goal of this type is removed; returning right after remove means the
            // loop never advances over the changed list.
            for (com.solvilix.board.Goal condition : level.conditions) {
               if (condition.type == goal) {
                  level.conditions.remove(condition);
                  return;
               }
            }
            // New goals start at 0; Ice, Boxes, Chains, Images and Pearls keep that count, as no
            // branch below sets them.
            com.solvilix.board.Goal condition = new com.solvilix.board.Goal(goal, 0);
            if (goal == com.solvilix.board.Objective.Score) {
               // Score starts at the first star threshold, e.g. 5000 if starRequirements[0] is
               // 5000; refreshLabels keeps the two equal afterwards.
               condition.count = level.starRequirements[0];
            }
            if (goal == com.solvilix.board.Objective.Stones) {
               condition.count = 3;
            }
            if (goal == com.solvilix.board.Objective.Color0) {
               condition.count = 20;
            }
            if (goal == com.solvilix.board.Objective.Color1) {
               condition.count = 20;
            }
            if (goal == com.solvilix.board.Objective.Color2) {
               condition.count = 20;
            }
            if (goal == com.solvilix.board.Objective.Color3) {
               condition.count = 20;
            }
            if (goal == com.solvilix.board.Objective.Color4) {
               condition.count = 20;
            }
            if (goal == com.solvilix.board.Objective.Color5) {
               condition.count = 20;
            }
            level.conditions.add(condition);
         }

         @Override
         protected final boolean isOn() {
            return BoardEditorScreen.this.level.hasGoal(goal);
         }
      });
   }

   /**
    * Lays out the right-hand objectives: a row of Ice, Boxes and Chains toggles without counts, a
    * Score row, a Stones row with ±1 arrows, then eight rows with ±5 and ±1 arrows; 20 units each
    * plus a 10-unit gap, 230 in all.
    */
   private void buildGoalRows() {
      this.addGoalToggle(330.0F, this.rowY, com.solvilix.board.Objective.Ice);
      this.addOverlay(new com.solvilix.ui.ImageWidget(this, iceSprites[0], 350.0F, this.rowY, 15.0F, 15.0F));
      this.addGoalToggle(380.0F, this.rowY, com.solvilix.board.Objective.Boxes);
      this.addOverlay(new com.solvilix.ui.ImageWidget(this, this.boxSprites[0], 400.0F, this.rowY, 15.0F, 15.0F));
      this.addGoalToggle(430.0F, this.rowY, com.solvilix.board.Objective.Chains);
      this.addOverlay(new com.solvilix.ui.ImageWidget(this, this.chain1Sprite, 450.0F, this.rowY, 15.0F, 15.0F));
      this.rowY -= 20.0F;
      this.addGoalToggle(330.0F, this.rowY, com.solvilix.board.Objective.Score);
      this.addOverlay(new com.solvilix.ui.ImageWidget(this, this.starTexture, 350.0F, this.rowY, 15.0F, 15.0F));
      // The Score row has no arrows; its count follows the first star threshold, which the star
      // rows edit.
      this.addOverlay(
         this.scoreLabel = new com.solvilix.ui.TextLabel(
            this, Integer.toString(this.level.starRequirements[0]), com.badlogic.gdx.graphics.Color.YELLOW, 380.0F, this.rowY - 7.0F, 15.0F, 1
         )
      );
      this.rowY -= 20.0F;
      this.addGoalToggle(330.0F, this.rowY, com.solvilix.board.Objective.Stones);
      this.addOverlay(new com.solvilix.ui.ImageWidget(this, this.stoneSprite, 350.0F, this.rowY, 15.0F, 15.0F));
      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/prev", 395.0F, this.rowY, 15.0F, 15.0F) {
         @Override
         protected final void onClick() {
            BoardEditorScreen.this.level.addToGoal(com.solvilix.board.Objective.Stones, -1);
         }
      });
      // The initial text is replaced on the first frame, because refreshLabels sets it from
      // getGoalText(Stones).
      this.addOverlay(
         this.stonesLabel = new com.solvilix.ui.TextLabel(
            this, Integer.toString(this.level.starRequirements[0]), com.badlogic.gdx.graphics.Color.YELLOW, 410.0F, this.rowY - 7.0F, 15.0F, 1
         )
      );
      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/next", 425.0F, this.rowY, 15.0F, 15.0F) {
         @Override
         protected final void onClick() {
            BoardEditorScreen.this.level.addToGoal(com.solvilix.board.Objective.Stones, 1);
         }
      });
      this.rowY -= 20.0F;
      // Order must match goalCountLabels and the assignments in refreshLabels.
      final com.solvilix.board.Objective[] objectives = new com.solvilix.board.Objective[]{
         com.solvilix.board.Objective.Color0,
         com.solvilix.board.Objective.Color1,
         com.solvilix.board.Objective.Color2,
         com.solvilix.board.Objective.Color3,
         com.solvilix.board.Objective.Color4,
         com.solvilix.board.Objective.Color5,
         com.solvilix.board.Objective.Images,
         com.solvilix.board.Objective.Pearls
      };
      // Icons parallel to objectives: the crystal sprites, then imageSprite and pearlAreaSprite;
      // with six crystal sprites those two land at 6 and 7, beside Images and Pearls.
      final com.badlogic.gdx.graphics.g2d.TextureRegion[] sprites = new com.badlogic.gdx.graphics.g2d.TextureRegion[this.crystalSprites.length + 2];
      System.arraycopy(this.crystalSprites, 0, sprites, 0, this.crystalSprites.length);
      sprites[this.crystalSprites.length] = this.imageSprite;
      sprites[this.crystalSprites.length + 1] = this.pearlAreaSprite;

      for (int i = 0; i < 8; i++) {
         // A per-iteration final copy lets each anonymous button keep its own objective; the
         // changing loop counter could not be captured.
         final com.solvilix.board.Objective goal = objectives[i];
         this.addGoalToggle(330.0F, this.rowY, objectives[i]);
         this.addOverlay(new com.solvilix.ui.ImageWidget(this, sprites[i], 350.0F, this.rowY, 15.0F, 15.0F));
         // Per-row layout: -5 at 375, -1 at 395, count label at 410, +1 at 425, +5 at 445.
         this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/prev", 375.0F, this.rowY, 15.0F, 15.0F) {
            @Override
            protected final void onClick() {
               BoardEditorScreen.this.level.addToGoal(goal, -5);
            }
         });
         this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/prev", 395.0F, this.rowY, 15.0F, 15.0F) {
            @Override
            protected final void onClick() {
               BoardEditorScreen.this.level.addToGoal(goal, -1);
            }
         });
         this.addOverlay(this.goalCountLabels[i] = new com.solvilix.ui.TextLabel(this, "", com.badlogic.gdx.graphics.Color.YELLOW, 410.0F, this.rowY - 7.0F, 15.0F, 1));
         this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/next", 425.0F, this.rowY, 15.0F, 15.0F) {
            @Override
            protected final void onClick() {
               BoardEditorScreen.this.level.addToGoal(goal, 1);
            }
         });
         this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/next", 445.0F, this.rowY, 15.0F, 15.0F) {
            @Override
            protected final void onClick() {
               BoardEditorScreen.this.level.addToGoal(goal, 5);
            }
         });
         this.rowY -= 20.0F;
      }

      this.rowY -= 10.0F;
   }

   private void buildStarRow(final int line) {
      for (int i = 0; i <= line; i++) {
         this.addOverlay(new com.solvilix.ui.ImageWidget(this, this.starTexture, (float)(2 - i) * 10.0F + 330.0F, this.rowY, 9.0F, 9.0F));
      }

      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/prev", 370.0F, this.rowY, 9.0F, 9.0F) {
         @Override
         protected final void onClick() {
            // line is a final parameter, so each button changes the threshold of the row that
            // built it; one click turns 25000 into 15000.
            BoardEditorScreen.this.level.starRequirements[line] -= 10000;
         }
      });
      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/prev", 380.0F, this.rowY, 9.0F, 9.0F) {
         @Override
         protected final void onClick() {
            BoardEditorScreen.this.level.starRequirements[line] -= 1000;
         }
      });
      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/prev", 390.0F, this.rowY, 9.0F, 9.0F) {
         @Override
         protected final void onClick() {
            BoardEditorScreen.this.level.starRequirements[line] -= 100;
         }
      });
      this.addOverlay(this.starLabels[line] = new com.solvilix.ui.TextLabel(this, "", com.badlogic.gdx.graphics.Color.YELLOW, 415.0F, this.rowY - 7.0F, 10.0F, 1));
      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/next", 440.0F, this.rowY, 9.0F, 9.0F) {
         @Override
         protected final void onClick() {
            BoardEditorScreen.this.level.starRequirements[line] += 100;
         }
      });
      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/next", 450.0F, this.rowY, 9.0F, 9.0F) {
         @Override
         protected final void onClick() {
            BoardEditorScreen.this.level.starRequirements[line] += 1000;
         }
      });
      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/next", 460.0F, this.rowY, 9.0F, 9.0F) {
         @Override
         protected final void onClick() {
            BoardEditorScreen.this.level.starRequirements[line] += 10000;
         }
      });
      this.rowY -= 12.0F;
   }

   private void buildRewardRow(final int line) {
      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/prev", (float)(line * 40 + 360), this.rowY, 9.0F, 9.0F) {
         @Override
         protected final void onClick() {
            BoardEditorScreen.this.level.rewards[line + 1]--;
         }
      });
      this.addOverlay(this.rewardLabels[line] = new com.solvilix.ui.TextLabel(this, "", com.badlogic.gdx.graphics.Color.WHITE, (float)(line * 40 + 368), this.rowY - 7.0F, 10.0F, 1));
      this.addOverlay(new com.solvilix.ui.ImageWidget(this, this.coinSprite, (float)(line * 40 + 375), this.rowY, 9.0F, 9.0F));
      this.addOverlay(new com.solvilix.ui.BaseButton(this, "menu/next", (float)(line * 40 + 385), this.rowY, 9.0F, 9.0F) {
         @Override
         protected final void onClick() {
            BoardEditorScreen.this.level.rewards[line + 1]++;
         }
      });
   }

   /**
    * Copies the level's values into every label, called by render each frame and by
    * SaveLevelButton; it also writes the Score goal's count, so it changes the level, not only the
    * display.
    */
   final void refreshLabels() {
      // A difficulty outside 0 to 4 matches no case and leaves the label showing whatever it last
      // held.
      switch (this.level.difficulty) {
         case 0:
            this.difficultyLabel.text = "Легко";
            this.difficultyLabel.color = com.badlogic.gdx.graphics.Color.GREEN;
            break;
         case 1:
            this.difficultyLabel.text = "Норма";
            this.difficultyLabel.color = com.badlogic.gdx.graphics.Color.LIME;
            break;
         case 2:
            this.difficultyLabel.text = "Средне";
            this.difficultyLabel.color = com.badlogic.gdx.graphics.Color.YELLOW;
            break;
         case 3:
            this.difficultyLabel.text = "Сложно";
            this.difficultyLabel.color = com.badlogic.gdx.graphics.Color.ORANGE;
            break;
         case 4:
            this.difficultyLabel.text = "Жесть";
            this.difficultyLabel.color = com.badlogic.gdx.graphics.Color.RED;
      }

      this.colorsLabel.text = Integer.toString((int)this.level.colors);
      this.modeLabel.text = this.level.hasTimeout() ? "Время" : "Ходы";
      // One label serves both modes: timeout when hasTimeout is true, steps otherwise, each in its
      // own colour.
      this.limitLabel.text = Integer.toString(this.level.hasTimeout() ? this.level.timeout : this.level.steps);
      this.limitLabel.color = this.level.hasTimeout() ? BoardScreen.lightColor : BoardScreen.darkColor;
      this.starLabels[0].text = Integer.toString(this.level.starRequirements[0]);
      this.starLabels[1].text = Integer.toString(this.level.starRequirements[1]);
      this.starLabels[2].text = Integer.toString(this.level.starRequirements[2]);
      this.rewardLabels[0].text = Integer.toString(this.level.rewards[1]);
      this.rewardLabels[1].text = Integer.toString(this.level.rewards[2]);
      this.rewardLabels[2].text = Integer.toString(this.level.rewards[3]);
      // Keep the score goal in sync with the first star threshold
      // Changing the first star threshold therefore also changes the Score goal's count.

      for (com.solvilix.board.Goal goal : this.level.conditions) {
         if (goal.type == com.solvilix.board.Objective.Score) {
            goal.count = this.level.starRequirements[0];
         }
      }

      this.scoreLabel.text = this.level.getGoalText(com.solvilix.board.Objective.Score);
      this.stonesLabel.text = this.level.getGoalText(com.solvilix.board.Objective.Stones);
      this.goalCountLabels[0].text = this.level.getGoalText(com.solvilix.board.Objective.Color0);
      this.goalCountLabels[1].text = this.level.getGoalText(com.solvilix.board.Objective.Color1);
      this.goalCountLabels[2].text = this.level.getGoalText(com.solvilix.board.Objective.Color2);
      this.goalCountLabels[3].text = this.level.getGoalText(com.solvilix.board.Objective.Color3);
      this.goalCountLabels[4].text = this.level.getGoalText(com.solvilix.board.Objective.Color4);
      this.goalCountLabels[5].text = this.level.getGoalText(com.solvilix.board.Objective.Color5);
      this.goalCountLabels[6].text = this.level.getGoalText(com.solvilix.board.Objective.Images);
      this.goalCountLabels[7].text = this.level.getGoalText(com.solvilix.board.Objective.Pearls);
   }

   @Override
   public final void drawRegion() {
      // Campaign levels get their own background, and every other type uses the night image.
      this.drawTexture(this.levelType == com.solvilix.core2.GameType.gtCampaing ? "back_level.jpg" : "night.jpg", this.designWidth / 2.0F, this.designHeight / 2.0F, this.designWidth);
   }

   @Override
   public final void render(float delta) {
      this.font.getData().setScale(0.15F * this.scale);
      // Labels are refreshed before drawing, so a click handled since the last frame shows in this
      // one.
      this.refreshLabels();
      this.batch.begin();
      this.drawRegion();

      // The outer index runs up to Game.boardWidth and is passed first to grid.get, the same
      // way the touch handler indexes the grid.
      for (int column = 0; column < com.solvilix.board.Game.boardWidth; column++) {
         for (int row = 0; row < com.solvilix.board.Game.boardHeight; row++) {
            com.solvilix.board.CellSpec cell = this.level.grid.get(column).get(row);
            // Cells whose exists flag is false are skipped but stay in the grid; tool 13 toggles
            // the flag back.
            if (cell.exists) {
               // Steps are cellSize - 1, so neighbouring cells overlap by one unit. Drawing is
               // offset by one cell upward (row + 1).
               float x = this.boardLeftX + (this.cellSize - 1.0F) * column;
               // With cellSize 19 and boardLeftX 154.5, column 2 and row 0 give x = 154.5 + 18 * 2
               // = 190.5 and y = 200 + 18 * 1 = 218.
               float y = this.boardBottomY + (this.cellSize - 1.0F) * (row + 1);
               // Sprites are drawn in order, back tile first, so later layers such as stone, wall
               // and pearl area appear on top.
               this.drawScaled(this.backSprite, x, y, this.cellSize, this.cellSize);
               if (cell.layers == 1) {
                  this.drawScaled(this.iceSprites[0], x, y, this.cellSize, this.cellSize);
               }

               if (cell.layers == 2) {
                  this.drawScaled(this.iceSprites[1], x, y, this.cellSize, this.cellSize);
               }

               // crystalSprites is only indexed when colorIndex is a crystal number, 0 to 5 as set by
               // applyTool. Trap cells such as random crystals show no crystal.
               if (cell.colorIndex != -1 && !cell.randomColor && cell.colored) {
                  this.drawScaled(this.crystalSprites[cell.colorIndex], x, y, this.cellSize, this.cellSize);
               }

               if (cell.columnBlock != 0) {
                  this.drawScaled(this.lianaSprite, x, y, this.cellSize, this.cellSize);
               }

               if (cell.rowBlock > 0) {
                  this.drawScaled(this.boxSprites[0], x, y, this.cellSize, this.cellSize);
               }

               if (cell.rowBlock > 1) {
                  this.drawScaled(this.boxSprites[1], x, y, this.cellSize, this.cellSize);
               }

               if (cell.delay != 0) {
                  this.drawScaled(this.chain1Sprite, x, y, this.cellSize, this.cellSize);
               }

               if (cell.stone) {
                  this.drawScaled(this.stoneSprite, x, y, this.cellSize, this.cellSize);
               }

               // The rainbow hint is faded to 20% alpha and hidden under stones, boxes and lianas;
               // resetting to white keeps the fade off the draws that follow.
               if (cell.randomColor && !cell.stone && cell.rowBlock == 0 && cell.columnBlock == 0) {
                  this.batch.setColor(1.0F, 1.0F, 1.0F, 0.2F);
                  this.drawScaled(this.rainbowSprite, x, y, this.cellSize, this.cellSize);
                  this.batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
               }

               if (cell.empty) {
                  this.drawScaled(this.wallSprite, x, y, this.cellSize, this.cellSize);
               }

               if (cell.value == -5) {
                  this.drawScaled(this.pearlAreaSprite, x, y, this.cellSize, this.cellSize);
               }
            }
         }
      }

      this.renderOverlays(delta);
      this.batch.end();
   }

   @Override
   public final void hide() {
   }

   /**
    * If screenTouchDown consumes the touch, nothing else runs and true is returned; otherwise the
    * overlays get the touch and the board is edited too, and false is returned.
    */
   @Override
   public final boolean touchDown(int x, int y) {
      if (!this.screenTouchDown(x, y)) {
         this.overlayTouchDown(x, y);
         // Dividing screen pixels by scale gives design units: with scale 2, x = 400, boardLeftX
         // 154.5 and cellSize 19, floor((200 - 154.5) / 19) = floor(2.39) gives column 2.
         int column = com.badlogic.gdx.math.MathUtils.floor(((float)x / this.scale - this.boardLeftX) / this.cellSize);
         // Screen y is measured from the top, so it is flipped against screenHeight. The -1 undoes
         // the (row + 1) offset used when drawing.
         int row = com.badlogic.gdx.math.MathUtils.floor(((this.screenHeight - y) / this.scale - this.boardBottomY) / this.cellSize) - 1;
         // Only a column and row accepted by Point.isInside reach the grid lookup and the tool
         // switch.
         if (com.solvilix.board.Point.isInside(column, row)) {
            com.solvilix.board.CellSpec cell = this.level.grid.get(column).get(row);
            // Apply the selected editor tool to the touched cell
            switch (this.selectedTool) {
               case 2:
                  applyTool(cell, 0);
                  break;
               case 3:
                  applyTool(cell, 1);
                  break;
               case 4:
                  applyTool(cell, 2);
                  break;
               case 5:
                  applyTool(cell, 3);
                  break;
               case 6:
                  applyTool(cell, 4);
                  break;
               case 7:
                  applyTool(cell, 5);
                  break;
               // Ice toggle: choosing the level the cell already has clears it to 0, any other
               // sets it, so tool 8 on level 2 gives 1 and the levels never combine.
               case 8:
                  cell.exists = true;
                  cell.layers = cell.layers == 1 ? 0 : 1;
                  break;
               case 9:
                  cell.exists = true;
                  cell.layers = cell.layers == 2 ? 0 : 2;
                  break;
               // Chain toggle: also removes a liana; values below -1 (wall -2, stone -3,
               // transparent -4, pearl area -5) become -1 with randomColor set, and only adding a
               // chain removes a stone.
               case 10:
                  cell.exists = true;
                  cell.delay = cell.delay == 1 ? 0 : 1;
                  cell.columnBlock = 0;
                  if (cell.value < -1) {
                     cell.value = -1;
                     cell.randomColor = true;
                  }

                  if (cell.delay == 1) {
                     cell.stone = false;
                  }
                  break;
               // Liana toggle: on either press it clears crystal, box, chain, stone and wall and
               // sets value -1, but keeps ice layers, randomColor and pearl.
               case 11:
                  cell.exists = true;
                  cell.columnBlock = cell.columnBlock == 1 ? 0 : 1;
                  cell.colored = false;
                  cell.empty = false;
                  cell.stone = false;
                  cell.rowBlock = 0;
                  cell.delay = 0;
                  cell.value = -1;
                  cell.colorIndex = -1;
                  break;
               // Stone is always placed, never toggled; it clears boxes, liana, chain, wall and
               // pearl, sets value -3 and keeps ice layers.
               case 12:
                  cell.exists = true;
                  cell.colored = false;
                  cell.empty = false;
                  cell.randomColor = true;
                  cell.stone = true;
                  cell.value = -3;
                  cell.delay = 0;
                  cell.rowBlock = 0;
                  cell.columnBlock = 0;
                  cell.pearl = false;
                  break;
               // Only existence flips; the other fields stay, so a second press restores the cell
               // as it was.
               case 13:
                  cell.exists = !cell.exists;
                  break;
               case 14:
                  // applyTool sets randomColor false, so it must be set true after the call.
                  applyTool(cell, -1);
                  cell.randomColor = true;
                  break;
               // Wall toggle: value -2 while a wall, -1 when removed; ice, chain, boxes, liana,
               // stone and pearl are cleared only when the wall is added.
               case 15:
                  cell.exists = true;
                  cell.empty = !cell.empty;
                  cell.colorIndex = -1;
                  cell.value = cell.empty ? -2 : -1;
                  if (cell.empty) {
                     cell.layers = 0;
                     cell.delay = 0;
                     cell.rowBlock = 0;
                     cell.columnBlock = 0;
                     cell.stone = false;
                     cell.pearl = false;
                  }
                  break;
               // Transparent resets every other feature, including ice and chain, and marks the
               // cell with value -4.
               case 20:
                  cell.colorIndex = -1;
                  cell.empty = false;
                  cell.randomColor = false;
                  cell.layers = 0;
                  cell.delay = 0;
                  cell.rowBlock = 0;
                  cell.columnBlock = 0;
                  cell.stone = false;
                  cell.pearl = false;
                  cell.exists = true;
                  cell.colored = true;
                  cell.value = -4;
                  break;
               // Pearl area clears crystal, boxes, stone, wall and pearl and sets randomColor
               // before marking value -5.
               case 21:
                  cell.colorIndex = -1;
                  cell.empty = false;
                  cell.randomColor = true;
                  cell.rowBlock = 0;
                  cell.stone = false;
                  cell.pearl = false;
                  cell.exists = true;
                  cell.colored = true;
                  // Unlike the transparent tool, ice, chain and liana are kept here.
                  cell.value = -5;
                  break;
               case 22:
                  cell.exists = true;
                  // This check runs before rowBlock changes. A liana is cleared only if the cell
                  // already held a box.
                  cell.columnBlock = cell.rowBlock != 0 ? 0 : cell.columnBlock;
                  // Toggles between one box and none; pressing this on a two-level box makes it
                  // one, not zero.
                  cell.rowBlock = cell.rowBlock == 1 ? 0 : 1;
                  // Special values below -1, such as -3 for a stone, are reset to -1.
                  if (cell.value < -1) {
                     cell.value = -1;
                  }
                  break;
               case 23:
                  cell.exists = true;
                  cell.columnBlock = cell.rowBlock != 0 ? 0 : cell.columnBlock;
                  // Same as tool 22 for a two-level box: pressing on a one-level box makes it two.
                  cell.rowBlock = cell.rowBlock == 2 ? 0 : 2;
                  if (cell.value < -1) {
                     cell.value = -1;
                  }
                  break;
               default:
                  break;
            }
         }

         return false;
      }

      return true;
   }

   /**
    * Turns the cell into a plain crystal whose value equals its colour, e.g. tool 4 sets
    * colorIndex and value to 2, keeping ice layers and chain delay; with -1, from tool 14, render
    * draws no crystal.
    */
   private static void applyTool(com.solvilix.board.CellSpec cell, int number) {
      cell.colorIndex = number;
      cell.empty = false;
      cell.randomColor = false;
      cell.rowBlock = 0;
      cell.columnBlock = 0;
      cell.stone = false;
      cell.pearl = false;
      cell.exists = true;
      cell.colored = true;
      cell.value = number;
   }

   /**
    * Release and drag reach only the overlays after the screen handler declines them, so dragging
    * across the board edits no cells.
    */
   @Override
   public final boolean touchUp(int x, int y) {
      if (this.screenTouchUp(x, y)) {
         return true;
      }
      this.overlayTouchUp(x, y);
      return false;
   }

   @Override
   public final boolean touchDragged(int x, int y) {
      if (this.screenTouchDragged(x, y)) {
         return true;
      }
      this.overlayTouchDragged(x, y);
      return false;
   }

   /**
    * Tool picker: clicking stores its id in selectedTool, and rendering tints it green while that
    * id is selected.
    */
   private final class ToolButton extends ToolButtonBase {
      final int toolId;

      ToolButton(
         final com.solvilix.screen.SceneManager scene,
         com.badlogic.gdx.graphics.g2d.TextureRegion texture,
         int toolId,
         float x,
         float y
      ) {
         super(scene, texture, x, y);
         this.toolId = toolId;
      }

      @Override
      protected final void onClick() {
         BoardEditorScreen.this.selectedTool = this.toolId;
      }

      @Override
      public final void render(float delta) {
         // The tint is set before super.render, so it covers both the frame and the icon
         // ToolButtonBase draws; resetting to white keeps it off the next widget.
         BoardEditorScreen.this.batch.setColor(this.toolId == BoardEditorScreen.this.selectedTool ? com.badlogic.gdx.graphics.Color.GREEN : com.badlogic.gdx.graphics.Color.WHITE);
         super.render(delta);
         BoardEditorScreen.this.batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
      }
   }

   /**
    * Draws the shared 20 by 20 editor button frame with a 12 by 12 icon at the same position; the
    * icon is rendered by this button rather than through addOverlay.
    */
   abstract class ToolButtonBase extends com.solvilix.ui.BaseButton {
      com.solvilix.ui.ImageWidget icon;

      public ToolButtonBase(
         final com.solvilix.screen.SceneManager scene, com.badlogic.gdx.graphics.g2d.TextureRegion texture, float x, float y
      ) {
         super(scene, "windows/editor/button", x, y, 20.0F, 20.0F);
         this.icon = new com.solvilix.ui.ImageWidget(scene, texture, x, y, 12.0F, 12.0F);
      }

      @Override
      public void render(float delta) {
         super.render(delta);
         this.icon.render(delta);
      }
   }
}
