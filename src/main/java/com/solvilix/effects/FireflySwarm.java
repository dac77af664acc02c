package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.core.animation.CubicSpline;
import com.solvilix.screen.SceneManager;
import com.solvilix.board.Game;

// Fireflies drifting along random spline paths over the board, fading in and out.
public final class FireflySwarm {
    /**
     * A fixed set of ten fireflies is reused forever, and none are created after construction.
     */
    final Firefly[] fireflies;
    final int capacity = 10;

    SceneManager context;

    public FireflySwarm(SceneManager context) {
        fireflies = new Firefly[capacity];
        this.context = context;
        for (int i = 0; i < capacity; i++) {
            fireflies[i] = new Firefly();
        }
    }

    public final void update(float delta) {
        for (int i = 0; i < fireflies.length; i++) {
            Firefly f = fireflies[i];
            float alpha;

            f.age = f.age + delta;

            // Drawn only during the first lifeSpan seconds (8). Alpha is age/2 up to 2 s, 1 until
            // 6 s, then (8 - age)/2, for example 0.5 at 7 s.
            if (f.age < f.lifeSpan) {
                if (f.age < f.fadeInEnd) {
                    alpha = f.age / 2f;
                } else if (f.age < f.fadeOutStart) {
                    alpha = 1f;
                } else {
                    float fadeOutAge = f.lifeSpan - f.age;
                    alpha = fadeOutAge / 2f;
                }
                f.tint.a = alpha;
                context.batch.setColor(f.tint);
                // Knots sit at 0, 2, 4, 6 and 8 s, so the path spans exactly the visible lifeSpan.
                context.batch.draw(f.sprite, f.xCurve.evaluate(f.age), f.yCurve.evaluate(f.age), f.halo, f.halo);
            } else if (f.age > f.life) f.respawn();
        }
    }

    final class Firefly {
        final int segmentCount = 5;
        final float glowPulse = 2f;
        final float pulseRate = 0.15f;
        final float drift = 1f;
        final float minLife = 10f;
        final float maxLife = 12f;
        final float fadeInEnd = 2f;
        final float fadeOutStart = 6f;
        final float lifeSpan = 8f;
        CubicSpline xCurve, yCurve;
        com.badlogic.gdx.graphics.g2d.TextureRegion sprite;
        float scale, halo, life, age;
        float[] knotTimes, knotX, knotY;
        Color tint;

        Firefly() {
            sprite = context.atlas.findRegion("elements/firefly");
            // scale is one board cell's width in screen pixels, and halo is 0.15 of that.
            scale = context.screenWidth / Game.boardWidth;
            halo = scale * pulseRate;
            tint = new Color(1f, 1f, 1f, 1f);
            respawn();
            // Setting age to lifeSpan starts every firefly hidden, so the first appearances are
            // staggered by their random life.
            age = lifeSpan;
        }

        final void respawn() {
            // The first knot lies at a random point inside the board area, which is centred on the
            // screen.
            float angle, x = (context.screenWidth - Game.boardWidth * scale) / 2f + com.badlogic.gdx.math.MathUtils.random(Game.boardWidth * scale),
                  y = (context.screenHeight - Game.boardHeight * scale) / 2f + com.badlogic.gdx.math.MathUtils.random(Game.boardHeight * scale);

            // knot buffers are allocated once and reused on every respawn
            if (knotTimes == null) knotTimes = new float[segmentCount];
            if (knotX == null) knotX = new float[segmentCount];
            if (knotY == null) knotY = new float[segmentCount];

            knotTimes[0] = 0f;
            knotX[0] = x;
            knotY[0] = y;
            for (int i = 1; i < segmentCount; i++) {
                angle = com.badlogic.gdx.math.MathUtils.random(6.2831855f);
                // Each later knot steps one cell (drift × scale) in a random direction.
                x += com.badlogic.gdx.math.MathUtils.cos(angle) * drift * scale;
                y += com.badlogic.gdx.math.MathUtils.sin(angle) * drift * scale;
                knotX[i] = x;
                knotY[i] = y;
                knotTimes[i] = knotTimes[i - 1] + glowPulse;
            }
            // Splines are built once and then refilled in place on later respawns.
            if (xCurve == null) xCurve = new CubicSpline(knotTimes, knotX, segmentCount);
            else xCurve.set(knotTimes, knotX, segmentCount);

            if (yCurve == null) yCurve = new CubicSpline(knotTimes, knotY, segmentCount);
            else yCurve.set(knotTimes, knotY, segmentCount);

            life = com.badlogic.gdx.math.MathUtils.random(minLife, maxLife);
            age = 0f;
        }
    }
}
