/*
 * Plays a short pulse on an image: after startPulse, render raises scale along a sine from 1 up to
 * 2 at 0.2 seconds and back to 1 at 0.4 seconds, then stops.
 */
package com.solvilix.ui;

import com.badlogic.gdx.math.MathUtils;
import com.solvilix.screen.SceneManager;

public final class PulseButton extends ScaledImage {
    private static float duration = .4f;
    private float total = 0f;
    private boolean playing = false;

    public PulseButton(SceneManager gameScreen, String imageName, float centerX, float centerY,
                       float width,
                       float height) {
        super(gameScreen, imageName, centerX, centerY, width, height);
    }

    public final void startPulse() {
        if (playing) {
            if (total > duration / 2) {
                // Restarting past the midpoint mirrors the time so the scale does not jump: 0.3
                // seconds becomes 0.1, where the sine has the same value, and the scale then grows
                // again.
                total = duration - total;
            }
        } else {
            total = 0f;
            playing = true;
        }
    }

    @Override
    public final void render(float delta) {
        if (playing) {
            total += delta;
            scale = MathUtils.sin((float) Math.PI * (total / duration)) + 1f;
            if (total >= duration) {
                scale = 1.0f;
                total = 0f;
                playing = false;
            }
        }
        super.render(delta);
    }
}
