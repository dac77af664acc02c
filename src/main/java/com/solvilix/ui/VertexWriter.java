/*
 * Holds four edge coordinates per axis, screen and texture, read by NinePatchPanel when writing
 * quads.
 */
package com.solvilix.ui;

final class VertexWriter {
    final NinePatchPanel panel;
    final float[] xs, ys, us, vs;

    VertexWriter(NinePatchPanel panel, float[] xs, float[] ys, float[] us, float[] vs) {
        this.panel = panel;
        this.xs = xs;
        this.ys = ys;
        this.us = us;
        this.vs = vs;
    }
}
