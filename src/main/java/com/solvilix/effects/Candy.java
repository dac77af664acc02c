/*
 * Keeps pooled candy particles, each drawing one atlas region a cell wide and high at the point
 * two curves give for the particle's own elapsed time. Particles come from pool, live in candies,
 * and clear hands every one back. CandyParticle.update sets done once time passes the end of
 * xCurve, and draws otherwise.
 */
package com.solvilix.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.solvilix.core.util.Curve;
import com.solvilix.editor.BoardScreen;

import java.util.ArrayList;

public final class Candy {

    public final class CandyParticle implements Pool.Poolable {

        public Curve xCurve = new Curve(), yCurve = new Curve();

        float        time   = 0f;
        public boolean          done   = true;

        public float   scale  = 0.4f;

        private CandyParticle() {
        }

        @Override
        public void reset() {
            xCurve.clear();
            yCurve.clear();
            time = 0f;
            done = false;
        }

        public void update(final float delta) {
            time += delta;
            // The lifetime comes from xCurve alone; yCurve is read at the same time.
            if (time > xCurve.endTime()) {
                done = true;
            } else {
                game.batch.draw(texture, xCurve.evaluate(time),
                        yCurve.evaluate(time), game.cellSize,
                        game.cellSize);
            }
        }
    }

    public BoardScreen                              game;
    public ArrayList<CandyParticle>               candies;
    public final Pool<CandyParticle> pool;

    TextureRegion texture;

    public Candy(BoardScreen gameScreen) {
        candies = new ArrayList<CandyParticle>();
        game = gameScreen;
        texture = gameScreen.atlas.findRegion("elements/candy");

        pool = new Pool<Candy.CandyParticle>() {
            @Override
            protected final CandyParticle newObject() {
                return new CandyParticle();
            }
        };
    }

    public void clear() {
        // Walking backwards lets remove(i) run without skipping entries.
        for (int i = candies.size() - 1; i >= 0; i--) {
            pool.free(candies.get(i));
            candies.remove(i);
        }
    }
}
