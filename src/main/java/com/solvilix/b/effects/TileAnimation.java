/*
 * Draws a tile for a collection type through the batch's custom shader, combining border, image
 * and mask textures chosen by type + 1, while the collection itself is looked up by type. reset
 * starts a one-second part animation and, if the collection is full, a five-second spotlight glow.
 * render advances both timers by each frame's delta and feeds the shader values computed from them
 * and from the collection's fill state, then returns the batch to the default shader.
 */
package com.solvilix.b.effects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.solvilix.view.Dialog;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.InertWidget;
import com.solvilix.game.GameApp;
import com.solvilix.board.Collection;

public final class TileAnimation extends InertWidget {
    private final Collection collection;
    private boolean playing = false;
    private float animTime = 0.0f;
    private float glowTime = 0.0f;
    private boolean glowing = false;
    private Texture frontTexture;
    private Texture backTexture;
    private Texture baseTexture;
    private final ImageWidget frontEffect;
    private final ImageWidget backEffect;
    private final TextureRegion backRegion;

    public TileAnimation(Dialog dialog, int type, float x, float y) {
        super(dialog.context);
        frontTexture = (Texture) game.assets.get(GameApp.bordersFileName(type + 1));
        backTexture = (Texture) game.assets.get(GameApp.imageFileName(type + 1));
        baseTexture = (Texture) game.assets.get(GameApp.maskFileName(type + 1));
        // Only the border and image textures get linear filtering; the mask keeps whatever filter
        // it already had.
        frontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        backTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        final Texture img = baseTexture;
        final TextureRegion frontRegion = new TextureRegion(img);
        // scale the image down to fit within 160x160
        float scale = 1.0f;
        // Example: if img.getWidth() is 320 and img.getHeight() is 200, scale = min(0.5, 0.8) = 0.5, so both sides
        // shrink by the same factor.
        if (img.getWidth() > 160)
            scale = 160f / (float) img.getWidth();
        if (img.getHeight() > 160)
            scale = Math.min(160f / (float) img.getHeight(), scale);
        frontEffect = new ImageWidget(this.game, frontRegion, x, y, img.getWidth() * scale, img.getHeight() * scale);

        // The collection index is type itself, one lower than the index passed to the file-name
        // lookups above.
        collection = dialog.context.game.state.collections.collections.get(type);
        backRegion = new TextureRegion(backTexture);
        backEffect = new ImageWidget(this.game, backRegion, x, y, img.getWidth() * scale, img.getHeight() * scale);
    }

    public final void reset() {
        playing = true;
        animTime = 0.0f;
        // Whether to glow is decided once, from the fill state at reset time, and is not
        // re-checked while the glow runs.
        glowing = collection.isFull();
        glowTime = 0.0f;
    }

    @Override
    public final void render(float delta) {
        this.game.batch.shaders.apply();
        this.game.batch.shaders.bindTextures(backTexture, frontTexture, baseTexture);
        if (playing) {
            animTime += delta;
            // At animTime 0.25 the values are the filled count, sin(pi/4)/2 ≈ 0.354, 0.5, and 0.75
            // if full or 1 otherwise. The sine term peaks at 0.5 when animTime is 0.5, the ramp
            // reaches 1 at that point and holds, and the fade falls toward 0 over the second.
            game.batch.shaders.setPartParams(collection.getFilledCount(),
                    MathUtils.sin(MathUtils.PI * ((animTime) / 1.0f)) / 2.0f,
                    animTime > 0.5f ? 1.0f : (animTime / 1.0f) * 2.0f,
                    collection.isFull() ? 1.0f - (animTime / 1.0f) : 1.0f);
            // The last frame can carry animTime just past 1, so the fade and sine values on that
            // frame can fall slightly below 0.
            if (animTime > 1.0f) {
                playing = false;
                animTime = 0.0f;
            }
        } else {
            // Idle frames pass one more than the filled count and zero for both animation values.
            game.batch.shaders.setPartParams(collection.getFilledCount() + 1, 0.0f, 0.0f, collection.isFull() ? 0.0f : 1.0f);
        }
        frontEffect.render(delta);
        if (glowing) {
            glowTime += delta;
            game.batch.applySpotlight(0.7f, backRegion);
            // The spot value moves from -0.5 at the start to 2.5 after five seconds.
            game.batch.setSpot(glowTime * 0.6f - 0.5f);
            backEffect.render(delta);
            if (glowTime > 5.0f) {
                glowing = false;
                glowTime = 0.0f;
            }
        }
        // Clearing the shader keeps these parameters from affecting later batch draws.
        game.batch.setShader((com.badlogic.gdx.graphics.glutils.ShaderProgram) null);
    }
}
