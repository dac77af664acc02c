package com.solvilix.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvilix.board.Game;
import com.solvilix.board.Point;
import com.solvilix.editor.BoardScreen;

import java.util.ArrayList;
import java.util.List;

/*
 *  This class describes a layer over the level to hide away certain parts
 *  of the level
 */
public final class Cover {

    public BoardScreen        game;
    public TextureRegion    texture;

    private float slotWidth;

    public boolean active;
    public int                            openSlot                   = -1;

    public final int[] positionsX, positionsY;
    public final int[]    widths, heights;

    public List<Point> holes               = new ArrayList<Point>();

    public float                          left, right, barHeight;
    public float                          top, bottom;

    public Cover(final BoardScreen game) {
        this.game = game;

        // A copy, so that the shared atlas region is not cut down again by every new Cover.
        texture = new TextureRegion(game.atlas.findRegion("elements/cover"));
        // Keeps a quarter-size piece starting a quarter in: a 128 by 128 region at (0, 0) becomes
        // 32 by 32 at (32, 32). Integer division drops remainders.
        texture.setRegion(texture.getRegionX() + texture.getRegionWidth() / 4, texture.getRegionY()
                + texture.getRegionHeight() / 4, texture.getRegionWidth() / 4, texture.getRegionHeight() / 4);

        slotWidth = game.designWidth / 5f;
        left = game.columnToX(0f);
        right = game.columnToX(Game.boardWidth);
        barHeight = game.cellSize * 1.5f;
        top = game.rowToY(0f);

        bottom = game.rowToY(Game.boardHeight);

        active = false;

        // One more edge than cells, so the far border is included.
        positionsX = new int[Game.boardWidth + 1];
        positionsY = new int[Game.boardHeight + 1];

        for (int i = 0; i <= Game.boardWidth; i++) {
            positionsX[i] = game.columnToX(i);
        }

        for (int i = 0; i <= Game.boardHeight; i++) {
            positionsY[i] = game.rowToY(i);
        }

        widths = new int[Game.boardWidth];
        heights = new int[Game.boardHeight];

        for (int i = 0; i < Game.boardWidth; i++) {
            // Widths come from edge differences, so they stay consistent with columnToX: edges 0,
            // 61 and 122 give widths 61 and 61.
            widths[i] = positionsX[i + 1] - positionsX[i];
        }

        for (int i = 0; i < Game.boardHeight; i++) {
            heights[i] = positionsY[i + 1] - positionsY[i];
        }
    }

    /**
     * Both activate and deactivate reset openSlot to -1 and drop all holes.
     */
    public void activate() {
        active = true;
        openSlot = -1;
        holes.clear();
    }

    public void deactivate() {
        active = false;
        openSlot = -1;
        holes.clear();
    }

    /**
     * Linear scan over holes. It returns false for an empty list.
     */
    public boolean hasHoleAt(final int column, final int row) {
        int i = 0;
        Point hole;
        while (i < holes.size()) {
            hole = holes.get(i);
            if ((column == hole.column) && (row == hole.row)) {
                return true;
            }
            i++;
        }

        return false;
    }

    /**
     * While active, darkens every board cell that is not one of the holes, and every slot of
     * the bottom bar but the one at openSlot. The five slots are slotWidth wide and barHeight tall, from
     * the left edge of the screen.
     */
    public void draw() {
        if (!active) {
            return;
        }
        for (int i = 0; i < widths.length; i++) {
            for (int j = 0; j < heights.length; j++) {
                if (!hasHoleAt(i, j)) {
                    game.batch.draw(texture, positionsX[i], positionsY[j], widths[i], heights[j]);
                }
            }
        }
        for (int slot = 0; slot < 5; slot++) {
            if (slot != openSlot) {
                game.batch.draw(texture, slot * slotWidth * game.scale, 0f, slotWidth * game.scale, barHeight);
            }
        }
    }
}
