/*
 * Draws drops that travel in a straight line from a start point to an end point over a set
 * duration, each rotated to face its direction of travel. spawn() takes a Drip from the pool,
 * fills its position, heading and velocity, and adds it to drips; each Drip's update() then moves
 * it and draws it into the owner's batch until its time runs out. clear() returns every listed
 * drip to the pool.
 */
package com.solvilix.effects;

import com.badlogic.gdx.utils.Pool;
import com.solvilix.editor.BoardScreen;
import java.util.ArrayList;

public final class DripEffect {
    public BoardScreen owner;
    public ArrayList<Drip> drips = new ArrayList();
    public final Pool<Drip> pool;
    final com.badlogic.gdx.graphics.g2d.TextureRegion texture;
    final float dropHeight;
    final float dropWidth;

    public DripEffect(BoardScreen owner) {
        this.pool = new Pool<Drip>(){

            @Override
            protected final Drip newObject() {
                return new Drip();
            }
        };
        this.owner = owner;
        this.texture = owner.atlas.findRegion("elements/drip");
        this.dropHeight = owner.cellSize * 0.6f;
        // Width keeps the region's width to height ratio. With cellSize 50, dropHeight is 30.
        this.dropWidth = this.dropHeight * this.texture.getRegionWidth() / this.texture.getRegionHeight();
    }

    public final void spawn(float fromX, float fromY, float toX, float toY, float duration) {
        Drip drip = this.pool.obtain();
        drip.x = fromX;
        drip.y = fromY;
        // Heading in degrees from the start point to the end point: from (0,0) to (30,40) it is
        // about 53.
        drip.rotation = com.badlogic.gdx.math.MathUtils.atan2(toY - fromY, toX - fromX) * 180.0f / com.badlogic.gdx.math.MathUtils.PI;
        drip.done = false;
        // Reset here because reset() only touches done, so a pooled drip keeps its old elapsed.
        drip.elapsed = 0.0f;
        drip.duration = duration;
        // Velocity spreads the path over time: from (0,0) to (30,40) in 0.5 gives (60,80). A duration
        // of 0 gives infinite or NaN values.
        drip.velocityX = (toX - fromX) / duration;
        drip.velocityY = (toY - fromY) / duration;
        this.drips.add(drip);
    }

    public final void clear() {
        for (int i = this.drips.size() - 1; i >= 0; --i) {
            this.pool.free(this.drips.get(i));
            this.drips.remove(i);
        }
    }

    public final class Drip
    implements Pool.Poolable {
        float elapsed;
        float x;
        float y;
        float velocityX;
        float velocityY;
        float rotation;
        /**
         * Default only; spawn() overwrites it with the caller's duration.
         */
        float duration = 0.5f;
        public boolean done = true;

        Drip() {
        }

        @Override
        public final void reset() {
            this.done = true;
        }

        public final void update(float delta) {
            this.elapsed += delta;
            // A drip with duration 0.5 is still drawn at elapsed 0.5 and stops once elapsed
            // exceeds it.
            this.done = this.elapsed > this.duration;
            if (!this.done) {
                // Position advances before drawing, so the first drawn frame is already one step
                // along the path.
                this.x += this.velocityX * delta;
                this.y += this.velocityY * delta;
                // Shifted by half of dropWidth and dropHeight so that x,y is the drop's center.
                DripEffect.this.owner.batch.draw(DripEffect.this.texture, this.x - DripEffect.this.dropWidth / 2.0f, this.y - DripEffect.this.dropHeight / 2.0f, DripEffect.this.dropWidth / 2.0f, DripEffect.this.dropHeight / 2.0f, DripEffect.this.dropWidth, DripEffect.this.dropHeight, 1.0f, 1.0f, this.rotation);
            }
        }
    }

}
