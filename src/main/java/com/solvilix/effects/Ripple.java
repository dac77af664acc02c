package com.solvilix.effects;

import com.solvilix.editor.BoardScreen;

import java.util.ArrayList;

public final class Ripple {
    public ArrayList<RippleParticle>            items;
    BoardScreen                                 game;

    private final float                         radius = 0.5f;

    public final float                             duration;
    
    /**
     * Not pooled. Each ripple starts live with time 0.
     */
    public final class RippleParticle {
        public float x, y, time;
        public boolean done;

        public RippleParticle(final int column) {
            x = game.columnToX(column);
            // Row comes from columnRows, so column must be a valid index there.
            y = game.rowToY(game.board.chain2Sprite.columnRows[column]);
            time = 0f;
            done = false;
        }
    }

    public Ripple(final BoardScreen game) {
        this.items = new ArrayList<RippleParticle>();
        this.game = game;
        // Twice the cell size, e.g. 120 for a 60 cell.
        duration = game.cellSize / radius;
    }

}
