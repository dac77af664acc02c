/*
 * Switches the level between a 60 timeout and none: 0 becomes 60, and any other value, such as 45,
 * becomes 0.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.board.Level;

final class TimeModeButton extends BaseButton {
   final BoardEditorScreen owner;

   TimeModeButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 350.0F, y, 60.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      Level level = this.owner.level;
      level.timeout = level.timeout == 0 ? 60 : 0;
   }
}
