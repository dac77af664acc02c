/*
 * Stores a board-sized integer grid and evolves it like a cellular automaton, with zero meaning an
 * empty cell. Cells are seeded randomly, and nextGeneration returns a new grid derived from each
 * cell's plus-shaped neighborhood. Helper methods mirror the left half onto the right and clear
 * the bottom rows.
 */
package com.solvilix.b.grid;

import com.solvilix.board.Game;

/**
 * A grid of integers sized to the game board, used to generate cell layouts.
 * Reads outside the grid return 0.
 */
public final class CellGrid {
    int[][] cells;

    CellGrid() {
        cells = new int[Game.boardWidth][Game.boardHeight];
    }

    /**
     * Unlike get, a write outside the board throws.
     */
    public final void set(int x, int y, int value) {
        cells[x][y] = value;
    }

    public final int get(int x, int y) {
        int value = 0;
        try {
            value = cells[x][y];
        } catch (Exception ignored) {
            // return 0 on invalid access
        }
        return value;
    }

    final void randomize(float prob) {
        for (int x = 0; x < Game.boardWidth; ++x) {
            for (int y = 0; y < Game.boardHeight; ++y) {
                set(x, y, (Math.random() < prob) ? 1 : 0);
            }
        }
    }

    /**
     * Each filled cell independently takes a random entry of values.
     */
    final void randomizeWithValues(float prob, int[] values) {
        for (int x = 0; x < Game.boardWidth; ++x) {
            for (int y = 0; y < Game.boardHeight; ++y) {
                set(x, y, (Math.random() < prob) ? GridUtils.randomElement(values) : 0);
            }
        }
    }

    final CellGrid nextGeneration() {
        final CellGrid ret = new CellGrid();
        for (int x = 0; x < Game.boardWidth; ++x) {
            for (int y = 0; y < Game.boardHeight; ++y) {
                // This adds up values, not a count, over the cell and its four orthogonal
                // neighbors, so a lone cell holding 2 already sums to 2.
                final int neighbors = get(x - 1, y) + get(x + 1, y) + get(x, y - 1) + get(x, y + 1) + get(x, y);
                final int neighborColor = Math.max(get(x - 1, y),
                        Math.max(get(x + 1, y),
                                Math.max(get(x, y - 1),
                                        Math.max(get(x, y + 1), get(x, y)))));
                // A sum under 2 empties the cell. A sum of exactly 2 gives Math.round(0.5f), which
                // is 1. Anything above 2 takes the largest value in the neighborhood.
                if (neighbors < 2) {
                    ret.set(x, y, 0);
                } else if (neighbors == 2) {
                    ret.set(x, y, Math.round(neighbors / 4f));
                } else {
                    ret.set(x, y, neighborColor);
                }
            }
        }

        return ret;
    }

    final void flipHorizontally() {
        // For odd widths the middle column is left unchanged.
        for (int x = 0; x < Game.boardWidth / 2; ++x) {
            for (int y = 0; y < Game.boardHeight; ++y) {
                // mirror the left half onto the right half
                set(Game.boardWidth - x - 1, y, get(x, y));
            }
        }
    }

    /**
     * rowCount must be from 0 to Game.boardHeight; a rowCount of 0 clears nothing.
     */
    final void clearBottomRows(int rowCount) {
        for (int x = 0; x < Game.boardWidth; ++x) {
            for (int y = Game.boardHeight - rowCount; y < Game.boardHeight; ++y) {
                set(x, y, 0);
            }
        }
    }
}
