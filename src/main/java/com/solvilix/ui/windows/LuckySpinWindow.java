/*
 * Runs a lucky-wheel dialog with eight sectors. The spin button asks session.roulette.roll() for a
 * result. update then turns the wheel for four seconds under constant deceleration, from the
 * previous result's sector to the new one plus three full laps. When the spin ends, the cost
 * labels are rebuilt and the game is saved. The inner RewardEffect then flies a coin or power-up
 * icon across the dialog and pushes a ReceivedItemWindow one second in. The locked and stopped
 * flags, spinResult and the shared elapsed timer tie the button, update and RewardEffect together.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.InertWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.ui.Widget;
import com.solvilix.game.GameApp;
import com.solvilix.board.PowerUp;
import com.solvilix.editor.LevelScreen;

import java.util.ArrayList;
import java.util.Iterator;

public final class LuckySpinWindow extends Dialog {
   final float centerX;
   final float centerY;
   private final float buttonRowY;
   private final float lowerRowY;
   final RewardEffect rewardEffect;
   /**
    * Seconds since the current spin started; reset to zero when it ends.
    */
   float spinTime;
   float startAngle;
   /**
    * targetAngle includes spinLaps full turns on top of the result sector's angle.
    */
   float targetAngle;
   float wheelAngle = 0.0F;
   /**
    * -1 until the first successful roll; afterwards the last sector rolled, read by both update
    * and RewardEffect to choose the prize.
    */
   int spinResult = -1;
   /**
    * Set while a spin runs so the button ignores further clicks.
    */
   boolean locked = false;
   private final ArrayList<Widget> rewards = new ArrayList<>();
   /**
    * Sector index from the previous update; a tick sound plays whenever it changes.
    */
   private int lastTickSector = 0;
   /**
    * True while the wheel is at rest; update only advances the angle when it is false.
    */
   boolean stopped = true;
   /**
    * Degrees per second at the start of a spin; the initial 5 is overwritten by every successful
    * roll before update reads it.
    */
   float spinSpeed = 5.0F;
   int spinLaps = 3;
   private Sound tickSound;
   private Sound spinSound;

   public LuckySpinWindow(SceneManager manager) {
      super(manager);
      this.session = ((LevelScreen)manager).profile;
      // The wheel starts at rest on the sector of the last saved result, so the next spin
      // continues from where the previous one stopped.
      this.wheelAngle = angleForSector(this.session.roulette.lastResult);
      this.tickSound = ((LevelScreen)manager).game.loadSound("sound/tick.mp3");
      this.spinSound = ((LevelScreen)manager).game.loadSound("sound/roulette_bzz.mp3");
      this.addDimmer();
      TextureRegion background = new TextureRegion((Texture)manager.assets.get("luckywin.png"));
      this.centerX = this.width / 2.0F;
      this.centerY = this.height / 2.0F;
      this.addChild(new ImageWidget(manager, background, this.centerX, this.centerY, 400.0F, 617.60004F));
      this.addChild(new ImageWidget(manager, "windows/luckyspin/luckyspin", this.centerX, this.centerY + 100.0F, 300.0F, 300.0F) {
         @Override
         public final void render(float delta) {
            // Draws the wheel rotated by wheelAngle about its own centre, with the origin at half
            // its width and height.
            game.batch.draw(super.image, super.bounds.x, super.bounds.y, super.bounds.width / 2.0F, super.bounds.height / 2.0F, super.bounds.width, super.bounds.height, 1.0F, 1.0F, LuckySpinWindow.this.wheelAngle);
         }
      });
      this.addChild(new ImageWidget(manager, "windows/luckyspin/sector", this.centerX + 80.0F, this.centerY + 100.0F, 173.25F, 122.925F));
      this.addChild(new ImageWidget(manager, "windows/luckyspin/center", this.centerX, this.centerY + 100.0F, 37.5F, 37.5F));
      this.buttonRowY = this.centerY - 225.0F;
      this.addChild(new BaseButton(manager, "windows/liker/button", this.centerX, this.buttonRowY, 300.0F, 85.0F) {
         @Override
         protected final void onClick() {
            // Clicks are ignored while a spin runs or while the reward animation is still flying.
            if (!LuckySpinWindow.this.locked && !LuckySpinWindow.this.rewardEffect.active) {
               // The previous result is captured before roll() is called, because the spin starts
               // from that sector.
               int previousResult = LuckySpinWindow.this.session.roulette.lastResult;
               LuckySpinWindow.this.spinResult = LuckySpinWindow.this.session.roulette.roll();
               // A result of -1 leaves the wheel idle and the button unlocked, so nothing else
               // happens for that click.
               if (LuckySpinWindow.this.spinResult != -1) {
                  LuckySpinWindow.this.stopped = false;
                  LuckySpinWindow.this.locked = true;
                  int coinReward;
                  // Sectors 1, 3 and 7 pay 10 coins and sector 5 pays 50; even sectors pay no
                  // coins here and get a power-up image in RewardEffect instead.
                  switch(LuckySpinWindow.this.spinResult) {
                  case 1:
                  case 3:
                  case 7:
                     coinReward = 10;
                     break;
                  case 5:
                     coinReward = 50;
                     break;
                  default:
                     coinReward = 0;
                  }

                  // The balance label is built without the prize while the spin runs.
                  LuckySpinWindow.this.rebuildRewards(coinReward);
                  LuckySpinWindow.this.startAngle = LuckySpinWindow.angleForSector(previousResult);
                  LuckySpinWindow.this.targetAngle = LuckySpinWindow.angleForSector(LuckySpinWindow.this.spinResult) + LuckySpinWindow.this.spinLaps * 360;
                  // Initial speed chosen so the wheel reaches the target after 4 seconds of deceleration
                  LuckySpinWindow.this.spinSpeed = (LuckySpinWindow.this.targetAngle - LuckySpinWindow.this.startAngle) / 4.0F + 300.0F;
                  LuckySpinWindow.this.spinTime = 0.0F;
               }
            }
         }
      });
      this.lowerRowY = this.centerY - 115.0F;
      this.addChild(new NinePatchPanel(this.context, "windows/common/orange_rounded_corners", this.centerX, this.lowerRowY, 300.0F, 85.0F, 15.0F));
      // rebuildRewards needs buttonRowY and lowerRowY, so it runs only after both are assigned.
      this.rebuildRewards(0);
      // Created only after centerX and centerY are set, because the effect's constructor derives
      // its start point from them.
      this.rewardEffect = new RewardEffect(this.context);
      this.addChild(this.rewardEffect);
      this.addChild(new BaseButton(manager, "windows/close", this.centerX + 187.0F, this.centerY + 296.0F, 52.0F, 52.0F) {
         @Override
         protected final void onClick() {
            game.popScreen();
         }
      });
   }

   // Each of the 8 sectors spans 45 degrees, shifted back by 5 degrees
   static float angleForSector(int sector) {
      // Integer arithmetic: sector 5 gives 5*360/8 - 5 = 220 and sector 0 gives -5.
      return sector * 360 / 8 - 5;
   }

   private void rebuildRewards(int coinReward) {
      // Removes the widgets from the previous call before building new ones, so repeated calls
      // never stack labels.
      Iterator<Widget> oldWidgets = this.rewards.iterator();

      while(oldWidgets.hasNext()) {
         Widget widget = oldWidgets.next();
         this.removeChild(widget);
      }

      this.rewards.clear();
      // A free roll replaces the cost and balance display with two translated labels.
      if (this.session.roulette.freeRoll) {
         this.rewards.add(new TextLabel(this.context, GameApp.translate("OnDaylyFreeSpin"), new Color(1530270207), this.centerX, this.lowerRowY, 35.0F, Align.center));
         this.rewards.add(new TextLabel(this.context, GameApp.translate("FreeRoll"), new Color(4013567), this.centerX, this.buttonRowY, 35.0F, Align.center));
      } else {
         float costX = this.centerX + 75.0F;
         this.rewards.add(new TextLabel(this.context, GameApp.translate("RollFor"), new Color(4013567), this.centerX - 40.0F, this.buttonRowY, 35.0F, Align.center));
         this.rewards.add(new ImageWidget(this.context, "windows/luckyspin/coinback", costX + 10.0F, this.buttonRowY, 80.0F, 40.0F));
         this.rewards.add(new TextLabel(this.context, Integer.toString(this.session.roulette.rollCost), new Color(1844963327), costX, this.buttonRowY, 35.0F, Align.center));
         this.rewards.add(new ImageWidget(this.context, "windows/shop/1coin", costX + 30.0F, this.buttonRowY - 2.0F, 20.0F, 25.0F));
         // Shows session.coins minus coinReward: with 120 coins and a 50-coin spin it shows 70,
         // and the call with 0 at the spin's end shows 120 again.
         this.rewards.add(new TextLabel(this.context, Integer.toString(this.session.coins - coinReward), new Color(1530270207), this.centerX, this.lowerRowY, 40.0F, Align.center));
         this.rewards.add(new ImageWidget(this.context, "windows/shop/1coin", this.centerX + 40.0F, this.lowerRowY, 30.0F, 37.5F));
      }

      Iterator<Widget> newWidgets = this.rewards.iterator();

      while(newWidgets.hasNext()) {
         Widget widget = newWidgets.next();
         this.addChild(widget);
      }

   }

   @Override
   public final void update(float delta, Boolean topmost) {
      if (!this.stopped) {
         this.spinTime += delta;
         // After four seconds the spin ends and the angle snaps to targetAngle, so the final
         // position never depends on frame timing.
         if (this.spinTime > 4.0F) {
            this.stopped = true;
            this.locked = false;
            this.rebuildRewards(0);
            // Launch the reward animation
            RewardEffect effect = this.rewardEffect;
            // elapsed is the dialog's timer shared with RewardEffect; zeroing it here restarts the
            // flight animation.
            this.elapsed = 0.0F;
            effect.active = true;
            if (this.spinResult != 1 && this.spinResult != 3 && this.spinResult != 7) {
               if (this.spinResult == 5) {
                  effect.rewardText = "50";
                  effect.itemWidth = 30.0F;
                  effect.itemHeight = 30.0F;
                  // Scales the height by the coin region's aspect ratio so the 30-wide coin keeps
                  // its shape; a region 40 wide and 50 high gives height 37.5.
                  effect.itemHeight *= (float) effect.coinImage.getRegionHeight() / effect.coinImage.getRegionWidth();
               } else {
                  // Power-up sectors draw a square 50x50 icon.
                  effect.itemWidth = 50.0F;
                  effect.itemHeight = 50.0F;
               }
            } else {
               effect.rewardText = "10";
               effect.itemWidth = 30.0F;
               effect.itemHeight = 30.0F;
               effect.itemHeight *= (float) effect.coinImage.getRegionHeight() / effect.coinImage.getRegionWidth();
            }

            effect.rewardShown = false;
            if (this.context.game.state.soundOn) {
               GameApp.playSound(this.spinSound);
            }

            // The game is saved once per completed spin, after the prize animation is armed.
            this.context.game.saveGame2();
            this.spinTime = 0.0F;
            this.wheelAngle = this.targetAngle;
         } else {
            // Position under a deceleration of 150 degrees per second squared. Example: previous
            // result 2 gives startAngle 85, and result 5 gives 220 + 1080 = 1300, so spinSpeed =
            // 1215/4 + 300 = 603.75. At t = 4 the angle is 85 + 2415 - 1200 = 1300, exactly the
            // target, because the +300 term cancels 150*16/2.
            this.wheelAngle = this.startAngle + this.spinSpeed * this.spinTime + -150.0F * this.spinTime * this.spinTime / 2.0F;
         }
      }

      this.visible = topmost;
      this.render(delta);
      // The cast applies to the sum before the integer division, so an angle of 220 gives 242/45 =
      // 5; the +22 moves each boundary by about half a sector.
      int sector = (int)(this.wheelAngle + 22.0F) / 45;
      // Ticks play on any sector change, including the final snap to the target, and only when
      // sound is on.
      if (sector != this.lastTickSector && this.context.game.state.soundOn) {
         GameApp.playSound(this.tickSound);
      }

      this.lastTickSector = sector;
   }

   /**
    * Draws the prize flying out of the wheel after a spin. It reads spinResult and the dialog's
    * elapsed timer, picks the image and PowerUp for the sector, and opens one ReceivedItemWindow
    * per animation.
    */
   private final class RewardEffect extends InertWidget {
      String rewardText = "";
      boolean active = false;
      float startX = 0.0F;
      float startY = 0.0F;
      float itemWidth = 50.0F;
      float itemHeight = 50.0F;
      boolean rewardShown = false;
      /**
       * Null for coin prizes; set on each frame from spinResult before the ReceivedItemWindow is
       * pushed.
       */
      PowerUp rewardType = null;
      TextureRegion coinImage;
      TextureRegion[] thingImages;
      BitmapFont font;

      RewardEffect(SceneManager manager) {
         super(manager);
         this.coinImage = manager.atlas.findRegion("windows/shop/1coin");
         this.thingImages = new TextureRegion[4];
         this.thingImages[0] = manager.atlas.findRegion("windows/things/t1_little");
         this.thingImages[1] = manager.atlas.findRegion("windows/things/t2_little");
         this.thingImages[2] = manager.atlas.findRegion("windows/things/t3_little");
         this.thingImages[3] = manager.atlas.findRegion("windows/things/t4_little");
         this.font = manager.font;
         // Start point right of and just below the wheel centre, multiplied by the dialog's scale
         // because the draw calls below take screen units.
         this.startX = (LuckySpinWindow.this.centerX + 96.0F) * LuckySpinWindow.this.scale;
         this.startY = (LuckySpinWindow.this.centerY + 80.0F - 25.0F) * LuckySpinWindow.this.scale;
      }

      @Override
      public final void render(float delta) {
         if (this.active) {
            LuckySpinWindow.this.elapsed += delta;
            // Moves left and down at 300 scaled units per second, with a sine wobble of 150 on y;
            // at elapsed 0.5, x is startX - 150*scale.
            float x = this.startX - LuckySpinWindow.this.elapsed * 300.0F * LuckySpinWindow.this.scale;
            float y = this.startY - LuckySpinWindow.this.elapsed * 300.0F * LuckySpinWindow.this.scale + MathUtils.sin(LuckySpinWindow.this.elapsed * 4.0F) * 150.0F;
            // Even sectors map to power-ups (0 Sword, 2 Shuffle, 4 Rainbow, 6 LineSplash); odd
            // sectors draw a coin with rewardText in yellow beside it.
            switch(LuckySpinWindow.this.spinResult) {
            case 0:
               this.game.batch.draw(this.thingImages[0], x, y, this.itemWidth, this.itemHeight);
               this.rewardType = PowerUp.Sword;
               break;
            case 1:
            case 3:
            case 5:
            case 7:
               this.game.batch.draw(this.coinImage, x, y, this.itemWidth, this.itemHeight);
               this.font.setColor(Color.YELLOW);
               this.font.getData().setScale(LuckySpinWindow.this.scale);
               this.font.draw(this.game.batch, this.rewardText, x - 30.0F * LuckySpinWindow.this.scale, y + 30.0F * LuckySpinWindow.this.scale);
               this.rewardType = null;
               break;
            case 2:
               this.game.batch.draw(this.thingImages[3], x, y, this.itemWidth, this.itemHeight);
               this.rewardType = PowerUp.Shuffle;
               break;
            case 4:
               this.game.batch.draw(this.thingImages[2], x, y, this.itemWidth, this.itemHeight);
               this.rewardType = PowerUp.Rainbow;
               break;
            case 6:
               this.game.batch.draw(this.thingImages[1], x, y, this.itemWidth, this.itemHeight);
               this.rewardType = PowerUp.LineSplash;
               break;
            default:
               break;
            }

            // The flight lasts two seconds; clearing active re-enables the spin button.
            if (LuckySpinWindow.this.elapsed > 2.0F) {
               this.active = false;
               LuckySpinWindow.this.elapsed = 0.0F;
            }

            // rewardShown limits this push to once per flight, one second in, after the switch
            // above has set rewardType.
            if (!this.rewardShown && LuckySpinWindow.this.elapsed > 1.0F) {
               this.rewardShown = true;
               this.game.pushScreen(new ReceivedItemWindow(this.game, this.rewardType, this.rewardText));
            }

         }
      }
   }
}
