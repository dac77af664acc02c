/*
 * Builds a natural cubic spline through count points and evaluates it at any x. set solves a
 * tridiagonal system for the second derivative at each node. It then stores, on the right-hand
 * node of each interval, that interval's cubic expanded around the node. evaluate binary-searches
 * the interval that holds x and evaluates that stored cubic. Node and sweep arrays are reused
 * across set calls while count stays the same. count must be at least 2, and xs must rise
 * strictly, because the interval widths are divisors.
 */
package com.solvilix.core.animation;

public final class CubicSpline {
   /**
    * nodes[j] describes the interval that ends at nodes[j].x; nodes[0] only gives its x, y and a
    * zero second derivative.
    */
   private CubicSpline.Node[] nodes;
   /**
    * Together with offsets, this holds the forward-sweep terms, so that M[j] = factors[j] * M[j+1]
    * + offsets[j], where M is the second derivative.
    */
   private float[] factors;
   private float[] offsets;

   public CubicSpline(float[] xs, float[] ys, int count) {
      this.set(xs, ys, count);
   }

   // Natural spline: the second derivatives come from a tridiagonal system solved in two sweeps.
   public final void set(float[] xs, float[] ys, int count) {
      int i;
      // Reallocated only when count changes, so repeated calls with the same count allocate
      // nothing.
      if (this.nodes == null || this.nodes.length != count) {
         this.nodes = new CubicSpline.Node[count];

         for(i = 0; i < count; ++i) {
            this.nodes[i] = new CubicSpline.Node();
         }
      }

      for(i = 0; i < count; ++i) {
         this.nodes[i].x = xs[i];
         this.nodes[i].y = ys[i];
      }

      // Natural end conditions: the second derivative is zero at both ends.
      this.nodes[count - 1].secondDerivative = 0.0F;
      this.nodes[0].secondDerivative = 0.0F;
      if (this.factors == null || this.factors.length != count - 1) {
         this.factors = new float[count - 1];
      }

      if (this.offsets == null || this.offsets.length != count - 1) {
         this.offsets = new float[count - 1];
      }

      this.offsets[0] = 0.0F;
      factors[0] = 0.0F;

      for(int j = 1; j < count - 1; ++j) {
         float h0 = xs[j] - xs[j - 1];
         float h1 = xs[j + 1] - xs[j];
         // For the points (0,0), (1,1), (2,0) at j = 1, this is ((0 - 1) / 1 - (1 - 0) / 1) * 6 =
         // -12. The pivot is then 4, factors[1] is -0.25 and offsets[1] is -3.
         float rhs = ((ys[j + 1] - ys[j]) / h1 - (ys[j] - ys[j - 1]) / h0) * 6.0F;
         float pivot = (h0 + h1) * 2.0F + this.factors[j - 1] * h0;
         this.factors[j] = -h1 / pivot;
         this.offsets[j] = (rhs - h0 * this.offsets[j - 1]) / pivot;
      }

      // Back substitution from the fixed zero at the last node down to j = 1. In the three-point
      // example, M[1] = -0.25 * 0 - 3 = -3.
      for(int j = count - 2; j > 0; --j) {
         this.nodes[j].secondDerivative = this.factors[j] * this.nodes[j + 1].secondDerivative + this.offsets[j];
      }

      for(int j = count - 1; j > 0; --j) {
         float h = xs[j] - xs[j - 1];
         // Constant over the interval, because the second derivative is linear between nodes.
         this.nodes[j].thirdDerivative = (this.nodes[j].secondDerivative - this.nodes[j - 1].secondDerivative) / h;
         // This is the slope at the right end x[j]. In the example, node 1 gets (2 * -3 + 0) * 1 /
         // 6 + 1 = 0, which is the peak.
         this.nodes[j].slope = (this.nodes[j].secondDerivative * 2.0F + this.nodes[j - 1].secondDerivative) * h / 6.0F + (ys[j] - ys[j - 1]) / h;
      }

   }

   public final float evaluate(float x) {
      int low = 0;
      int length = this.nodes.length;
      CubicSpline.Node node;
      // Below the first x, the first interval's cubic is extended; above the last x, the last
      // interval's cubic is.
      if (x <= this.nodes[0].x) {
         node = this.nodes[1];
      } else if (x >= this.nodes[length - 1].x) {
         node = this.nodes[length - 1];
      } else {
         int high;
         // Keeps nodes[low].x < x <= nodes[high].x and stops once low and high are neighbors.
         for(high = length - 1; low + 1 < high; ) {
            int middle = (high - low) / 2 + low;
            if (x <= this.nodes[middle].x) {
               high = middle;
            } else {
               low = middle;
            }
         }

         node = this.nodes[high];
      }

      float dx = x - node.x;
      float y = node.y;
      float slope = node.slope;
      float halfSecond = node.secondDerivative / 2.0F;
      // This is Horner form of y + slope*dx + M/2*dx^2 + third/6*dx^3, with dx <= 0 inside the
      // interval. In the example at x = 0.5, node 1 has third -3 and dx -0.5, which gives 1 -
      // 0.3125 = 0.6875.
      return ((node.thirdDerivative * dx / 6.0F + halfSecond) * dx + slope) * dx + y;
   }

   private final class Node {
      public float x;
      public float y;
      public float slope;
      public float thirdDerivative;
      public float secondDerivative;

      private Node() {
      }
   }
}
