/*
 * Holds an 8×8 grid of CellSpec objects, read as get(row).get(column), filled from libGDX
 * JsonValue integer arrays. The constructor creates one CellSpec per cell from an integer.
 * loadExists then marks which cells exist, and the other loaders fill layers, delay, rowBlock and
 * columnBlock for existing cells only, writing 0 for the rest. Every method reads its JSON with
 * the outer index as a mirrored column and the inner index as the row.
 */
package com.solvilix.board;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public final class BoardLayout extends ArrayList<ArrayList<CellSpec>> {

    /**
     * These are static and not final, so they are shared by every layout and every loader. Each
     * JSON array must hold at least columnCount outer entries, and each of those at least rowCount
     * values.
     */
    static int rowCount = 8, columnCount = 8;


    public BoardLayout(JsonValue board) {

        clear();

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<CellSpec> rowValues = new ArrayList<CellSpec>();

            for (int column = 0; column < columnCount; column++) {
                // The column is mirrored and the array is transposed. With columnCount 8, grid
                // cell (row 2, column 0) reads board[7][2], and cell (row 2, column 7) reads
                // board[0][2].
                rowValues.add(new CellSpec(board.get(columnCount - column - 1).get(row).asInt()));
            }

            add(rowValues);
        }
    }


    public final void loadExists(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<CellSpec> rowValues = get(row);

            for (int column = 0; column < columnCount; column++) {
                // Any nonzero value marks the cell as existing, and 0 marks it absent; the later
                // loaders check this flag.
                rowValues.get(column).exists = (board.get(columnCount - column - 1).get(row).asInt() != 0);
            }
        }
    }

    /**
     * Uses the same mirrored indexing as the constructor and needs loadExists to have run first.
     */
    public final void loadLayers(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<CellSpec> rowValues = get(row);

            for (int column = 0; column < columnCount; column++) {
                // An absent cell always gets 0 here, whatever the JSON holds at that position.
                if (rowValues.get(column).exists)
                    rowValues.get(column).layers = board.get(columnCount - column - 1).get(row).asInt();
                else
                    rowValues.get(column).layers = 0;
            }

            set(row, rowValues);
        }
    }

    /**
     * Uses the same mirrored indexing and needs loadExists to have run first.
     */
    public final void loadDelays(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<CellSpec> rowValues = get(row);

            for (int column = 0; column < columnCount; column++) {
                // The same rule holds as for layers: a delay is kept only for existing cells.
                if (rowValues.get(column).exists)
                    rowValues.get(column).delay = board.get(columnCount - column - 1).get(row).asInt();
                else
                    rowValues.get(column).delay = 0;
            }

            set(row, rowValues);
        }
    }

    /**
     * Uses the same mirrored indexing and needs loadExists to have run first.
     */
    public final void loadRowBlocks(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<CellSpec> rowValues = get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).exists)
                    rowValues.get(column).rowBlock = board.get(columnCount - column - 1).get(row).asInt();
                else
                    rowValues.get(column).rowBlock = 0;
            }

            set(row, rowValues);
        }
    }

    /**
     * Uses the same mirrored indexing and needs loadExists to have run first.
     */
    public final void loadColumnBlocks(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<CellSpec> rowValues = get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).exists)
                    rowValues.get(column).columnBlock = board.get(columnCount - column - 1).get(row).asInt();
                else
                    rowValues.get(column).columnBlock = 0;
            }

            set(row, rowValues);
        }
    }


}
