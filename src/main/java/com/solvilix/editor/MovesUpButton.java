/*
 * Raises the limit shown by the shared label: timeout by 5 when hasTimeout is true, otherwise
 * steps by 1, with no upper bound.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;

final class MovesUpButton extends BaseButton {
   final BoardEditorScreen owner;

   MovesUpButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 460.0F, y, 20.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      if (this.owner.level.hasTimeout()) {
         this.owner.level.timeout += 5;
      } else {
         this.owner.level.steps++;
      }
   }
}
