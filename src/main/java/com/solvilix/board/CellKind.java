package com.solvilix.board;

/**
 * Cell types (Cell.cellType) as int constants starting at 1, in the manner of Cell.Kind; values()
 * returns a copy. The same values go by several names: the session calls them NORMAL, BOMB,
 * LINE_H, LINE_V, RAINBOW, STONE and COLLECTIBLE, the board Plain, Bomb, Line, Wrapped, Star, Stone
 * and Ice, the goal collector Stone and Pearl, the tutorial crystal and bomb, and the editor's
 * switch map FIRST to SIXTH in declaration order.
 */
public final class CellKind {
   public static final int Plain = 1;
   public static final int Bomb = 2;
   /**
    * A four in a column makes Line, a four in a row Wrapped.
    */
   public static final int Line = 3;
   public static final int Wrapped = 4;
   /**
    * The rainbow: swappable, but never part of a run.
    */
   public static final int Star = 5;
   public static final int Stone = 6;
   /**
    * A collectible: a pearl from the level layout or a night candy.
    */
   public static final int Ice = 7;

   public static final int NORMAL = Plain;
   public static final int BOMB = Bomb;
   public static final int LINE_H = Line;
   public static final int LINE_V = Wrapped;
   public static final int RAINBOW = Star;
   public static final int STONE = Stone;
   public static final int COLLECTIBLE = Ice;
   public static final int Pearl = Ice;
   public static final int crystal = Star;
   public static final int bomb = Bomb;
   public static final int FIRST = Plain;
   public static final int SECOND = Bomb;
   public static final int THIRD = Line;
   public static final int FOURTH = Wrapped;
   public static final int FIFTH = Star;
   public static final int SIXTH = Stone;

   private static final int[] values = {Plain, Bomb, Line, Wrapped, Star, Stone, Ice};

   public static int[] values() {
      return values.clone();
   }

   private CellKind() {
   }
}
