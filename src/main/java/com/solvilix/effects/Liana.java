/*
 * Plays a dying-vine effect on board cells: each pooled LianaSegment cross-fades between the third
 * liana sprite and the die sprite over a 0.8 s lifetime split into quarters. occupied marks cells
 * by [column][row], and clear frees every segment, unmarking its cell first. LianaSegment.update
 * only sets done; removing finished segments from items is left to the caller.
 */
package com.solvilix.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.solvilix.board.Game;
import com.solvilix.editor.BoardScreen;

import java.util.ArrayList;

public final class Liana {
    public final Pool<LianaSegment> pool;

    public ArrayList<LianaSegment>              items;

    public BoardScreen                       	game;

    private final float                         lifetime = 0.8f;
    private final float                         stageOne;
    private final float                         stageTwo;
    private final float                         stageThree;

    public boolean[][]                          occupied;

    TextureRegion[]   textures         = new TextureRegion[4];

    public Liana(final BoardScreen game) {
        occupied = new boolean[Game.boardWidth][Game.boardHeight];

        pool = new Pool<LianaSegment>() {
            @Override
            protected final LianaSegment newObject() {
                return new LianaSegment();
            }
        };

        items = new ArrayList<LianaSegment>();
        this.game = game;
        textures[0] = game.atlas.findRegion("elements/liana1");
        textures[1] = game.atlas.findRegion("elements/liana2");
        textures[2] = game.atlas.findRegion("elements/liana3");
        textures[3] = game.atlas.findRegion("elements/liana_die");

        // With a lifetime of 0.8 the stages end at 0.2, 0.4 and 0.6 s.
        stageOne = lifetime / 4f;
        stageTwo = stageOne * 2f;
        stageThree = stageOne * 3f;
    }

    public final class LianaSegment implements Pool.Poolable {

        public float x, y, time;
        public int   column, row;
        public boolean done = true;

        @Override
        public void reset() {
            time = 0f;
            done = true;
        }

        public void update(final float delta) {
            time += delta;
            // done turns true only once time passes lifetime, at 0.8 s.
            done = time > lifetime;

            // alpha is the fraction through the current quarter: at time 0.3, progress is 1.5 and
            // alpha is 0.5, halfway through stage two.
            final float progress = time / stageOne;
            float alpha = progress - MathUtils.floor(progress);

            // From stageThree until lifetime no branch matches, so nothing is drawn although done
            // is still false.
            if (time < stageOne) {
                /* Draw Stage 1 - die version fading in */
                game.batch.setColor(1, 1, 1, 1);
                game.batch.draw(textures[2], x, y, game.cellSize,
                        game.cellSize);
                // setColor tints the draws that follow, so the die sprite lies over the third
                // sprite at rising alpha and the two blend.
                game.batch.setColor(1, 1, 1, alpha);
                game.batch.draw(textures[3], x, y, game.cellSize,
                        game.cellSize);
            } else if (time < stageTwo) {
                /* Draw Stage 2 - third version fading out */
                game.batch.setColor(1, 1, 1, 1 - alpha);
                game.batch.draw(textures[2], x, y, game.cellSize,
                        game.cellSize);
                game.batch.setColor(1, 1, 1, 1);
                game.batch.draw(textures[3], x, y, game.cellSize,
                        game.cellSize);
            } else if (time < stageThree) {
                /* Draw Stage 3 - die version fading out */
                game.batch.setColor(1, 1, 1, 1 - alpha);
                game.batch.draw(textures[3], x, y, game.cellSize,
                        game.cellSize);
            }
        }
    }

    public void clear() {
        LianaSegment	item;

        for (int i = this.items.size() - 1; i >= 0; i--) {
            item = items.get(i);
            // Reads column and row of each item to index occupied, so both must be inside the
            // board.
            occupied[item.column][item.row] = false;
            pool.free(item);
            items.remove(i);
        }
    }

}
