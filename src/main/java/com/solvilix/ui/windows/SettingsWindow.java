/*
 * Builds the general settings dialog: sound and music toggles bound to the session, a likes
 * button, and, when the static services check on Game is true, a button that switches online
 * services on or off. Switching on calls the app callbacks' connectServices and switching off
 * calls disconnectServices, each pushing a translated message. update keeps the session paused on
 * each frame while the dialog is shown.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.core2.WindowMode;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.ToggleButton;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;

/**
 * Settings dialog. The right-hand bottom slot holds the Google services toggle only when
 * Game.hasGoogleServices() is true.
 */
public final class SettingsWindow extends Dialog {
   public SettingsWindow(SceneManager manager, final Game session, final GameApp app) {
      super(manager);
      this.session = session;
      float centerX = this.width / 2.0F;
      float centerY = this.height / 2.0F;
      this.addDimmer();
      this.addChild(new NinePatchPanel(this.context, "windows/message_box", centerX, centerY, 300.0F, 300.0F, 100.0F));
      this.addChild(new NinePatchPanel(this.context, "windows/night/back", centerX, centerY, 208.0F, 188.0F, 10.0F));
      this.addChild(new ToggleButton(manager, "windows/settings/sound", centerX - 48.0F, centerY + 45.0F, 72.0F, 72.0F) {
         @Override
         protected final void setOn(boolean enabled) {
            // isOn reads the same flag back, so the toggle always mirrors session.soundOn.
            SettingsWindow.this.session.soundOn = enabled;
         }

         @Override
         protected final boolean isOn() {
            return SettingsWindow.this.session.soundOn;
         }
      });
      this.addChild(new ToggleButton(manager, "windows/settings/music", centerX + 48.0F, centerY + 45.0F, 72.0F, 72.0F) {
         @Override
         protected final void setOn(boolean enabled) {
            SettingsWindow.this.session.musicOn = enabled;
            // Besides storing the flag, the change is applied to playback at once through
            // fadeMusic.
            app.fadeMusic(enabled);
         }

         @Override
         protected final boolean isOn() {
            return SettingsWindow.this.session.musicOn;
         }
      });
      // Without the services button the likes button sits centred; with it, the two share the row
      // at -48 and +48.
      this.addChild(new BaseButton(manager, "windows/settings/like", centerX - (Game.hasGoogleServices()?48:0), centerY - 45.0F, 72.0F, 72.0F) {
         @Override
         protected final void onClick() {
            app.openLikes();
         }
      });
      if (Game.hasGoogleServices()) {
         this.addChild(new BaseButton(manager, "windows/settings/empty", centerX + 48.0F, centerY - 45.0F, 72.0F, 72.0F) {
            @Override
            protected final void onClick() {
               // hardConnected is set on every press, whichever way serviceConnected flips.
               SettingsWindow.this.session.hardConnected = true;
               // serviceConnected is flipped first, and the new value decides whether to connect
               // or disconnect and which message is pushed.
               SettingsWindow.this.session.serviceConnected = !SettingsWindow.this.session.serviceConnected;
               if (SettingsWindow.this.session.serviceConnected) {
                  app.callbacks.connectServices();
                  game.pushScreen(new MessageWindow(game, GameApp.translate("GoogleServicesOn")));
               } else {
                  app.callbacks.disconnectServices();
                  game.pushScreen(new MessageWindow(game, GameApp.translate("GoogleServicesOff")));
               }

            }
         });
         // The icon overlays the services button at the same centre, 60 wide against the button's
         // 72.
         this.addChild(new ImageWidget(manager, "windows/settings/playservices", centerX + 48.0F, centerY - 45.0F, 60.0F, 60.0F) {
            @Override
            public final void render(float delta) {
               // The colour passed before drawing follows serviceConnected. Color.WHITE is passed
               // again after drawing, so the choice applies only around this icon.
               game.batch.setColor(SettingsWindow.this.session.serviceConnected?Color.WHITE:Color.RED);
               super.render(delta);
               game.batch.setColor(Color.WHITE);
            }
         });
      }

      this.addChild(new BaseButton(manager, "windows/close", centerX + 137.0F, centerY + 137.0F, 52.0F, 52.0F) {
         @Override
         protected final void onClick() {
            this.game.popScreen();
         }
      });
   }

   @Override
   public final void update(float delta, Boolean topmost) {
      // The session is forced to PAUSED on every frame this dialog updates, so a resume from
      // elsewhere does not last while it is shown.
      if (this.session.mode != WindowMode.PAUSED) {
         this.session.pause();
      }

      this.visible = topmost;
      this.render(delta);
   }
}
