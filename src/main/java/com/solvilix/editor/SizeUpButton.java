/*
 * Raises the level's colour count by one up to 6; Math.round turns the float sum into a whole
 * number, so 5.0 becomes 6.0 and 6.0 stays.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.board.Level;

final class SizeUpButton extends BaseButton {
   final BoardEditorScreen owner;

   SizeUpButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 130.0F, y, 20.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      Level level = this.owner.level;
      if (level.colors < 6.0F) {
         level.colors = Math.round(level.colors + 1.0F);
      }
   }
}
