/*
 * Lowers the edited level's difficulty by one per click, stopping at 0, the lowest value
 * refreshLabels names; the button sits at x 42.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.board.Level;

final class DifficultyDownButton extends BaseButton {
   final BoardEditorScreen owner;

   DifficultyDownButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 42.0F, y, 20.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      Level level = this.owner.level;
      if (level.difficulty > 0) {
         level.difficulty--;
      }
   }
}
