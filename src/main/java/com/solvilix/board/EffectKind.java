package com.solvilix.board;

/**
 * What a resolution pass did to a cell: the value settle hands to the touch handlers with the cell
 * and queues in Tile.value for the effects that hit other cells. Compile-time constants, so they
 * serve as case labels. Each line effect advances a mission's lightning objective by one, and the
 * 5x5 BIG_BOMB a bomb objective by two. A crystal that a pass counts (and that fires no effect of
 * its own) reaches the touch handlers as MATCH.
 */
public final class EffectKind {
   public static final int NONE = 0;
   public static final int V_LINE = 1;
   public static final int H_LINE = 2;
   public static final int BOMB = 3;
   public static final int RAINBOW = 4;
   public static final int BIG_BOMB = 5;
   public static final int PAINT = 6;
   public static final int STAR = 7;
   public static final int CLEAR_ALL = 8;
   public static final int CHAIN = 9;
   public static final int BOX = 10;
   public static final int LIANA = 11;
   public static final int PEARL = 12;
   public static final int CANDY = 13;
   public static final int MATCH = 14;

   private EffectKind() {
   }
}
