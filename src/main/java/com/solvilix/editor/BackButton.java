/*
 * Close button fixed at x 460 with a 20 by 20 size; clicking it makes the app show
 * LevelEditorScreen.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;

final class BackButton extends BaseButton {
   final BoardEditorScreen owner;

   BackButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 460.0F, y, 20.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      this.owner.app.showScreen(LevelEditorScreen.class);
   }
}
