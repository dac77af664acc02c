package com.solvilix.board;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The levels of one game type with the player's progress on each: stars, best score, whether the
 * level is open, and the text on its tile. The arrays are indexed by level and sized by count.
 */
public final class LevelInfo {
   public int count = 0;
   public boolean[] opened = new boolean[0];
   /**
    * True where the level has stars.
    */
   public boolean[] completed = new boolean[0];
   /**
    * Level numbers from the index file (or 1, 2, ... for a plain list). Game writes the
    * "stars/60" text of bonus levels here.
    */
   public String[] labels = new String[0];
   private int[] results = new int[0];
   private int[] best = new int[0];
   private ArrayList<Level> levels = new ArrayList<Level>();

   /**
    * Replaces the levels by those of a JSON array of level objects (the LevelWriter format).
    * Progress stays with the index.
    */
   public final void parse(String text) {
      JsonValue list = new JsonReader().parse(text);
      levels.clear();
      for (int i = 0; i < list.size; i++) {
         levels.add(Game.createLevelConfig(list, i));
      }
      resize();
      for (int i = 0; i < count; i++) {
         labels[i] = String.valueOf(i + 1);
      }
   }

   /**
    * The level file is a JSON array of level objects; the index file holds the number shown for
    * each level.
    */
   public final void loadBinary(byte[] data, int[] numbers) {
      String text;
      try {
         text = new String(data, "UTF-8");
      }
      catch (UnsupportedEncodingException e) {
         text = "[]";
      }
      parse(text);
      for (int i = 0; i < count && i < numbers.length; i++) {
         labels[i] = String.valueOf(numbers[i]);
      }
   }

   public final void clearLevels() {
      levels.clear();
      resize();
   }

   public final void resetProgress() {
      Arrays.fill(results, 0);
      Arrays.fill(best, 0);
      Arrays.fill(opened, false);
      Arrays.fill(completed, false);
   }

   private void resize() {
      count = levels.size();
      int old = labels.length;
      results = Arrays.copyOf(results, count);
      best = Arrays.copyOf(best, count);
      opened = Arrays.copyOf(opened, count);
      completed = Arrays.copyOf(completed, count);
      labels = Arrays.copyOf(labels, count);
      for (int i = old; i < count; i++) {
         labels[i] = String.valueOf(i + 1);
      }
   }

   /**
    * The level with its saved stars and best score.
    */
   public final Level getLevel(int index) {
      Level level = levels.get(index);
      level.maxStar = results[index];
      level.highScore = best[index];
      return level;
   }

   /**
    * The first level without stars, or count when every level has some.
    */
   public final int firstUnfinished() {
      for (int i = 0; i < count; i++) {
         if (isUnfinished(i)) {
            return i;
         }
      }
      return count;
   }

   public final int getStars(int index) {
      return results[index];
   }

   public final void setStars(int index, int value) {
      results[index] = value;
      completed[index] = value > 0;
   }

   public final int getBest(int index) {
      return best[index];
   }

   public final void setBest(int index, int value) {
      best[index] = value;
   }

   public final void setOpen(int index, boolean open) {
      opened[index] = open;
   }

   public final boolean isUnfinished(int index) {
      return results[index] == 0;
   }

   /**
    * The level to play next: open and without stars.
    */
   public final boolean isNextToPlay(int index) {
      return opened[index] && results[index] == 0;
   }

   /**
    * The tile icon: the stars won, 0 to 3.
    */
   public final int iconIndex(int index) {
      return Math.min(Math.max(results[index], 0), 3);
   }

   // level editor

   public final void setLevel(int index, Level level) {
      levels.set(index, level);
   }

   /**
    * Appends an open 8x8 level of random crystals with 20 moves.
    */
   public final void addLevel() {
      StringBuilder area = new StringBuilder();
      StringBuilder map = new StringBuilder();
      for (int j = 0; j < 8; j++) {
         area.append(j == 0 ? "[" : ",").append("[-1,-1,-1,-1,-1,-1,-1,-1]");
         map.append(j == 0 ? "[" : ",").append("[1,1,1,1,1,1,1,1]");
      }
      levels.add(new Level(new JsonReader().parse("{\"area\":" + area + "],\"map\":" + map + "],\"steps\":20}"), 0, 0));
      resize();
   }

   /**
    * Puts the levels in random order.
    */
   public final void shuffle() {
      ArrayList<Integer> order = new ArrayList<Integer>();
      for (int i = 0; i < count; i++) {
         order.add(i);
      }
      java.util.Collections.shuffle(order);
      reorder(order);
   }

   /**
    * Sorts the levels from easiest to hardest; levels of equal difficulty keep their order.
    */
   public final void sortByDifficulty() {
      ArrayList<Integer> order = new ArrayList<Integer>();
      for (int i = 0; i < count; i++) {
         order.add(i);
      }
      java.util.Collections.sort(order, (a, b) -> levels.get(a).difficulty - levels.get(b).difficulty);
      reorder(order);
   }

   /**
    * Moves level from to the insertion slot to (0 to count): slot k is in front of level k.
    */
   public final void moveLevel(int from, int to) {
      if (from < 0 || from >= count || to < 0 || to > count) {
         return;
      }
      ArrayList<Integer> order = new ArrayList<Integer>();
      for (int i = 0; i < count; i++) {
         order.add(i);
      }
      order.remove(from);
      order.add(to > from ? to - 1 : to, from);
      reorder(order);
   }

   /**
    * Position i gets the level (with its progress) that was at order[i]. Labels stay with the
    * position.
    */
   private void reorder(ArrayList<Integer> order) {
      ArrayList<Level> oldLevels = new ArrayList<Level>(levels);
      int[] oldResults = results.clone();
      int[] oldBest = best.clone();
      boolean[] oldOpened = opened.clone();
      for (int i = 0; i < count; i++) {
         int source = order.get(i);
         levels.set(i, oldLevels.get(source));
         results[i] = oldResults[source];
         completed[i] = oldResults[source] > 0;
         best[i] = oldBest[source];
         opened[i] = oldOpened[source];
      }
   }
}
