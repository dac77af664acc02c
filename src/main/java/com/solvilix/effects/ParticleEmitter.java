/*
 * Keeps a pool of copies of one loaded particle effect and moves each launched copy across the
 * board. spawn and spawnDelayed take a particle from the pool, launch it from a point in a
 * direction and add it to activeParticles. update counts down any start delay, then moves and
 * draws the particle until its effect completes, and returns finished particles to the pool. An
 * optional sound set with setSound plays when a particle's delay ends.
 */
package com.solvilix.effects;

import com.badlogic.gdx.utils.Array;
import com.solvilix.editor.BoardScreen;

/**
 * Pooled particle effects that move in a fixed direction or toward a target,
 * with an optional start delay and sound.
 */
public final class ParticleEmitter {
    public final Array<Particle> activeParticles;
    public final com.badlogic.gdx.utils.Pool<Particle> pool;
    com.badlogic.gdx.audio.Sound sfx;
    BoardScreen context;
    int repeatCount;
    com.badlogic.gdx.graphics.g2d.ParticleEffect template = new com.badlogic.gdx.graphics.g2d.ParticleEffect();

    /**
     * The sound and repeat count are shared by every particle of this emitter, including ones
     * already launched.
     */
    public final void setSound(com.badlogic.gdx.audio.Sound sound, int soundRepeat) {
        sfx = sound;
        repeatCount = soundRepeat;
    }

    /**
     * capacity is passed as the pool's initial capacity.
     */
    public ParticleEmitter(BoardScreen screen, String path, int capacity) {
        context = screen;
        // template must be loaded before the pool makes any Particle, since each one copies and
        // reads it.
        template = context.assets.get(path, com.badlogic.gdx.graphics.g2d.ParticleEffect.class);
        activeParticles = new Array<>();
        pool = new com.badlogic.gdx.utils.Pool(capacity) {
            @Override
            protected final Object newObject() {
                return new Particle();
            }
        };
    }

    public ParticleEmitter(BoardScreen screen, String path) {
        this(screen, path, 16);
    }

    public final void update(float delta) {
        // Iterating backwards lets removeIndex drop finished particles without skipping the next
        // one.
        for (int index = activeParticles.size - 1; index >= 0; --index) {
            Particle p = activeParticles.get(index);
            if (!p.finished) {
                if (p.delay > 0f) {
                    // The frame whose countdown reaches zero only starts the sound; movement and
                    // drawing begin on the next frame.
                    if ((p.delay -= delta) <= 0f) p.playSound();
                } else {
                    p.x += p.velocityX * delta;
                    p.y += p.velocityY * delta;
                    p.effect.setPosition(p.x, p.y);
                    // draw with delta both advances and renders the effect.
                    p.effect.draw(context.batch, delta);

                    if (p.effect.isComplete()) p.finished = true;
                }
            }
            if (p.finished) {
                activeParticles.removeIndex(index);
                pool.free(p);
            }
        }
    }

    public final void spawn(float x, float y, int direction) {
        Particle p = pool.obtain();
        // Targets are passed as zero, so a TARGET launch from here heads to the origin; a zero
        // delay plays the sound at once.
        p.launch(x, y, direction, 0f, 0f, 0f);
        activeParticles.add(p);
    }

    public final void spawnDelayed(float x, float y, int direction, float delay) {
        Particle p = pool.obtain();
        p.launch(x, y, direction, 0f, 0f, delay);
        activeParticles.add(p);
    }

    public final class Particle implements com.badlogic.gdx.utils.Pool.Poolable {
        public boolean finished = true;
        final float speed;
        float delay;
        com.badlogic.gdx.graphics.g2d.ParticleEffect effect;
        long soundId = -1;
        float velocityX = 0f;
        float velocityY = 0f;
        float x, y;

        public Particle() {
            // Particles travel 15 board cells per second in the fixed directions.
            speed = 15f * context.cellSize;
            effect = new com.badlogic.gdx.graphics.g2d.ParticleEffect(template);
            effect.reset();
            syncTemplate();
        }

        private void syncTemplate() {
            // X scales are rebuilt from the template on each call, so repeated launches multiply
            // by scale once instead of compounding.
            for (int i = 0; i < template.getEmitters().size; i++) {
                com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue ref = effect.getEmitters().get(i).getXScale();
                ref.setHigh(context.scale * template.getEmitters().get(i).getXScale().getHighMin(), template.getEmitters().get(i).getXScale().getHighMax() * context.scale);
                ref.setLow(context.scale * template.getEmitters().get(i).getXScale().getLowMin(), template.getEmitters().get(i).getXScale().getLowMax() * context.scale);
            }
        }

        /**
         * startDelay is the start delay in seconds. targetX and targetY are used only by TARGET.
         */
        public final void launch(float startX, float startY, int direction, float targetX, float targetY, float startDelay) {
            delay = startDelay;
            syncTemplate();
            effect.setPosition(startX, startY);
            this.x = startX;
            this.y = startY;
            float angle;
            // Emission angles point opposite to travel, e.g. moving up sets 270 degrees, so the
            // effect trails behind.
            if (direction == Direction.UP) {
                velocityX = 0f;
                velocityY = speed;
                angle = 270f;
            } else if (direction == Direction.DOWN) {
                velocityX = 0f;
                velocityY = -speed;
                angle = 90f;
            } else if (direction == Direction.LEFT) {
                velocityX = -speed;
                velocityY = 0f;
                angle = 0f;
            } else if (direction == Direction.RIGHT) {
                velocityX = speed;
                velocityY = 0f;
                angle = 180f;
            } else if (direction == Direction.NONE) {
                velocityX = 0f;
                velocityY = 0f;
                angle = 0f;
            } else if (direction == Direction.TARGET) {
                // The result is scaled by 360 / PI2, so a value of PI becomes 180.
                angle = com.badlogic.gdx.math.MathUtils.atan2(targetY - startY, targetX - startX) * 360f / com.badlogic.gdx.math.MathUtils.PI2;
                // Life and delay from the first emitter are in milliseconds, e.g. life 500 and
                // delay 100 give 0.6 s, so a target 300 pixels to the right is approached at 500
                // pixels per second; their sum must be positive.
                float leadTime = effect.getEmitters().first().getDelay().getLowMax();
                // time in seconds needed to reach the target
                float travelTime = (effect.getEmitters().first().getLife().getHighMax() + leadTime) / 1000f;
                velocityX = (targetX - startX) / travelTime;
                velocityY = (targetY - startY) / travelTime;
            } else {
                // An unrecognised direction leaves the velocity as it was and uses angle 0.
                angle = 0f;
            }
            for (com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter : effect.getEmitters()) {
                com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue ref = emitter.getAngle();
                // Each emitter's angle ranges are re-centred on angle while keeping their width,
                // e.g. 80–100 with angle 270 becomes 260–280, so repeated launches don't drift.
                float d = ref.getHighMax() - ref.getHighMin();
                ref.setHigh(angle - d / 2f, angle + d / 2f);
                d = ref.getLowMax() - ref.getLowMin();
                ref.setLow(angle - d / 2f, angle + d / 2f);
            }
            finished = false;
            if (delay <= 0f) {
                playSound();
            }
        }

        /**
         * Does nothing unless sound is enabled and an sfx is set. A repeatCount of zero or less
         * makes no repeat calls and leaves soundId unchanged.
         */
        final void playSound() {
            if (context.board.soundOn && sfx != null) {
                // Sound.stop halts every playing instance of this sound first; soundId keeps the
                // id from the last play.
                sfx.stop();
                for (int i = 0; i < repeatCount; i++) {
                    soundId = sfx.play();
                }
            }
        }

        @Override
        public final void reset() {
            // The pool calls this on free: the effect restarts and finished stays true until the
            // next launch.
            effect.reset();
            velocityX = 0.0f;
            velocityY = 0.0f;
            x = 0.0f;
            y = 0.0f;
            finished = true;
        }
    }
}
