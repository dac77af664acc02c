/*
 * Saves all levels, then starts tiger.jar in a separate process with --test, the level type and
 * the slot index, logging the command first.
 */
package com.solvilix.editor;

import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.core.DebugLog;

import java.io.IOException;

final class TestLevelButton extends BaseButton {
   final BoardEditorScreen owner;

   TestLevelButton(BoardEditorScreen screen, SceneManager scene, String texture, float y) {
      super(scene, texture, 75.0F, y, 80.0F, 20.0F);
      this.owner = screen;
   }

   @Override
   protected final void onClick() {
      try {
         // Save, then run tiger.jar in test mode for this level
         this.owner.app.saveLevels();
         String command = "java -jar tiger.jar --test "
            + this.owner.levelType.toString()
            + " "
            + this.owner.levelIndex;
         DebugLog.write("cmd", command);
         // exec splits the string on whitespace and returns without waiting; the Process is
         // discarded, and an IOException only prints a stack trace.
         Runtime.getRuntime().exec(command);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
