/*
 * Shows a pause-menu settings dialog with sound and music toggles, a likes button and a button
 * that opens a ReallyQuitWindow. The toggles write straight into the session's soundOn and musicOn
 * flags, and the music toggle also fades the app's music. While the dialog updates it keeps the
 * session paused; its close button pops the dialog and resumes the session.
 */
package com.solvilix.ui.windows;

import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.core2.WindowMode;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.ToggleButton;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;

public final class MenuSettingsWindow extends Dialog {
   public MenuSettingsWindow(SceneManager manager, final Game session, final GameApp app) {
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
            MenuSettingsWindow.this.session.soundOn = enabled;
         }

         @Override
         protected final boolean isOn() {
            return MenuSettingsWindow.this.session.soundOn;
         }
      });
      this.addChild(new ToggleButton(manager, "windows/settings/music", centerX + 48.0F, centerY + 45.0F, 72.0F, 72.0F) {
         @Override
         protected final void setOn(boolean enabled) {
            MenuSettingsWindow.this.session.musicOn = enabled;
            // Besides storing the flag, the change is applied to playback at once through
            // fadeMusic.
            app.fadeMusic(enabled);
         }

         @Override
         protected final boolean isOn() {
            return MenuSettingsWindow.this.session.musicOn;
         }
      });
      this.addChild(new BaseButton(manager, "windows/settings/like", centerX - 48.0F, centerY - 45.0F, 72.0F, 72.0F) {
         @Override
         protected final void onClick() {
            app.openLikes();
         }
      });
      this.addChild(new BaseButton(manager, "windows/settings/levels", centerX + 48.0F, centerY - 45.0F, 72.0F, 72.0F) {
         @Override
         protected final void onClick() {
            // The quit confirmation is pushed on top, so this dialog stays underneath and hides
            // while the confirmation is topmost.
            manager.pushScreen(new ReallyQuitWindow(manager, app));
         }
      });
      this.addChild(new BaseButton(manager, "windows/close", centerX + 137.0F, centerY + 137.0F, 52.0F, 52.0F) {
         @Override
         protected final void onClick() {
            this.game.popScreen();
            // Resuming here undoes the pause that update forces on each frame.
            MenuSettingsWindow.this.session.resume();
         }
      });
   }

   @Override
   public final void update(float delta, Boolean topmost) {
      // Pauses the session on every frame in which it is not already PAUSED, so a resume from
      // elsewhere is undone on the next frame while this dialog is open.
      if (this.session.mode != WindowMode.PAUSED) {
         this.session.pause();
      }

      this.visible = topmost;
      this.render(delta);
   }
}
