/*
 * Animates a button of fixed 70-unit height with a one-second breathing motion. Each frame the
 * width grows or shrinks by up to 2% while the height changes by the inverse factor, and bounds is
 * rebuilt around the stored center, so touch hit tests follow the current size.
 */
package com.solvilix.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.solvilix.screen.SceneManager;

public abstract class BreathingButton extends BaseButton {
    float scale = 1;
    final float amplitude = .02f;
    final float period = 1f;
    float time = 0, screenScale;

    public BreathingButton(SceneManager gameScreen, String imageName, float centerX, float centerY,
                           float width) {
        super(gameScreen, imageName, centerX, centerY, width, 70f);
        this.screenScale = game.scale;
    }

    @Override
    public final void render(float delta) {
        time += delta;
        // Example: at time 0.25 the sine is 1, so scale is 1.02 and the button is 2% wider and
        // about 2% shorter; at time 0.75 the reverse holds.
        this.scale = MathUtils.sin(MathUtils.PI2 * time / period) * amplitude + 1;
        bounds.set(screenScale * (centerX - width * scale / 2), screenScale * (centerY - height / scale / 2),
                screenScale * width * scale, screenScale * height / scale);
        if (image == null)
            return;
        if (pressedImage != null) {
            game.batch.draw(pressed ? pressedImage : image,
                    bounds.x, bounds.y,
                    bounds.width,
                    bounds.height
            );
        } else if (pressed) {
            game.batch.setColor(0.7f, 0.7f, 0.7f, 1f);
            game.batch.draw(image,
                    pressBounds.x, pressBounds.y,
                    pressBounds.width,
                    pressBounds.height
            );
            game.batch.setColor(Color.WHITE);
        } else {
            game.batch.draw(image,
                    bounds.x, bounds.y,
                    bounds.width,
                    bounds.height
            );
        }
    }
}
