/*
 * Builds the coin shop dialog: a balance row, then one buy row per coin pack whose amounts come
 * from Game.buyPrices. A buy button passes the pack index to the platform purchase callback and
 * logs the price shown. Completion is reported through the static showPurchaseResult, which
 * refreshes the balance label if a shop is topmost and pushes a message. When opened over an
 * ItemWindow, the shop pauses that window and unpauses it on close.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.solvilix.screen.SceneManager;
import com.solvilix.view.Dialog;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.ShineEffect;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;

public class ShopWindow extends Dialog {
   final GameApp app;
   /**
    * The ItemWindow that was topmost when the shop was built, or null; it stays paused while the
    * shop is open.
    */
   ItemWindow previousWindow = null;
   private BitmapFont font;
   TextLabel coinLabel;

   public ShopWindow(SceneManager manager, GameApp app) {
      super(manager);
      this.app = app;
      // Layout runs with the viewport at 600, and the viewport is set back to 480 before the
      // constructor ends.
      manager.updateViewport(600.0F);
      this.loadDimensions(manager);
      float centerX = manager.designWidth / 2.0F;
      float centerY = manager.designHeight / 2.0F - 15.0F;
      this.session = app.state;
      this.font = manager.font;
      this.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      this.addDimmer();
      this.addChild(new NinePatchPanel(manager, "windows/message_box", centerX, centerY - 20.0F, 393.0F, 639.0F, 80.0F));
      float balanceY = centerY - 0.0F + 145.0F;
      float rowX = this.width / 2.0F;
      this.addChild(new NinePatchPanel(this.context, "windows/common/orange_rounded_corners", rowX, balanceY, 300.0F, 75.0F, 15.0F));
      // Alignment 1 is the value of Align.center.
      this.addChild(this.coinLabel = new TextLabel(this.context, "", new Color(1530270207), rowX - 10.0F, balanceY, 40.0F, 1));
      this.addChild(new ImageWidget(this.context, "windows/shop/1coin", rowX + 100.0F, balanceY, 40.0F, 50.0F));
      this.updateCoinLabel();
      // Rows step down 100 from the balance row: with centerY = c, packs 0 to 3 sit at c+45, c-55,
      // c-155 and c-255.
      this.addPackRow(0, "$ 0.99", "windows/shop/1coin", centerY + 145.0F - 100.0F, 40.0F, 50.0F);
      this.addPackRow(1, "$ 1.99", "windows/shop/3coin", centerY + 145.0F - 200.0F, 64.0F, 40.0F);
      this.addPackRow(2, "$ 2.99", "windows/shop/5coin", centerY + 145.0F - 300.0F, 70.0F, 60.0F);
      this.addPackRow(3, "$ 4.99", "windows/shop/7coin", centerY + 145.0F - 400.0F, 90.0F, 60.0F);
      this.addChild(new ImageWidget(manager, "windows/shop/roof", centerX, centerY + 210.0F + 50.0F, 438.0F, 113.0F));
      this.addChild(new ImageWidget(manager, "windows/shop/title", centerX, centerY + 270.0F + 50.0F, 196.0F, 100.0F));
      this.addChild(new BaseButton(manager, "windows/close", centerX + 185.0F, centerY + 300.0F, 52.0F, 52.0F) {
         @Override
         protected final void onClick() {
            if (ShopWindow.this.previousWindow != null) {
               // Unpauses the ItemWindow underneath before popping, so it runs again once the shop
               // is gone.
               ShopWindow.this.previousWindow.paused = false;
            }

            ShopWindow.this.context.popScreen();
         }
      });
      manager.updateViewport(480.0F);
      this.loadDimensions(manager);
      // The shop is not on the stack yet while its constructor runs, so the last entry is the
      // screen that opened it, such as an ItemWindow that lacked coins.
      if (!manager.screens.isEmpty()) {
         // getClass() == ItemWindow.class matches only that exact class, not subclasses.
         if (manager.screens.get(manager.screens.size() - 1).getClass() == ItemWindow.class) {
            this.previousWindow = (ItemWindow)manager.screens.get(manager.screens.size() - 1);
            this.previousWindow.paused = true;
         }
      }

   }

   private void updateCoinLabel() {
      // Reads session.coins at call time, so it must be called again whenever the balance changes;
      // showPurchaseResult does so.
      this.coinLabel.text = GameApp.translate("YouHave") + " " + String.valueOf(this.session.coins);
   }

   private void addPackRow(final int packIndex, final String price, String iconName, float y, float iconWidth, float iconHeight) {
      float rowX = this.width / 2.0F;
      // An index outside Game.buyPrices adds no row at all, so a shorter price table hides the
      // later packs.
      if (packIndex >= 0 && packIndex < Game.buyPrices.length) {
         final int coinAmount = Game.buyPrices[packIndex];
         this.addChild(new NinePatchPanel(this.context, "windows/common/orange_rounded_corners", rowX, y, 300.0F, 75.0F, 15.0F));
         this.addChild(new TextLabel(this.context, String.valueOf(coinAmount), new Color(1530270207), rowX - 110.0F, y, 40.0F, 1));
         this.addChild(new ImageWidget(this.context, iconName, rowX - 20.0F, y, iconWidth, iconHeight));
         float buttonX = rowX + 90.0F;
         this.addChild(new BaseButton(this.context, "windows/shop/buybutton", buttonX, y, 100.0F, 50.0F) {
            @Override
            protected final void onClick() {
               // The click only starts the purchase; the coin balance is not changed here.
               game.game.callbacks.purchase(packIndex);
               ShopWindow.this.app.controller.logPurchase(price);
            }
         });
         this.addChild(new ShineEffect(this.context, "windows/shop/buybutton", buttonX, y));
         this.addChild(new TextLabel(this.context, price, new Color(474549247), buttonX, y, 35.0F, 1));
      }

   }

   @Override
   public final void update(float delta, Boolean topmost) {
      this.visible = topmost;
      this.render(delta);
   }

   /**
    * Static entry point for a completed purchase. Refreshing the label is best effort: any
    * exception is ignored and the message is pushed regardless.
    */
   public static void showPurchaseResult(SceneManager manager, int coins) {
      try {
         Dialog topScreen = null;
         if (manager.screens != null && manager.screens.size() != 0) {
            topScreen = manager.screens.get(manager.screens.size() - 1);
         }

         // Only an exact ShopWindow on top of the stack gets its label refreshed; if another
         // dialog is above it, the label keeps its old text.
         if (topScreen != null && topScreen.getClass() == ShopWindow.class) {
            ((ShopWindow)topScreen).updateCoinLabel();
         }
      } catch (Exception e) {
      }

      manager.pushScreen(new MessageWindow(manager, GameApp.translate("You_bought") + " " + String.valueOf(coins) + " " + GameApp.translate("coins")));
   }
}
