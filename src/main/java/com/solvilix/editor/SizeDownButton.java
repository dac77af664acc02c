/*
 * Lowers the level's colour count by one, never below 4; Math.round keeps the float whole, so 5.0
 * becomes 4.0 and 4.0 is left alone.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.board.Level;

final class SizeDownButton extends BaseButton {
   final BoardEditorScreen owner;

   SizeDownButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 86.0F, y, 20.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      Level level = this.owner.level;
      if (level.colors > 4.0F) {
         level.colors = Math.round(level.colors - 1.0F);
      }
   }
}
