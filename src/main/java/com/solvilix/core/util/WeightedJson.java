package com.solvilix.core.util;

import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

public final class WeightedJson {
   // Picks one element of an array at random, weighted by each object's "p" value (default 1).
   public static JsonValue parseWeights(JsonValue value) {
      // Null stays null, and a non-array value is returned unchanged.
      if (value == null) {
         value = null;
      } else if (value.a == JsonValue.ValueType.array) {
         HashMap weights = new HashMap<>();

         for(int i = 0; i < value.j; ++i) {
            JsonValue item = value.a(i);
            if (item.a != JsonValue.ValueType.object) {
               weights.put(item, 1.0F);
            } else {
               JsonValue weight = item.a("p");
               if (weight == null) {
                  weights.put(item, 1.0F);
               } else if (weight.a == JsonValue.ValueType.longValue) {
                  weights.put(item, weight.b());
               } else if (weight.a == JsonValue.ValueType.doubleValue) {
                  weights.put(item, weight.b());
               } else {
                  weights.put(item, 1.0F);
               }
            }
         }

         value = (JsonValue)GameUtils.pickWeighted(weights);
      }

      return value;
   }
}
