/*
 * Fires a one-shot burst of sparks from an EffectConfig. Each spark gets a random upward speed,
 * sideways drift and start offset at construction. render then pulls each spark down by scaled
 * gravity, moves it and draws it tinted and rotated until the config's lifetime has passed, after
 * which nothing is drawn.
 */
package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.InertWidget;
import com.solvilix.board.Game;

public final class SparkleEmitter extends InertWidget {
    final float gravity;
    float width, height;
    EffectConfig config;
    com.badlogic.gdx.graphics.g2d.TextureRegion texture;
    Spark[] sparks;
    private float elapsed;

    public SparkleEmitter(SceneManager context, EffectConfig item) {
        super(context);
        config = item;
        gravity = config.gravity * game.scale;
        texture = context.atlas.findRegion(config.texturePath);
        sparks = new Spark[config.count];
        for (int i = 0; i < config.count; i++) {
            sparks[i] = new Spark(config.baseX, config.baseY);
        }
        elapsed = 0f;
    }

    @Override
    public final void render(float delta) {
        if (elapsed > config.lifetime) return;

        elapsed += delta;
        for (Spark spark : sparks) {
            // Velocity is updated before position, so gravity affects this frame's step.
            spark.velocityY += gravity * delta;
            spark.x += spark.velocityX * delta;
            spark.y += spark.velocityY * delta;

            game.batch.setColor(spark.color);
            game.batch.draw(texture, spark.x, spark.y, 0f, 0f, width, height, 1f, 1f, spark.rotation);
        }
        // Restores Color.WHITE so later draws are not tinted by the last spark.
        game.batch.setColor(Color.WHITE);
    }

    final class Spark {
        Color color;
        float rotation, velocityX, velocityY, x, y;

        Spark(float baseX, float baseY) {
            velocityX = com.badlogic.gdx.math.MathUtils.random(config.minDriftX, config.maxDriftX) * game.scale;
            velocityY = com.badlogic.gdx.math.MathUtils.random(config.minVelocityY, config.maxVelocityY) * game.scale;
            x = (baseX + com.badlogic.gdx.math.MathUtils.random(config.minOffset, config.maxOffset)) * game.scale;
            y = baseY * game.scale;
            color = config.colors[Game.randomInt(config.colors.length)];
            // width and height are shared by all sparks and recomputed identically for each one;
            // height keeps the region's aspect ratio, e.g. width 25 on a 50 by 40 region gives 20.
            width = config.width * game.scale;
            height = width / texture.getRegionWidth() * texture.getRegionHeight();
            // Spinning sparks get a random whole-degree angle from 0 to 360.
            rotation = config.spinning ? com.badlogic.gdx.math.MathUtils.random(360) : 0f;
        }
    }
}
