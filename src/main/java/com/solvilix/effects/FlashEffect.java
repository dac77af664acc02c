/*
 * Runs a looping flash image through four phases: it waits hidden for 3 seconds, fades in over
 * 0.4, holds fully opaque for 3 and fades out over 0.4. It then jumps to a new random spot and
 * waits again. render tints the shared batch for the current phase before drawing through
 * ImageWidget.
 */
package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.ImageWidget;

public final class FlashEffect extends ImageWidget {
    int phase = FlashPhase.IDLE;
    float holdTime = 3f;
    float waitTime = 3f;
    float fadeTime = 0.4f;
    float elapsed = 0f;

    public FlashEffect(SceneManager context, String texture) {
        super(context, texture, context.designWidth * com.badlogic.gdx.math.MathUtils.random(0.1f, 0.9f), context.designHeight * com.badlogic.gdx.math.MathUtils.random(0.05f, 0.5f), 80f, 18f);
    }

    @Override
    public final void render(float delta) {
        elapsed += delta;
        if (phase == FlashPhase.IDLE) {
            if (elapsed >= waitTime) {
                elapsed = 0f;
                phase = FlashPhase.FADE_IN;
            }
            // Returning here skips super.render, so nothing is drawn while idle.
            return;
        } else if (phase == FlashPhase.FADE_IN) {
            game.batch.setColor(1f, 1f, 1f, elapsed / fadeTime);
            if (elapsed >= fadeTime) {
                elapsed = 0f;
                phase = FlashPhase.HOLD;
            }
        } else if (phase == FlashPhase.HOLD) {
            game.batch.setColor(Color.WHITE);
            if (elapsed >= holdTime) {
                elapsed = 0f;
                phase = FlashPhase.FADE_OUT;
            }
        } else if (phase == FlashPhase.FADE_OUT) {
            game.batch.setColor(1f, 1f, 1f, 1f - elapsed / fadeTime);
            if (elapsed >= fadeTime) {
                elapsed = 0f;
                phase = FlashPhase.IDLE;
                float baseX = game.designWidth * com.badlogic.gdx.math.MathUtils.random(0.1f, 0.9f);
                float baseY = game.designHeight * com.badlogic.gdx.math.MathUtils.random(0.2f, 0.8f);
                // The bounds are an 80 by 18 design-unit box starting 40 left of and 9 below the
                // new point, scaled to the screen, so the relocated flash sits within 20–80% of
                // the design height.
                bounds.set((baseX - 40f) * game.scale, (baseY - 9f) * game.scale, 80f * game.scale, 18f * game.scale);
            }
        }
        super.render(delta);
    }

    static final class FlashPhase {
        public static final int IDLE = 1;
        public static final int FADE_IN = 2;
        public static final int HOLD = 3;
        public static final int FADE_OUT = 4;

        protected FlashPhase() {
        }
    }
}
