package com.solvilix.effects;

import com.badlogic.gdx.utils.Pool;
import com.solvilix.core.animation.CubicSpline;
import com.solvilix.core2.WindowMode;
import com.solvilix.editor.BoardScreen;
import java.util.ArrayList;

// Flying bee animation: each bee follows spline paths for x and y
// and is drawn with two alternating frames.
public final class BeeSwarm {
    // Number of bees left, as shown text
    public String label;
    public BoardScreen owner;

    // Two alternating frames
    final com.badlogic.gdx.graphics.g2d.TextureRegion[] frames;
    public final Pool<Bee> pool;
    public final float[] phases = new float[]{0.0f, 0.75f, 1.5f};
    public float altitude;
    public float size;
    // Drawn width and height of a bee
    float beeSize;
    public ArrayList<Bee> bees = new ArrayList();
    private int count;

    public BeeSwarm(BoardScreen owner) {
        this.owner = owner;
        this.frames = new com.badlogic.gdx.graphics.g2d.TextureRegion[2];
        this.frames[0] = owner.atlas.findRegion("elements/bee0");
        this.frames[1] = owner.atlas.findRegion("elements/bee1");
        this.pool = new Pool<Bee>(){

            @Override
            protected final Bee newObject() {
                return new Bee();
            }
        };
        // With cellSize 50, screenWidth 480 and screenHeight 800, beeSize is 50, size is 81.6 and
        // altitude is 723.6.
        this.beeSize = owner.cellSize * 1.0f;
        this.size = owner.screenWidth * 0.17f;
        this.altitude = owner.screenHeight - owner.screenWidth * 0.055f - this.beeSize;
        this.label = owner.board.beesLeftText;
    }

    public final void update(float delta) {
        // The shown count includes bees still flying, so it only drops when a bee finishes. HIDDEN
        // shows 0.
        int newCount = this.owner.board.getBeesRemaining() + this.bees.size();
        if (this.owner.board.mode == WindowMode.FINISHED) {
            newCount = 0;
        }
        // The label string is rebuilt only when the count changes.
        if (this.count != newCount) {
            this.count = newCount;
            this.label = Integer.toString(this.count);
        }
        // Iterates backwards so removing index i does not skip the next bee.
        for (int i = this.bees.size() - 1; i >= 0; --i) {
            Bee bee = this.bees.get(i);
            bee.time += delta;
            // A flight lasts 1.5 seconds; after that the bee is marked done and no longer drawn.
            if (bee.time > 1.5f) {
                bee.done = true;
                if (this.owner != null && this.owner.imageActor != null) {
                    this.owner.imageActor.startPulse();
                }
            } else {
                // abs and % frames.length keep the index at 0 or 1 for the two frames.
                int frameIndex = Math.abs(com.badlogic.gdx.math.MathUtils.ceil(bee.time * 10.0f)) % this.frames.length;
                this.owner.batch.draw(this.frames[frameIndex], bee.xPath.evaluate(bee.time), bee.yPath.evaluate(bee.time), this.beeSize, this.beeSize);
            }
            if (bee.done) {
                this.pool.free(bee);
                this.bees.remove(i);
            }
        }
    }

    public final void clear() {
        for (int i = this.bees.size() - 1; i >= 0; --i) {
            this.pool.free(this.bees.get(i));
            this.bees.remove(i);
        }
    }

    public final class Bee implements Pool.Poolable {
        float time = 0.0f;
        public float[] xValues = new float[3];
        public float[] yValues = new float[3];
        public boolean done = true;
        public CubicSpline xPath;
        public CubicSpline yPath;

        Bee() {
        }

        /**
         * Reset clears time and done, so a bee is live after reset(), though it is created as done.
         */
        @Override
        public final void reset() {
            this.time = 0.0f;
            this.done = false;
        }
    }

}
