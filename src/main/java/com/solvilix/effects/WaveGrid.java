package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.solvilix.editor.BoardScreen;
import java.util.ArrayList;

// Splits a box region into a grid of quads; each patch holds the vertex data
// and randomized per-piece values around baseX/baseY.
// A broken box: the pieces of each patch fly apart and fade.
public final class WaveGrid {
    // Rendering references
    BoardScreen owner;
    final com.badlogic.gdx.graphics.Texture texture; // Texture of the regions
    final com.badlogic.gdx.graphics.g2d.TextureRegion[] regions;

    // Grid of 2 columns by 3 rows
    int rows = 3;
    /**
     * The literal indices below, in baseX, baseY and the moved uvs points, assume exactly 2
     * columns by 3 rows.
     */
    int columns = 2;
    final float spacingRatio = 1.3f; // Cell size / step size ratio
    final float stepSize;

    // Grid points in [0..1], (columns+1) x (rows+1), used to compute vertex texture coordinates
    public final float[][][] uvs;
    final float[][] baseX;  // Base horizontal value per piece
    final float[][] baseY;  // Base vertical value per piece
    final float lift = -12.0f;

    // Active patches
    public ArrayList<Patch> patches = new ArrayList();
    public final Pool<Patch> pool;

    public WaveGrid(BoardScreen owner) {
        // There is one more point than pieces in each direction: 3 x 4 points for 2 x 3 pieces.
        this.uvs = new float[this.columns + 1][this.rows + 1][2];
        this.baseX = new float[this.columns][this.rows];
        this.baseY = new float[this.columns][this.rows];

        this.owner = owner;
        // With cellSize 65, stepSize is 50.
        this.stepSize = owner.cellSize / this.spacingRatio;
        this.regions = owner.boxSprites;
        this.texture = this.regions[0].getTexture();

        // Regular grid points in [0..1]
        for (int col = 0; col < this.columns + 1; ++col) {
            for (int row = 0; row < this.rows + 1; ++row) {
                // For example, uvs[2][3] is (1,1) and uvs[1][1] starts as (0.5, 0.333).
                this.uvs[col][row][0] = (float)col / (float)this.columns;
                this.uvs[col][row][1] = (float)row / (float)this.rows;
            }
        }
        // Move two inner points off the regular grid
        this.uvs[1][1][0] = 0.4f;
        this.uvs[1][1][1] = 0.25f;
        this.uvs[1][2][0] = 0.6f;
        this.uvs[1][2][1] = 0.75f;

        // Left column
        this.baseX[0][0] = -4.0f;
        this.baseY[0][0] = 5.0f;
        this.baseX[0][1] = -2.0f;
        this.baseY[0][1] = 7.0f;
        this.baseX[0][2] = -1.0f;
        this.baseY[0][2] = 9.0f;
        // Mirrored for right column
        this.baseX[1][0] = 4.0f;
        this.baseY[1][0] = 5.0f;
        this.baseX[1][1] = 2.0f;
        this.baseY[1][1] = 7.0f;
        this.baseX[1][2] = 1.0f;
        this.baseY[1][2] = 9.0f;

        this.pool = new Pool<Patch>(){

            @Override
            protected final Patch newObject() {
                return new Patch();
            }
        };
    }

    final float pointU(int regionIndex, int col, int row) {
        // Interpolates between the region's u and u2 by the point's x. With u 0.2, u2 0.4 and x 0.4,
        // the result is 0.28.
        return this.regions[regionIndex].getU() + (this.regions[regionIndex].getU2() - this.regions[regionIndex].getU()) * this.uvs[col][row][0];
    }

    final float pointV(int regionIndex, int col, int row) {
        return this.regions[regionIndex].getV() + (this.regions[regionIndex].getV2() - this.regions[regionIndex].getV()) * this.uvs[col][row][1];
    }

    public final void clear() {
        for (int i = this.patches.size() - 1; i >= 0; --i) {
            this.pool.free(this.patches.get(i));
            this.patches.remove(i);
        }
    }

    /**
     * Advances, draws and frees the patches. A patch lasts one second and fades out over it.
     */
    public final void update(float delta) {
        for (int i = this.patches.size() - 1; i >= 0; --i) {
            Patch patch = this.patches.get(i);
            patch.time += delta;
            if (patch.time > 1.0f) {
                this.pool.free(patch);
                this.patches.remove(i);
            } else {
                patch.draw();
            }
        }
    }

    public final class Patch implements Pool.Poolable {
        public float[] vertices;
        // Per-piece values, randomized around baseX/baseY
        public final float[][] jitterX;
        public final float[][] jitterY;
        // Board position of the patch
        public float x;
        public float y;
        public float time;
        public boolean done;

        Patch() {
            this.jitterX = new float[WaveGrid.this.columns][WaveGrid.this.rows];
            this.jitterY = new float[WaveGrid.this.columns][WaveGrid.this.rows];
            this.time = 0.0f;
            this.done = true;
            // Each piece is a quad of 4 vertices with 5 floats each, so 2*3*4*5 = 120 floats.
            this.vertices = new float[WaveGrid.this.columns * WaveGrid.this.rows * 4 * 5];
            float blend = Color.WHITE.toFloatBits();
            this.buildVertices(0);
            for (int i = 0; i < WaveGrid.this.columns * WaveGrid.this.rows * 4; ++i) {
                // Slot 2 of every vertex holds blend. buildVertices never writes it, so it
                // survives respawns.
                this.vertices[i * 5 + 2] = blend;
            }
        }

        private void buildVertices(int regionIndex) {
            for (int col = 0; col < WaveGrid.this.columns; ++col) {
                for (int row = 0; row < WaveGrid.this.rows; ++row) {
                    // 20 is 4 vertices times 5 floats and must change with the stride. Col 1, row
                    // 2 starts at (2*2+1)*20 = 100.
                    int base = (WaveGrid.this.columns * row + col) * 20;
                    // Slots 3 and 4 of each vertex take coordinates, with corners in the order
                    // (col,row), (col,row+1), (col+1,row+1), (col+1,row).
                    this.vertices[base + 3] = WaveGrid.this.pointU(regionIndex, col, row);
                    this.vertices[base + 4] = WaveGrid.this.pointV(regionIndex, col, row);
                    this.vertices[base + 8] = WaveGrid.this.pointU(regionIndex, col, row + 1);
                    this.vertices[base + 9] = WaveGrid.this.pointV(regionIndex, col, row + 1);
                    this.vertices[base + 13] = WaveGrid.this.pointU(regionIndex, col + 1, row + 1);
                    this.vertices[base + 14] = WaveGrid.this.pointV(regionIndex, col + 1, row + 1);
                    this.vertices[base + 18] = WaveGrid.this.pointU(regionIndex, col + 1, row);
                    this.vertices[base + 19] = WaveGrid.this.pointV(regionIndex, col + 1, row);
                }
            }
        }

        public final void spawn(int regionIndex, int column, int row) {
            // Coordinates are rebuilt for the chosen region on every spawn; the constructor only
            // fills region 0.
            this.buildVertices(regionIndex);
            this.x = WaveGrid.this.owner.columnToX(column);
            this.y = WaveGrid.this.owner.rowToY(row);
            this.time = 0.0f;
            this.done = false;
            for (int c = 0; c < WaveGrid.this.columns; ++c) {
                for (int r = 0; r < WaveGrid.this.rows; ++r) {
                    // Each value is its base plus MathUtils.random(4) minus 2, redrawn on every spawn.
                    this.jitterX[c][r] = WaveGrid.this.baseX[c][r] + com.badlogic.gdx.math.MathUtils.random(4.0f) - 2.0f;
                    this.jitterY[c][r] = WaveGrid.this.baseY[c][r] + com.badlogic.gdx.math.MathUtils.random(4.0f) - 2.0f;
                }
            }
        }

        /**
         * Each piece of the broken box flies off by its jitter, pulled down by lift, in units
         * of a tenth of stepSize: a piece with jitter (4, 7) is at (4, -5) units after one second.
         */
        final void draw() {
            float unit = WaveGrid.this.stepSize / 10.0f * this.time;
            float blend = Color.toFloatBits(1.0f, 1.0f, 1.0f, 1.0f - this.time);
            for (int col = 0; col < WaveGrid.this.columns; ++col) {
                for (int row = 0; row < WaveGrid.this.rows; ++row) {
                    float dx = this.jitterX[col][row] * unit;
                    float dy = (this.jitterY[col][row] + WaveGrid.this.lift * this.time) * unit;
                    int base = (WaveGrid.this.columns * row + col) * 20;
                    this.corner(base, col, row, dx, dy, blend);
                    this.corner(base + 5, col, row + 1, dx, dy, blend);
                    this.corner(base + 10, col + 1, row + 1, dx, dy, blend);
                    this.corner(base + 15, col + 1, row, dx, dy, blend);
                }
            }
            WaveGrid.this.owner.batch.draw(WaveGrid.this.texture, this.vertices, 0, this.vertices.length);
        }

        private void corner(int at, int col, int row, float dx, float dy, float blend) {
            float size = WaveGrid.this.owner.cellSize;
            this.vertices[at] = this.x + WaveGrid.this.uvs[col][row][0] * size + dx;
            // v grows down the region, so grid row 0 is the top edge of the cell.
            this.vertices[at + 1] = this.y + (1.0f - WaveGrid.this.uvs[col][row][1]) * size + dy;
            this.vertices[at + 2] = blend;
        }

        /**
         * Reset marks the patch done; only spawn sets it live.
         */
        @Override
        public final void reset() {
            this.time = 0.0f;
            this.done = true;
        }
    }

}
