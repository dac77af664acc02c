/*
 * Plays a short liana growth over board cells. Parts come from a pool, sit in activeLianas and
 * mark their cell in occupiedField. Each part's update draws its cell sprite and three liana
 * textures with stage-timed alpha, and releaseAll returns every part to the pool and clears its
 * cell.
 */
package com.solvilix.effects;

import com.badlogic.gdx.utils.Pool;
import com.solvilix.board.Game;
import com.solvilix.editor.BoardScreen;
import java.util.ArrayList;

/**
 * Liana growth effect drawn over board cells in three stages.
 */
public final class LianaEffect {
    /**
     * A part counts as done once its age passes 0.8 seconds, 0.2 after the final stage ends at
     * 0.6.
     */
    final float doneThreshold = 0.8f;
    public final boolean[][] occupiedField;
    public final float stageDuration, stageTwoEnd, stageThreeEnd;
    public final Pool<LianaPart> pool;
    public ArrayList<LianaPart> activeLianas;
    public BoardScreen context;
    public com.badlogic.gdx.graphics.g2d.TextureRegion[] textures;

    public LianaEffect(BoardScreen screen) {
        textures = new com.badlogic.gdx.graphics.g2d.TextureRegion[3];
        occupiedField = new boolean[Game.boardWidth][Game.boardHeight];

        pool = new Pool<LianaPart>() {
            @Override
            protected final LianaEffect.LianaPart newObject() {
                return new LianaPart();
            }
        };

        activeLianas = new ArrayList<>();
        context = screen;
        textures[0] = screen.atlas.findRegion("elements/liana1");
        textures[1] = screen.atlas.findRegion("elements/liana2");
        textures[2] = screen.atlas.findRegion("elements/liana3");
        stageDuration = 0.2f;
        stageTwoEnd = stageDuration * 2f;
        stageThreeEnd = stageDuration * 3f;
    }

    public final void releaseAll() {
        LianaPart liana;
        // Walking backwards lets remove(i) drop the last entry each time without shifting items
        // still to be visited.
        for (int i = activeLianas.size() - 1; i >= 0; i--) {
            liana = activeLianas.get(i);
            occupiedField[liana.column][liana.row] = false;
            pool.free(liana);
            activeLianas.remove(i);
        }
    }

    public final class LianaPart implements com.badlogic.gdx.utils.Pool.Poolable {
        public com.badlogic.gdx.graphics.g2d.TextureRegion sprite;
        public float age, x, y;
        public boolean done = true;
        public int column, row;

        LianaPart() {
        }

        public final void update(float delta) {
            age += delta;
            // done starts true and is recomputed on every update, so after a reset it turns false
            // on the first update and true again past doneThreshold.
            done = age > doneThreshold;
            // Stage one, 0 to 0.2 s: the cell sprite and first liana fade in together, e.g. at age
            // 0.1 both are at alpha 0.5.
            if (age < stageDuration) {
                context.batch.setColor(1f, 1f, 1f, age / stageDuration);
                context.batch.draw(sprite, x, y, context.cellSize, context.cellSize);
                context.batch.draw(textures[0], x, y, context.cellSize, context.cellSize);
            } else if (age < stageTwoEnd) {
                context.batch.setColor(1f, 1f, 1f, 1f);
                context.batch.draw(sprite, x, y, context.cellSize, context.cellSize);
                context.batch.draw(textures[0], x, y, context.cellSize, context.cellSize);

                context.batch.setColor(1f, 1f, 1f, (age - stageDuration) / stageDuration);
                context.batch.draw(textures[1], x, y, context.cellSize, context.cellSize);
            } else if (age < stageThreeEnd) {
                context.batch.setColor(1f, 1f, 1f, 1f - (age - stageTwoEnd) / stageDuration);
                context.batch.draw(sprite, x, y, context.cellSize, context.cellSize);
                context.batch.draw(textures[0], x, y, context.cellSize, context.cellSize);

                context.batch.setColor(1f, 1f, 1f, 1f);
                context.batch.draw(textures[1], x, y, context.cellSize, context.cellSize);
                context.batch.setColor(1f, 1f, 1f, (age - stageTwoEnd) / stageDuration);
                context.batch.draw(textures[2], x, y, context.cellSize, context.cellSize);
            } else {
                context.batch.setColor(1f, 1f, 1f, 1f);
                context.batch.draw(textures[1], x, y, context.cellSize, context.cellSize);

                context.batch.setColor(1f, 1f, 1f, 1f);
                context.batch.draw(textures[2], x, y, context.cellSize, context.cellSize);
            }
        }

        @Override
        public final void reset() {
            age = 0f;
            done = true;
        }
    }
}
