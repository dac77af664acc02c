package com.solvilix.core2;

import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.board.Cell;

/**
 * A part of the game model that the dispatcher hands the events it handles: load, save, rules,
 * play, win and touch.
 * Every hook does nothing by default; handles is asked only at register time.
 */
public abstract class GameHandler extends EventSource {

   public abstract boolean handles(EventType eventType);

   public void onLoad(JsonValue data) {
   }

   public void onSave(JsonValue data) {
   }

   public void onRules(JsonValue data) {
   }

   public void onPlay() {
   }

   public void onWin() {}

   public void onTouch(int index, Cell cell) {}
   
}
