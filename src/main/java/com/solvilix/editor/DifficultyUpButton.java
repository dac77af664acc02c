/*
 * Raises the edited level's difficulty by one per click up to 4, the highest case refreshLabels
 * labels; the button sits at x 108, right of the label.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.board.Level;

final class DifficultyUpButton extends BaseButton {
   final BoardEditorScreen owner;

   DifficultyUpButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 108.0F, y, 20.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      Level level = this.owner.level;
      if (level.difficulty < 4) {
         level.difficulty++;
      }
   }
}
