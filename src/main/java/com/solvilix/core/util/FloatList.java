/*
 * Keeps a growable float array for Curve, which reads data and size directly within the package.
 * Only the first size entries are meaningful, and capacity doubles whenever an add or an insert
 * finds the array full.
 */
package com.solvilix.core.util;

public final class FloatList {
   float[] data;
   int size;

   FloatList() {
      // Starts with room for 64 values.
      this.data = new float[64];
      this.size = 0;
   }

   public final boolean isEmpty() {
      return this.size == 0;
   }

   public final void add(float value) {
      this.ensureCapacity();
      this.data[this.size] = value;
      ++this.size;
   }

   private void ensureCapacity() {
      // Full means the next write would fall outside the array: 64 entries grow to 128, then to
      // 256.
      if (this.size == this.data.length) {
         float[] grown = new float[this.data.length * 2];
         System.arraycopy(this.data, 0, grown, 0, this.data.length);
         this.data = grown;
      }

   }

   public final void insert(int index, float value) {
      this.ensureCapacity();

      // Shifts entries right from the end to free the slot. index must lie between 0 and size.
      for(int i = this.size; i > index; --i) {
         this.data[i] = this.data[i - 1];
      }

      this.data[index] = value;
      ++this.size;
   }
}
