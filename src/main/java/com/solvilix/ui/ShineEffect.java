/*
 * Draws a 100 by 50 unit rectangle centered on the given point, passing to the batch's setSpot a
 * timer that repeatedly runs from -1 up to a random limit and then restarts. The batch's shader is
 * saved before the draw and restored after it, so later widgets use whichever shader was active
 * before.
 */
package com.solvilix.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.solvilix.screen.SceneManager;

public final class ShineEffect extends InertWidget {
    float timer = -1;
    final TextureRegion image;
    final Texture texture;
    final float minDelay;
    final float randomRange;
    final Rectangle bounds;
    float nextFlash;

    public ShineEffect(SceneManager gameScreen, String imageName, float x, float y) {
        super(gameScreen);
        this.image = game.atlas.findRegion(imageName);
        this.texture = image.getTexture();
        bounds = new Rectangle(game.scale * (x - 50f),
                game.scale * (y - 25f),
                game.scale * 100f,
                game.scale * 50f);
        minDelay = 1;
        randomRange = 1;
        // Each cycle waits minDelay plus the value returned by MathUtils.random(randomRange).
        nextFlash = minDelay + MathUtils.random(randomRange);
    }

    @Override
    public final void render(float delta) {
        timer += delta;
        ShaderProgram prev = game.batch
                .getShader();
        game.batch.applyDefaults();
        game.batch.applyRegion(image);
        // With minDelay and randomRange both 1, each cycle lasts between 2 and 3 seconds, since
        // the timer restarts at -1.
        if (timer > nextFlash) {
            timer = -1;
            nextFlash = minDelay + MathUtils.random(randomRange);
        }
        game.batch.setSpot(timer);
        game.batch.draw(texture,
                bounds.x, bounds.y,
                bounds.width,
                bounds.height
        );
        game.batch.setShader(prev);
    }
}
