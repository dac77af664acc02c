package com.solvilix.effects;

import com.solvilix.editor.BoardScreen;

import java.util.ArrayList;

/**
 * A collected stone: each RippleParticle slides it down out of its column and fades it.
 */
public final class Ripple {
    public ArrayList<RippleParticle>            items;
    BoardScreen                                 game;

    private final float                         lifetime = 0.5f;

    public final float                             distance;
    
    /**
     * Not pooled. Each ripple starts live with time 0.
     */
    public final class RippleParticle {
        public float x, y, time;
        public boolean done;

        public RippleParticle(final int column) {
            x = game.columnToX(column);
            // Row comes from columnFloor, so column must be a valid index there.
            y = game.rowToY(game.board.levelConfig.columnFloor[column]);
            time = 0f;
            done = false;
        }
    }

    public Ripple(final BoardScreen game) {
        this.items = new ArrayList<RippleParticle>();
        this.game = game;
        // Twice the cell size, e.g. 120 for a 60 cell.
        distance = game.cellSize / lifetime;
    }

    /**
     * Advances, draws and drops the ripples. A collected stone slides distance pixels down out of
     * its column and fades while lifetime seconds pass.
     */
    public void update(final float delta) {
        for (int i = items.size() - 1; i >= 0; i--) {
            final RippleParticle ripple = items.get(i);
            ripple.time += delta;
            ripple.done = ripple.time > lifetime;
            if (ripple.done) {
                items.remove(i);
            } else {
                final float progress = ripple.time / lifetime;
                game.batch.setColor(1f, 1f, 1f, 1f - progress);
                game.batch.draw(game.stoneSprite, ripple.x, ripple.y - progress * distance, game.cellSize,
                        game.cellSize);
                game.batch.setColor(1f, 1f, 1f, 1f);
            }
        }
    }

}
