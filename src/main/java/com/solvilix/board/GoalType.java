package com.solvilix.board;

/**
 * The Objective constants under the name the editor's switch map uses.
 */
public final class GoalType {
   public static final Objective Color0 = Objective.Color0;
   public static final Objective Color1 = Objective.Color1;
   public static final Objective Color2 = Objective.Color2;
   public static final Objective Color3 = Objective.Color3;
   public static final Objective Color4 = Objective.Color4;
   public static final Objective Color5 = Objective.Color5;
   public static final Objective Ice = Objective.Ice;
   public static final Objective Stones = Objective.Stones;
   public static final Objective Boxes = Objective.Boxes;
   public static final Objective Score = Objective.Score;
   public static final Objective Images = Objective.Images;
   public static final Objective Pearls = Objective.Pearls;
   public static final Objective Steps = Objective.Steps;
   public static final Objective Chains = Objective.Chains;

   public static Objective[] values() {
      return Objective.values();
   }

   private GoalType() {
   }
}
