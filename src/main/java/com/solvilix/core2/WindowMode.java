package com.solvilix.core2;

/**
 * The modes a module runs in, held in BaseModule.mode. No mode is 0, the value before the first
 * level starts.
 */
public final class WindowMode {
   public static final int PLAYING = 1;
   public static final int PAUSED = 2;
   /**
    * The night burst: the collected candies hit goal cells.
    */
   public static final int NIGHT_EFFECT = 3;
   /**
    * Spare moves turn into specials before the win is recorded.
    */
   public static final int FINALE = 4;
   public static final int FINISHED = 5;

   private WindowMode() {
   }
}
