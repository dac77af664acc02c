/*
 * Draws ten fireflies, each walking a random five-knot spline across the board over eight seconds
 * while fading in and out. update advances every firefly's age and draws the ones still on their
 * eight-second path. Once a firefly's age passes its random ten-to-twelve-second life, it respawns
 * on a fresh path, so each one sits invisible for two to four seconds between flights.
 */
package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.core.animation.CubicSpline;
import com.solvilix.screen.SceneManager;
import com.solvilix.board.Game;

// Fireflies drifting along random spline paths over the board, fading in and out.
public final class FireflySwarm {
    final Firefly[] fireflies;
    final int capacity = 10;

    SceneManager context;

    public FireflySwarm(SceneManager context) {
        // The array must exist and context must be set before the loop, because each Firefly
        // constructor reads context for its sprite and sizes.
        fireflies = new Firefly[capacity];
        this.context = context;
        for (int i = 0; i < capacity; i++) {
            fireflies[i] = new Firefly();
        }
    }

    public final void update(float delta) {
        for (int i = 0; i < fireflies.length; i++) {
            Firefly firefly = fireflies[i];
            float alpha;

            firefly.age = firefly.age + delta;

            // Example: at age 1 alpha is 0.5, from 2 to 6 it is 1, at age 7 it is 0.5 again, and
            // it reaches 0 at 8, where the spline's last knot lies.
            if (firefly.age < firefly.lifeSpan) {
                if (firefly.age < firefly.fadeInEnd) {
                    alpha = firefly.age / 2f;
                } else if (firefly.age < firefly.fadeOutStart) {
                    alpha = 1f;
                } else {
                    alpha = (firefly.lifeSpan - firefly.age) / 2f;
                }
                firefly.tint.a = alpha;
                context.batch.setColor(firefly.tint);
                // The splines are evaluated at age itself, since the knot times run 0, 2, 4, 6, 8
                // to match lifeSpan.
                context.batch.draw(firefly.sprite, firefly.xCurve.evaluate(firefly.age), firefly.yCurve.evaluate(firefly.age), firefly.size, firefly.size);
            } else if (firefly.age > firefly.life) firefly.respawn();
        }
    }

    final class Firefly {
        final int segmentCount = 5;
        final float knotInterval = 2f;
        final float sizeRatio = 0.15f;
        final float drift = 1f;
        final float minLife = 10f;
        final float maxLife = 12f;
        final float fadeInEnd = 2f;
        final float fadeOutStart = 6f;
        final float lifeSpan = 8f;
        CubicSpline xCurve, yCurve;
        com.badlogic.gdx.graphics.g2d.TextureRegion sprite;
        float cellWidth, size, life, age;
        float[] knotTimes, knotX, knotY;
        Color tint;

        Firefly() {
            sprite = context.atlas.findRegion("elements/firefly");
            // cellWidth is one board cell's width in screen pixels, and size is 0.15 of that.
            cellWidth = context.screenWidth / Game.boardWidth;
            size = cellWidth * sizeRatio;
            tint = new Color(1f, 1f, 1f, 1f);
            respawn();
            // Starting at lifeSpan hides a new firefly until its life passes, so first flights
            // begin after a random 2 to 4 seconds rather than all at once.
            age = lifeSpan;
        }

        final void respawn() {
            // The first knot is a random point inside the board rectangle centred on screen; later
            // knots may wander outside it.
            float angle, x = (context.screenWidth - Game.boardWidth * cellWidth) / 2f + com.badlogic.gdx.math.MathUtils.random(Game.boardWidth * cellWidth),
                  y = (context.screenHeight - Game.boardHeight * cellWidth) / 2f + com.badlogic.gdx.math.MathUtils.random(Game.boardHeight * cellWidth);

            // knot buffers are allocated once and reused on every respawn
            if (knotTimes == null) knotTimes = new float[segmentCount];
            if (knotX == null) knotX = new float[segmentCount];
            if (knotY == null) knotY = new float[segmentCount];

            knotTimes[0] = 0f;
            knotX[0] = x;
            knotY[0] = y;
            for (int i = 1; i < segmentCount; i++) {
                angle = com.badlogic.gdx.math.MathUtils.random(com.badlogic.gdx.math.MathUtils.PI2);
                // Each later knot steps one cell (drift × cellWidth) in a random direction.
                x += com.badlogic.gdx.math.MathUtils.cos(angle) * drift * cellWidth;
                y += com.badlogic.gdx.math.MathUtils.sin(angle) * drift * cellWidth;
                knotX[i] = x;
                knotY[i] = y;
                knotTimes[i] = knotTimes[i - 1] + knotInterval;
            }
            // The splines are built once and then refitted in place with set, reading the reused
            // knot arrays.
            if (xCurve == null) xCurve = new CubicSpline(knotTimes, knotX, segmentCount);
            else xCurve.set(knotTimes, knotX, segmentCount);

            if (yCurve == null) yCurve = new CubicSpline(knotTimes, knotY, segmentCount);
            else yCurve.set(knotTimes, knotY, segmentCount);

            life = com.badlogic.gdx.math.MathUtils.random(minLife, maxLife);
            age = 0f;
        }
    }
}
