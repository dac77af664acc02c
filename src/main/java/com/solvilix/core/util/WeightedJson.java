/*
 * Chooses one element of a JSON array at random, weighted by each element's "p" value, by building
 * an element-to-weight map and passing it to GameUtils.pickWeighted. A null input gives null, and
 * any value that is not an array is returned unchanged.
 */
package com.solvilix.core.util;

import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

public final class WeightedJson {
   // Picks one element of an array at random, weighted by each object's "p" value (default 1).
   public static JsonValue pickWeighted(JsonValue value) {
      if (value == null) {
         value = null;
      } else if (value.type() == JsonValue.ValueType.array) {
         // The keys are the element nodes themselves.
         HashMap weights = new HashMap<>();

         for(int i = 0; i < value.size; ++i) {
            JsonValue item = value.get(i);
            if (item.type() != JsonValue.ValueType.object) {
               weights.put(item, 1.0F);
            } else {
               JsonValue weight = item.get("p");
               if (weight == null) {
                  weights.put(item, 1.0F);
               } else if (weight.type() == JsonValue.ValueType.longValue) {
                  weights.put(item, weight.asFloat());
               } else if (weight.type() == JsonValue.ValueType.doubleValue) {
                  weights.put(item, weight.asFloat());
               } else {
                  weights.put(item, 1.0F);
               }
            }
         }

         // For [{"p":3}, "x"], the object is chosen with chance 3/4. An empty array gives null.
         value = (JsonValue)GameUtils.pickWeighted(weights);
      }

      return value;
   }
}
