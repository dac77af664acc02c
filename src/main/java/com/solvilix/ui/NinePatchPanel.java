/*
 * Builds a nine-patch panel as a precomputed array of textured quads and draws it with one batch
 * call. Each constructor sets the border sizes and the scale field, then calls build, which cuts
 * both the atlas region and the screen rectangle into a 3 by 3 grid at the border lines. A filled
 * fraction below 1 keeps only the columns up to that fraction of the width, cutting the last kept
 * column part way, so the same panel can act as a bar fill.
 */
package com.solvilix.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.solvilix.core.DebugLog;
import com.solvilix.screen.SceneManager;

public final class NinePatchPanel extends InertWidget {
    protected Texture texture;
    /**
     * Five floats per vertex (x, y, packed colour, u, v), four vertices per quad, three quads per
     * column.
     */
    float[] vertices;
    private float scale = 1f;

    public NinePatchPanel(SceneManager gameScreen, String name, float x, float y, float height) {
        super(gameScreen);
        // With width 320 and side borders of 160, at scale 1 the left and right borders meet at
        // the center and the middle column has zero width.
        float w = 320f, h = height, sideBorder = 160f, topBorder = 120f, bottomBorder = 30f;
        build(gameScreen, name, x, y, w, h, sideBorder, sideBorder, topBorder, bottomBorder, 1f);
    }

    public NinePatchPanel(SceneManager gameScreen, String name, float x, float y, float width,
                          float height,
                          float borderSize) {
        super(gameScreen);
        // border is used twice: divided by the texture size for the uv insets, and multiplied
        // by game.scale and scale for the on-screen border size.
        float border = borderSize;
        // A border of exactly 100 shrinks the drawn borders to 75% of their size, while the
        // texture insets stay the same.
        if (borderSize == 100f) {
            scale = 0.75f;
        }
        float w = width, h = height;
        build(gameScreen, name, x, y, w, h, border, border, border, border, 1f);
    }

    public NinePatchPanel(SceneManager gameScreen, String name, float x, float y, float width,
                          float height, float borderSize, float filled, float scale) {
        super(gameScreen);
        float border = borderSize;
        this.scale = scale;
        float w = width, h = height;
        build(gameScreen, name, x, y, w, h, border, border, border, border, filled);
    }

    private void build(SceneManager gameScreen, String name, float x, float y, float width,
                       float height, float leftBorder,
                       float rightBorder, float topBorder, float bottomBorder, float filled) {
        // When the region is missing, only the error is logged, and texture and vertices are left
        // unset.
        TextureRegion image = game.atlas.findRegion(name);
        if (image == null)
            DebugLog.write("[Error] No Image", name);
        else {
            texture = image.getTexture();
            Rectangle bounds = new Rectangle(game.scale * (x - width / 2),
                    game.scale * (y - height / 2),
                    game.scale * width, game.scale * height);

            // Texture insets are the border sizes in texels divided by the full texture size,
            // offset from the region's own u and v; v1 is the region's V2 because rows start at
            // the bottom edge y1 while texture v grows downward.
            float u1 = image.getU(), u2 = leftBorder / texture.getWidth() + image.getU(),
                    u3 = image.getU2() - rightBorder / texture.getWidth(), u4 = image.getU2(),
                    v1 = image.getV2(), v2 = image.getV2() - bottomBorder / texture.getHeight(), v3 = image.getV() + topBorder / texture
                    .getHeight(), v4 = image.getV();
            int parts;
            float scaledLeft = leftBorder * game.scale * scale, scaledRight = rightBorder * game.scale * scale, scaledTop = topBorder *
                    game.scale * scale,
                    scaledBottom = bottomBorder * game.scale * scale;
            float x1 = bounds.x, x2 = bounds
                    .x + scaledLeft,
                    x3 = bounds
                            .x + bounds.width - scaledRight, x4 = bounds.x + bounds.width, y1 = bounds
                    .y, y2 = bounds.y + scaledBottom, y3 = bounds.y + bounds.height - scaledTop, y4 = bounds.y +
                    bounds
                            .height;
            float splitRatio;

            float uThreshLeft, uThreshRight;

            // a partly filled panel is cut off inside the column that holds the filled fraction
            if (filled < 1f) {
                // The thresholds are the fractions of the panel width where the left border ends
                // and the right border begins; game.scale cancels out of both.
                uThreshLeft = scaledLeft / bounds.width;
                uThreshRight = 1 - scaledRight / bounds.width;
                if (filled < uThreshLeft) {
                    parts = 1;
                    splitRatio = filled / uThreshLeft;
                    u2 = splitRatio * (u2 - u1) + u1;
                    x2 = x1 + splitRatio * (x2 - x1);
                } else if (filled < uThreshRight) {
                    parts = 2;
                    // Example: width 200 with 20-unit borders gives thresholds 0.1 and 0.9, so
                    // filled 0.5 keeps two columns with splitRatio 0.5, moving x3 to 100 units
                    // from the left edge and u3 proportionally between u2 and u3.
                    splitRatio = (filled - uThreshLeft) / (uThreshRight - uThreshLeft);
                    u3 = splitRatio * (u3 - u2) + u2;
                    x3 = x2 + splitRatio * (x3 - x2);
                } else {
                    parts = 3;
                    splitRatio = (filled - uThreshRight) / (1 - uThreshRight);
                    u4 = splitRatio * (u4 - u3) + u3;
                    x4 = x3 + splitRatio * (x4 - x3);
                }
            } else {
                parts = 3;
            }

            float[] xs = new float[]{x1, x2, x3, x4}, ys = new float[]{y1, y2, y3, y4},
                    us = new float[]{u1, u2, u3, u4}, vs = new float[]{v1, v2, v3, v4};
            VertexWriter edges = new VertexWriter(this, xs, ys, us, vs);
            // Columns times three rows times four vertices times five floats, so a full panel
            // needs 180 floats.
            vertices = new float[parts * 3 * 4 * 5];
            int j = 0;
            // Each quad lists its corners bottom-left, bottom-right, top-right, top-left, each in
            // white so the texture colours are unchanged.
            for (int u = 0; u < parts; u++) {
                for (int v = 0; v < 3; v++) {
                    vertices[j++] = edges.xs[u];
                    vertices[j++] = edges.ys[v];
                    vertices[j++] = Color.WHITE.toFloatBits();
                    vertices[j++] = edges.us[u];
                    vertices[j++] = edges.vs[v];
                    vertices[j++] = edges.xs[u + 1];
                    vertices[j++] = edges.ys[v];
                    vertices[j++] = Color.WHITE.toFloatBits();
                    vertices[j++] = edges.us[u + 1];
                    vertices[j++] = edges.vs[v];
                    vertices[j++] = edges.xs[u + 1];
                    vertices[j++] = edges.ys[v + 1];
                    vertices[j++] = Color.WHITE.toFloatBits();
                    vertices[j++] = edges.us[u + 1];
                    vertices[j++] = edges.vs[v + 1];
                    vertices[j++] = edges.xs[u];
                    vertices[j++] = edges.ys[v + 1];
                    vertices[j++] = Color.WHITE.toFloatBits();
                    vertices[j++] = edges.us[u];
                    vertices[j++] = edges.vs[v + 1];
                }
            }
        }
    }

    @Override
    public final void render(float delta) {
        game.batch.draw(texture, vertices, 0, vertices.length);
    }
}
