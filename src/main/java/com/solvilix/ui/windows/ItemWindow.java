/*
 * Builds a modal purchase dialog for one power-up: a large icon and translated description on top,
 * then three buy rows for 1, 3 and 9 units. Each row's button checks whether the session can
 * afford the amount. On success it adds the units, deducts their cost, opens a PurchaseWindow and
 * reports the buy to the app controller. Otherwise it opens the coin shop when coins can be
 * bought, or a not-enough-gold message. The whole layout is built with the viewport at 600, and
 * the viewport is set back to 480 at the end of the constructor.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;
import com.solvilix.board.PowerUp;
import com.solvilix.editor.BoardScreen;

public class ItemWindow extends Dialog {
   private PowerUp item;
   private final GameApp app;
   private BitmapFont font;

   /**
    * Adds one row centred horizontally at height y, with every widget x given as an offset from
    * the row centre: the buy button sits at +70 and its coin icon at +45. icons is indexed by
    * powerUp.ordinal(), so only ordinals 0 to 3 have an entry.
    */
   private void addItemRow(final BoardScreen screen, final PowerUp powerUp, final int amount, float y) {
      float rowX = this.width / 2.0F;
      String[] icons = new String[]{"windows/things/t1_little", "windows/things/t2_little", "windows/things/t3_little", "windows/things/t4_little"};
      this.addChild(new NinePatchPanel(screen, "windows/common/orange_rounded_corners", rowX, y, 300.0F, 75.0F, 15.0F));
      this.addChild(new TextLabel(screen, String.valueOf(amount) + "*", new Color(1530270207), rowX - 95.0F, y, 50.0F, Align.center));
      this.addChild(new ImageWidget(screen, icons[powerUp.ordinal()], rowX - 50.0F, y, 50.0F, 50.0F));
      final float buttonX = rowX + 70.0F;
      this.addChild(new BaseButton(screen, "windows/shop/buybutton", buttonX, y, 120.0F, 60.0F) {
         @Override
         protected final void onClick() {
            if (ItemWindow.this.session.canAffordUpgrade(ItemWindow.this.item, amount)) {
               Game buyer = ItemWindow.this.session;
               PowerUp bought = ItemWindow.this.item;
               int count = amount;
               if (buyer.canAffordUpgrade(bought, count)) {
                  buyer.addPowerup(bought, count);
                  buyer.coins -= buyer.getUpgradeCost(bought, count);
               }

               screen.pushScreen(new PurchaseWindow(screen, ItemWindow.this.item, amount));
               screen.app.controller.buyTool(ItemWindow.this.item.ordinal(), amount);
            } else if (Game.canBuyCoins()) {
               screen.pushScreen(new ShopWindow(screen, ItemWindow.this.app));
            } else {
               screen.pushScreen(new MessageWindow(screen, GameApp.translate("NotEnoughGold")));
            }

         }
      });
      this.addChild(new ImageWidget(screen, "windows/shop/bback", buttonX, y, 90.0F, 37.0F));
      this.addChild(new ImageWidget(screen, "windows/shop/1coin", buttonX - 25.0F, y, 27.0F, 30.0F));
      // The price label reads this.session and this.item, so the constructor must set both before
      // it calls addItemRow.
      this.addChild(new TextLabel(screen, "" + this.session.getUpgradeCost(this.item, amount), new Color(1459552511), buttonX + 16.0F, y, 40.0F, Align.center));
   }

   public ItemWindow(BoardScreen screen, final PowerUp powerUp) {
      super(screen);
      this.app = screen.app;
      // Widgets below are positioned with the viewport at 600 and loadDimensions refreshed, so
      // width and height reflect that size until both are reset at the end.
      screen.updateViewport(600.0F);
      this.loadDimensions(screen);
      float centerX = this.width / 2.0F;
      float centerY = this.height / 2.0F - 15.0F;
      this.session = screen.board;
      this.font = screen.font;
      this.item = powerUp;
      String[] bigIcons = new String[]{"windows/things/t1_big", "windows/things/t2_big", "windows/things/t3_big", "windows/things/t4_big"};
      String[] descriptions = new String[]{GameApp.translate("Desc_Sword"), GameApp.translate("Desc_LineSplash"), GameApp.translate("Desc_Rainbow"), GameApp.translate("Desc_Shuffle")};
      this.addDimmer();
      this.addChild(new NinePatchPanel(screen, "windows/message_box", centerX, centerY - 20.0F, 393.0F, 669.0F, 80.0F));
      this.addChild(new ImageWidget(screen, "windows/shop/bthing", centerX, centerY + 130.0F + 15.0F, 150.0F, 150.0F));
      // The Sword's large icon is nudged 8 units left of centre; every other power-up stays
      // centred.
      int iconOffset = powerUp == PowerUp.Sword?8:0;
      this.addChild(new ImageWidget(screen, bigIcons[powerUp.ordinal()], centerX - iconOffset, centerY + 130.0F + 15.0F, 115.0F, 115.0F));
      this.addChild(new TextLabel(screen, descriptions[powerUp.ordinal()], new Color(1815875583), centerX, centerY + 30.0F + 5.0F, 35.0F, Align.center));
      // Rows sit 100 apart below the description: with centerY = c, the 1, 3 and 9 rows are at
      // c-65, c-165 and c-265.
      this.addItemRow(screen, powerUp, 1, centerY - 50.0F - 15.0F);
      this.addItemRow(screen, powerUp, 3, centerY - 150.0F - 15.0F);
      this.addItemRow(screen, powerUp, 9, centerY - 250.0F - 15.0F);
      this.addChild(new ImageWidget(screen, "windows/shop/roof", centerX, centerY + 260.0F + 15.0F, 438.0F, 113.0F));
      this.addChild(new ImageWidget(screen, "windows/shop/title", centerX, centerY + 320.0F + 15.0F, 196.0F, 100.0F));
      this.addChild(new BaseButton(screen, "windows/close", centerX + 185.0F, centerY + 300.0F + 15.0F, 52.0F, 52.0F) {
         @Override
         protected final void onClick() {
            this.game.popScreen();
         }
      });
      screen.updateViewport(480.0F);
      this.loadDimensions(screen);
   }

   @Override
   public final void update(float delta, Boolean topmost) {
      // Visibility follows topmost, so this window hides while another screen, such as the
      // PurchaseWindow its rows push, is above it.
      this.visible = topmost;
      this.render(delta);
   }
}
