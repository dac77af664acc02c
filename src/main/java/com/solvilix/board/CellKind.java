package com.solvilix.board;

/**
 * Cell types (Cell.cellType) as int constants starting at 1, in the manner of Cell.Kind; values()
 * returns a copy.
 */
public final class CellKind {
   public static final int NORMAL = 1;
   public static final int BOMB = 2;
   /**
    * A four in a column makes LINE_H, a four in a row LINE_V.
    */
   public static final int LINE_H = 3;
   public static final int LINE_V = 4;
   /**
    * The rainbow: swappable, but never part of a run.
    */
   public static final int RAINBOW = 5;
   public static final int STONE = 6;
   /**
    * A collectible: a pearl from the level layout or a night candy.
    */
   public static final int COLLECTIBLE = 7;

   private static final int[] values = {NORMAL, BOMB, LINE_H, LINE_V, RAINBOW, STONE, COLLECTIBLE};

   public static int[] values() {
      return values.clone();
   }

   private CellKind() {
   }
}
