package com.solvilix.board;

/**
 * The PowerUp constants under the name the gifts and the lucky spin use.
 */
public final class Booster {
   public static final PowerUp Sword = PowerUp.Sword;
   public static final PowerUp LineSplash = PowerUp.LineSplash;
   public static final PowerUp Rainbow = PowerUp.Rainbow;
   public static final PowerUp Shuffle = PowerUp.Shuffle;

   private Booster() {
   }
}
