package com.solvilix.board;

/**
 * A board cell (Tile2) under the name the session uses. Board makes every cell as a Cell, so the
 * session can hold the cells Board hands out in Cell variables.
 */
public final class Cell extends Tile2 {

   public Cell() {
   }

   public Cell(Cell2 spec, float chance) {
      super(spec, chance);
   }
}
