/*
 * Holds a piecewise-linear keyframe curve. Two parallel FloatLists hold key times and values that
 * share indices. addKey keeps the times ascending with no duplicates, and evaluate relies on that
 * order: it wraps the time when looping is set, clamps it to the end keys, and interpolates
 * linearly between the two keys that bracket it.
 */
package com.solvilix.core.util;

import com.badlogic.gdx.math.MathUtils;

public final class Curve {
   private FloatList times = new FloatList();
   private FloatList values = new FloatList();
   /**
    * When set, evaluate maps any time into the span from the first key to the last before looking
    * it up.
    */
   private boolean looping = false;

   public final float evaluate(float time) {
      float result;
      // No keys gives 0; a single key gives its value at any time.
      if (this.times.isEmpty()) {
         result = 0.0F;
      } else if (this.times.size == 1) {
         result = this.values.data[0];
      } else {
         if (this.looping) {
            float span = this.times.data[this.times.size - 1] - this.times.data[0];
            // With keys from 0 to 2, a time of 5 gives 2.5 cycles and fraction 0.5, so it is read
            // at time 1. Negative times wrap too, because floor rounds down.
            float cycles = (time - this.times.data[0]) / span;
            float fraction = cycles - MathUtils.floor(cycles);
            time = this.times.data[0] + span * fraction;
         }

         // Outside the key range, the value of the nearer end key is used.
         if (time <= this.times.data[0]) {
            result = this.values.data[0];
         } else if (time >= this.times.data[this.times.size - 1]) {
            result = this.values.data[this.values.size - 1];
         } else {
            for(int i = 1; i < this.times.size; ++i) {
               float startTime = this.times.data[i - 1];
               float endTime = this.times.data[i];
               // The first bracketing pair wins. The check for equal times below prevents a
               // division by zero.
               if (startTime <= time && endTime >= time) {
                  float startValue = this.values.data[i - 1];
                  float endValue = this.values.data[i];
                  if (endTime == startTime) {
                     return startValue;
                  }

                  float delta = endValue - startValue;
                  // Keys (0, 0) and (2, 10) at time 0.5 give progress 0.25 and the result 2.5.
                  float progress = (time - startTime) / (endTime - startTime);
                  return delta * progress + startValue;
               }
            }

            // Reached only when no pair brackets the time; a NaN time, for example, fails every
            // comparison.
            result = 0.0F;
         }
      }

      return result;
   }

   /**
    * A key at an existing time replaces that key's value; any other key is inserted at its sorted
    * place.
    */
   public final void addKey(float time, float value) {
      if (this.times.isEmpty()) {
         this.times.add(time);
         this.values.add(value);
      } else if (time == this.times.data[0]) {
         this.values.data[0] = value;
      } else if (time < this.times.data[0]) {
         this.times.insert(0, time);
         this.values.insert(0, value);
      } else if (time > this.times.data[this.times.size - 1]) {
         this.times.add(time);
         this.values.add(value);
      } else {
         // After an insertion the loop keeps running, but no later pair brackets the new time any
         // more, so the key is added once.
         for(int i = 1; i < this.times.size; ++i) {
            if (this.times.data[i] == time) {
               this.values.data[i] = value;
               break;
            }

            if (this.times.data[i - 1] < time && this.times.data[i] > time) {
               this.times.insert(i, time);
               this.values.insert(i, value);
            }
         }
      }

   }

   public final float endTime() {
      return this.times.isEmpty() ? 0.0F : this.times.data[this.times.size - 1];
   }

   public final float endValue() {
      return this.values.isEmpty() ? 0.0F : this.values.data[this.values.size - 1];
   }

   public final void clear() {
      // Only the counts are reset; the arrays are kept for reuse.
      this.times.size = 0;
      this.values.size = 0;
   }

   /**
    * Moves every key time by offset and leaves the values alone, so the curve keeps its shape.
    */
   public final void shift(float offset) {
      for(int i = 0; i < this.times.size; ++i) {
         times.data[i] += offset;
      }

   }
}
