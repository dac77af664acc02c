/*
 * Generates a replacement level: a LevelPathBuilder set to the editor's type yields JSON, the
 * first parsed element becomes the new Level, and it is stored in the current progress slot.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.board.Level;
import com.solvilix.b.grid.LevelPathBuilder;

final class SaveLevelButton extends BaseButton {
   final BoardEditorScreen owner;

   SaveLevelButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 75.0F, y, 80.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      // Generate a new level and store it in the current slot
      LevelPathBuilder builder = new LevelPathBuilder();
      builder.mode = this.owner.levelType;
      this.owner.level = new Level(new com.badlogic.gdx.utils.JsonReader().parse(builder.buildPath()).get(0), 0, 0);
      this.owner.profile.levelStore.getProgress(this.owner.levelType).setLevel(this.owner.levelIndex, this.owner.level);
      // Refreshing here updates the labels at once rather than waiting for the next render.
      this.owner.refreshLabels();
   }
}
