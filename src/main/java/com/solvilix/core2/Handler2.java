package com.solvilix.core2;

import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.board.Cell;

/**
 * Every hook does nothing by default; handles is asked only at register time.
 */
public abstract class Handler2 extends EventSource {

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

   public void onTouch(int indx, Cell t) {}
   
}
