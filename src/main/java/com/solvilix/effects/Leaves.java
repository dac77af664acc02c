/*
 * Draws broken ice on board cells: every LeafSegment shows the first ice sprite cut into a
 * jittered 4 by 4 grid whose pieces drift apart in straight lines while the shared curve fades
 * them. The constructor fixes the grid fractions in coords, the template offsets and the curve;
 * each segment turns the grid into texture coordinates once, when the pool creates it. setPosition
 * places a segment and jitters its own offsets, and update advances each leaf in leaves, drawing
 * it or freeing it to pool once its time passes the curve's end.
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

/**
 * Broken ice: each LeafSegment cuts the ice sprite into 4 by 4 pieces that drift apart and fade.
 */
public final class Leaves {
    private final Color             tint;
    private final float                        scale;

    private int                                columns, rows;

    /**
     * Grid points as [column][row][u or v] fractions of the sprite, shared by every segment;
     * adjacent pieces use the same points, so they tile the sprite.
     */
    final float[][][]                   coords;
    private final float[][]                    baseX, baseY;

    /**
     * Only sprites[0] supplies texture coordinates, and texture is its texture, so every leaf
     * shows that one sprite.
     */
    private final TextureRegion[] sprites;

    public final Texture         texture;

    public final ArrayList<LeafSegment>                leaves;
    public final Pool<LeafSegment> pool;

    public final Curve                   curve;

    BoardScreen                       game;

    public Leaves(final BoardScreen game) {
        columns = 4;
        rows = 4;
        scale = 0.7f;
        coords = new float[columns + 1][rows + 1][2];
        baseX = new float[columns][rows];
        baseY = new float[columns][rows];
        tint = new Color(1, 1, 1, 1);

        curve = new Curve();
        leaves = new ArrayList<Leaves.LeafSegment>();

        this.game = game;

        sprites = game.iceSprites;
        texture = sprites[0].getTexture();

        for (int i = 0; i < columns + 1; i++) {
            for (int j = 0; j < rows + 1; j++) {
                coords[i][j][0] = (float) i / (float) columns;
                coords[i][j][1] = (float) j / (float) rows;
            }
        }

        // Only the 3 by 3 interior points move, each by up to 0.125 per axis; edge points stay on
        // the sprite's border.
        for (int i = 1; i < columns; i++) {
            for (int j = 1; j < rows; j++) {
                coords[i][j][0] += MathUtils.random(0.25f) - 0.125f;
                coords[i][j][1] += MathUtils.random(0.25f) - 0.125f;
            }
        }

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                // Column 0 starts in [-4, -3), column 1 in [-1, 0), column 2 in [2, 3) and column
                // 3 in [5, 6), so the left two columns get negative x offsets and the right two
                // positive ones; rows work the same way for y.
                baseX[i][j] = i * 3f - 4f + MathUtils.random();
                baseY[i][j] = j * 3f - 4f + MathUtils.random();
            }
        }

        pool = new Pool<Leaves.LeafSegment>() {

            @Override
            protected final LeafSegment newObject() {
                return new LeafSegment();
            }
        };

        // Alpha rises from half to full by 0.15 s, then falls to zero.
        curve.addKey(0.0f, 0.5f);
        curve.addKey(0.15f, 1.0f);
        curve.addKey(0.7f, 0);
    }

    public void clear() {
        for (int i = leaves.size() - 1; i >= 0; i--) {
            pool.free(leaves.get(i));
            leaves.remove(i);
        }
    }

    /**
     * Advances, draws and frees the leaves. A leaf lasts until the last key of curve (0.7 s),
     * which is also the alpha of its pieces.
     */
    public void update(final float delta) {
        for (int i = leaves.size() - 1; i >= 0; i--) {
            final LeafSegment leaf = leaves.get(i);
            leaf.time += delta;
            // Expiry depends only on time, not on the leaf's done flag.
            if (leaf.time > curve.endTime()) {
                pool.free(leaf);
                leaves.remove(i);
            } else {
                leaf.draw();
            }
        }
    }

    public final class LeafSegment implements Pool.Poolable {
        public final float[][]                     baseX, baseY;
        public float[]                      vertices;
        public float                               x, y, time;
        public boolean                             done;

        LeafSegment() {
            baseX = new float[columns][rows];
            baseY = new float[columns][rows];
            time = 0f;
            done = true;
            // 4 by 4 quads times 4 vertices times 5 floats gives 320 floats, each vertex laid out
            // x, y, packed color, u, v as SpriteBatch expects.
            vertices = new float[columns * rows * 4 * 5];

            final float color = Color.WHITE.toFloatBits();

            // Relies on coords, which the enclosing constructor fills before it creates the pool,
            // so any segment the pool makes sees the finished grid.
            buildVertices();

            for (int i = 0; i < columns * rows * 4; i++) {
                vertices[2 + i * 5] = color;
            }
        }

        private void buildVertices() {
            int quad;

            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {

                    // Quad (i, j) starts at (4 * j + i) * 20, so (3, 3) starts at 300 and the last
                    // quad ends at 319.
                    quad = (columns * j + i) * 4 * 5;

                    // Interpolates the grid fraction across the sprite's U range; a fraction of
                    // 0.25 lands a quarter of the way from getU to getU2.
                    vertices[quad + 3] = sprites[0].getU()
                            + (sprites[0].getU2() - sprites[0].getU())
                            * coords[i][j][0];
                    vertices[quad + 4] = sprites[0].getV()
                            + (sprites[0].getV2() - sprites[0].getV())
                            * coords[i][j][1];

                    // Corners go (i, j), (i, j + 1), (i + 1, j + 1), (i + 1, j), the same order
                    // draw passes to corner.
                    vertices[quad + 8] = sprites[0].getU()
                            + (sprites[0].getU2() - sprites[0].getU())
                            * coords[i][j + 1][0];
                    vertices[quad + 9] = sprites[0].getV()
                            + (sprites[0].getV2() - sprites[0].getV())
                            * coords[i][j + 1][1];
                    vertices[quad + 13] = sprites[0].getU()
                            + (sprites[0].getU2() - sprites[0].getU())
                            * coords[i + 1][j + 1][0];
                    vertices[quad + 14] = sprites[0].getV()
                            + (sprites[0].getV2() - sprites[0].getV())
                            * coords[i + 1][j + 1][1];
                    vertices[quad + 18] = sprites[0].getU()
                            + (sprites[0].getU2() - sprites[0].getU())
                            * coords[i + 1][j][0];
                    vertices[quad + 19] = sprites[0].getV()
                            + (sprites[0].getV2() - sprites[0].getV())
                            * coords[i + 1][j][1];
                }
            }
        }

        /**
         * Places the leaf on a board cell and restarts it. Each base offset gets its own jitter in
         * [-0.5, 0.5).
         */
        public void setPosition(final int column, final int row) {
            x = game.columnToX(column);
            y = game.rowToY(row);
            time = 0f;
            done = false;
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    baseX[i][j] = Leaves.this.baseX[i][j] + MathUtils.random() - 0.5f;
                    baseY[i][j] = Leaves.this.baseY[i][j] + MathUtils.random() - 0.5f;
                }
            }
        }

        /**
         * Each of the 4 by 4 pieces of the broken ice drifts from its place in the cell by its base
         * offset, in units of scale tenths of a cell per second.
         */
        void draw() {
            // unit already includes time, so each piece moves in a straight line: with a cell of
            // 60, unit is 4.2 * time, and a base offset of 5 has moved 5 * 4.2 * 0.7 = 14.7 pixels
            // when the leaf ends.
            final float unit = game.cellSize * scale / 10f * time;
            // tint is shared by every leaf, so its alpha is set and packed right before this
            // leaf's vertices are written.
            tint.a = curve.evaluate(time);
            final float color = tint.toFloatBits();
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    final int quad = (columns * j + i) * 4 * 5;
                    // All four corners of a piece get the same offset, so each piece moves without
                    // stretching.
                    corner(quad, i, j, baseX[i][j] * unit, baseY[i][j] * unit, color);
                    corner(quad + 5, i, j + 1, baseX[i][j] * unit, baseY[i][j] * unit, color);
                    corner(quad + 10, i + 1, j + 1, baseX[i][j] * unit, baseY[i][j] * unit, color);
                    corner(quad + 15, i + 1, j, baseX[i][j] * unit, baseY[i][j] * unit, color);
                }
            }
            // One call submits all 16 quads; the texture must be the one holding sprites[0], whose
            // coordinates were baked.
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
            // Position and offsets are left as they were, so setPosition must follow each obtain.
            time = 0f;
            done = true;
        }
    }

}
