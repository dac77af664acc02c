package com.solvilix.core2;

/**
 * The modes a module runs in, held in BaseModule.screenWidth. No mode is 0, the value before the
 * first level starts. Screens and windows name some of them otherwise: RUNNING is PLAYING, Idle
 * is PAUSED, WAITING is NIGHT_EFFECT, ENDING is FINALE and HIDDEN is FINISHED.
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

   public static final int RUNNING = PLAYING;
   public static final int Idle = PAUSED;
   public static final int WAITING = NIGHT_EFFECT;
   public static final int ENDING = FINALE;
   public static final int HIDDEN = FINISHED;

   private WindowMode() {
   }
}
