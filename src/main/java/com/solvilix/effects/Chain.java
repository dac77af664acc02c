/*
 * Draws a broken chain as a 2 by 2 grid of pieces cut from one atlas region. The constructor
 * builds the grid of texture fractions in coords, the template drift offsets and the alpha curve,
 * all shared by every segment; each ChainSegment bakes its texture coordinates from that grid when
 * the pool creates it. setPosition places a segment on a cell and jitters its offsets, and update
 * advances every segment, then draws it as one vertex array or frees it to the pool once its time
 * passes the curve's end.
 */
package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.solvilix.core.util.Curve;
import com.solvilix.editor.BoardScreen;

import java.util.ArrayList;

/*
 * Chain
 *
 *  This class describes an entity holding graphics data for chain effects
 */
public final class Chain {

    private final float[][] baseX, baseY;

    /**
     * Negative, and multiplied by time squared in draw, so it pulls each piece's y offset steadily
     * toward smaller y against its base offset.
     */
    final float              lift;
    private final float      scale;
    private final float      sway;
    public final Color  tint;
    private final TextureRegion region;
    public final Texture texture;

    private int              columns;
    private int              rows;

    /**
     * Grid points as [column][row][u or v], each a fraction of the region from 0 to 1;
     * neighbouring pieces share corners, so the pieces tile the region.
     */
    public final float[][][] coords;

    Curve                    curve;

    public ArrayList<ChainSegment>               segments;
    public final Pool<ChainSegment> pool;

    BoardScreen              game;

    public Chain(final BoardScreen game) {
        columns = 2;
        rows = 2;
        sway = 1.5f;
        coords = new float[columns + 1][rows + 1][2];
        baseX = new float[columns][rows];
        baseY = new float[columns][rows];
        lift = -20f;
        tint = new Color(1, 1, 1, 1);
        curve = new Curve();
        segments = new ArrayList<Chain.ChainSegment>();
        this.game = game;

        scale = game.cellSize / 1.5f;
        region = game.atlas.findRegion("elements/chain1");
        texture = region.getTexture();

        for (int i = 0; i < columns + 1; i++) {
            for (int j = 0; j < rows + 1; j++) {
                coords[i][j][0] = (float) i / (float) columns;
                coords[i][j][1] = (float) j / (float) rows;
            }
        }

        // Only interior points are jittered, so the outline stays on the region's edges; with a 2
        // by 2 grid that is just the centre point, moved by up to 0.125 on each axis.
        for (int i = 1; i < columns; i++) {
            for (int j = 1; j < rows; j++) {
                coords[i][j][0] += MathUtils.random(0.25f) - 0.125f;
                coords[i][j][1] += MathUtils.random(0.25f) - 0.125f;
            }
        }

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                // Template offsets: column 0 gets -5 and column 1 gets 5 in x, row 0 gets 5 and
                // row 1 gets 15 in y, so the two columns spread apart sideways.
                baseX[i][j] = (i - 0.5f) * 10;
                baseY[i][j] = (j - 0.5f) * 10 + 10;
            }
        }

        pool = new Pool<Chain.ChainSegment>() {
            @Override
            protected final ChainSegment newObject() {
                return new ChainSegment();
            }
        };

        curve.addKey(0.0f, 0.5f);
        curve.addKey(0.15f, 1.0f);
        curve.addKey(1.5f, 0f);
    }

    /**
     * Linear map from the grid fraction into the region's U range; a fraction of 0.5 lands halfway
     * between getU and getU2.
     */
    float pointU(final int column, final int row) {
        return region.getU() + (region.getU2() - region.getU()) * coords[column][row][0];
    }

    float pointV(final int column, final int row) {
        return region.getV() + (region.getV2() - region.getV()) * coords[column][row][1];
    }

    public void clear() {
        for (int i = segments.size() - 1; i >= 0; i--) {
            pool.free(segments.get(i));
            segments.remove(i);
        }
    }

    /**
     * Advances, draws and frees the segments. A segment lasts until the last key of curve (1.5 s),
     * which is also the alpha of its pieces.
     */
    public void update(final float delta) {
        for (int i = segments.size() - 1; i >= 0; i--) {
            final ChainSegment segment = segments.get(i);
            segment.time += delta;
            // Expiry depends only on time, not on the segment's done flag.
            if (segment.time > curve.endTime()) {
                pool.free(segment);
                segments.remove(i);
            } else {
                segment.draw();
            }
        }
    }

    public final class ChainSegment implements Pool.Poolable {

        public final float[][] baseX, baseY;

        public float[]         vertices;
        public float           x, y, time;
        public boolean         done;

        ChainSegment() {

            baseX = new float[columns][rows];
            baseY = new float[columns][rows];
            time = 0f;
            done = true;

            // Each vertex is x, y, packed color, u, v as SpriteBatch expects: 2 by 2 quads times 4
            // vertices times 5 floats gives 80 floats.
            vertices = new float[columns * rows * 4 * 5];
            final float color = Color.WHITE.toFloatBits();
            int quad;

            // Four vertices of five floats per quad; only texture coordinates and color are set here
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {

                    // Quad (1, 1) starts at (2 * 1 + 1) * 20 = 60.
                    quad = (columns * j + i) * 4 * 5;

                    // Vertex order (i, j), (i, j + 1), (i + 1, j + 1), (i + 1, j) must match the
                    // order of the corner calls in draw.
                    vertices[quad + 3] = pointU(i, j);
                    vertices[quad + 4] = pointV(i, j);

                    vertices[quad + 8] = pointU(i, j + 1);
                    vertices[quad + 9] = pointV(i, j + 1);
                    vertices[quad + 13] = pointU(i + 1, j + 1);
                    vertices[quad + 14] = pointV(i + 1, j + 1);
                    vertices[quad + 18] = pointU(i + 1, j);
                    vertices[quad + 19] = pointV(i + 1, j);
                }
            }

            for (int i = 0; i < columns * rows * 4; i++) {
                vertices[2 + i * 5] = color;
            }
        }

        public void setPosition(final int column, final int row) {

            x = game.columnToX(column);
            y = game.rowToY(row);
            time = 0f;
            done = false;

            for (int i = 0; i < columns; i++) {

                for (int j = 0; j < rows; j++) {

                    // Each piece gets its own jitter in [-2, 2) around the template, so segments
                    // started together still scatter differently.
                    baseX[i][j] = Chain.this.baseX[i][j]
                            + MathUtils.random(4f) - 2f;
                    baseY[i][j] = Chain.this.baseY[i][j]
                            + MathUtils.random(4f) - 2f;
                }
            }
        }

        /**
         * Each piece of the broken chain drifts from its place in the cell by its base offset
         * times sway and sinks by lift, in units of a tenth of scale: a base offset of 5 has moved
         * 5 * 1.5 * 1.5 = 11.25 units when the segment ends.
         */
        void draw() {
            final float unit = scale / 10f;
            // tint is shared by all segments, so its alpha is set and packed just before this
            // segment's vertices are written.
            tint.a = curve.evaluate(time);
            final float color = tint.toFloatBits();
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    final float dx = baseX[i][j] * sway * time * unit;
                    // With a base y offset of 5 this is (7.5 - 20t) * t units: positive until t =
                    // 0.375, and -33.75 units at the end, 1.5 s.
                    final float dy = (baseY[i][j] * sway + lift * time) * time * unit;
                    final int quad = (columns * j + i) * 4 * 5;
                    corner(quad, i, j, dx, dy, color);
                    corner(quad + 5, i, j + 1, dx, dy, color);
                    corner(quad + 10, i + 1, j + 1, dx, dy, color);
                    corner(quad + 15, i + 1, j, dx, dy, color);
                }
            }
            // One call submits all four quads; the texture must be the one the region lies in,
            // which is why texture comes from region.
            game.batch.draw(texture, vertices, 0, vertices.length);
        }

        private void corner(final int at, final int column, final int row, final float dx, final float dy,
                final float color) {
            vertices[at] = x + coords[column][row][0] * game.cellSize + dx;
            // v grows down the region, so grid row 0 is the top edge of the cell.
            vertices[at + 1] = y + (1f - coords[column][row][1]) * game.cellSize + dy;
            vertices[at + 2] = color;
        }

        @Override
        public void reset() {
            // Position and offsets stay as they were, so setPosition must follow each obtain.
            time = 0f;
            done = true;
        }
    }
}
