/*
 * Lowers the edited level's limit one click at a time: timeout by 5 in timed levels, otherwise
 * steps by 1, leaving either unchanged at 10 or below.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;

final class MovesDownButton extends BaseButton {
   final BoardEditorScreen owner;

   MovesDownButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 400.0F, y, 20.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      if (this.owner.level.hasTimeout()) {
         if (this.owner.level.timeout > 10) {
            this.owner.level.timeout -= 5;
         }
      } else if (this.owner.level.steps > 10) {
         this.owner.level.steps--;
      }
   }
}
