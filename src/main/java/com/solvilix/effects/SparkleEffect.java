package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.solvilix.editor.BoardScreen;

/**
 * Text labels that rise and fade over one second. x and y are a board column and row.
 * BoardScreen shows the score of each match with them.
 */
public final class SparkleEffect
{
    public final class Sparkle implements Pool.Poolable
    {
        public String text;
        public Color color;
        public float time;
        public boolean alive;
        public float x;
        public float y;
        public final Color[] palette = new Color[]
                {
                        Color.WHITE, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN, Color.MAGENTA
                };

        Sparkle()
        {
            color = new Color(1, 1, 1, 1);
            time = 0;
            alive = false;
            x = 0;
            y = 0;
        }

        @Override
        public final void reset()
        {
            text = "";
            color.set(1, 1, 1, 1);
            time = 0;
            alive = false;
            x = 0;
            y = 0;
        }
    }

    BoardScreen game;

    public SparkleEffect(BoardScreen game)
    {
        this.game = game;
    }

    /**
     * Advances and draws in one pass. It iterates backwards so removeIndex does not skip the next
     * entry.
     */
    public final void update(float deltaSeconds)
    {
        // custom size
        game.font.getData().setScale(game.scale * 0.85f);
        for (int i = particles.size - 1; i >= 0; --i)
        {
            Sparkle sparkle = particles.get(i);
            sparkle.time += deltaSeconds;
            // Alpha is 1 - time, so it is 0.75 after a quarter second. Past one second the sparkle
            // is removed and freed to the pool in the same call.
            if (sparkle.time > 1)
            {
                sparkle.alive = false;
            }
            sparkle.color.set(sparkle.color.r, sparkle.color.g, sparkle.color.b, 1 - sparkle.time);
            if (!sparkle.alive)
            {
                particles.removeIndex(i);
                pool.free(sparkle);
            } else
            {
                // rises one cell per second above its cell
                float x = game.columnToX(sparkle.x + 0.5f);
                float y = game.rowToY(sparkle.y + 1.0f + sparkle.time);
                game.font.setColor(sparkle.color);
                // Centred on x and not wrapped: wrapping to no width would break the text every few characters.
                game.font.draw(game.batch, sparkle.text, x,
                        y, 0, 1, false);
                // reset custom color
                game.font.setColor(1, 1, 1, 1);
            }
        }
    }

    /**
     * Frees every sparkle to the pool, which resets it.
     */
    public final void clear()
    {
        for (int i = particles.size - 1; i >= 0; --i)
        {
            Sparkle sparkle = particles.get(i);
            pool.free(sparkle);
            particles.removeIndex(i);
        }
    }

    public final Array<Sparkle> particles = new Array<Sparkle>();
    public final Pool<Sparkle> pool = new Pool<Sparkle>()
            {
                @Override
                protected final Sparkle newObject()
                {
                    return new Sparkle();
                }
            };
}
