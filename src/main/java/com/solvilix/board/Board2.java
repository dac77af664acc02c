package com.solvilix.board;

import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public final class Board2 extends ArrayList<ArrayList<Cell2>> {

    static int rowCount = 8, columnCount = 8;


    /**
     * Reads the source with the outer index mirrored and the inner index as the row, so column 0
     * of a row comes from outer index 7 and column 7 from outer index 0.
     */
    public Board2(JsonValue board) {

        clear();

        Cell2 c2;

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = new ArrayList<Cell2>();

            for (int column = 0; column < columnCount; column++) {
                c2 = new Cell2(board.get(columnCount - column - 1).get(row).asInt());
                rowValues.add(c2);
            }

            add(rowValues);
        }
    }


    /**
     * Call this before the other load methods: they keep a value only on revealed cells and reset
     * every other cell to 0.
     */
    public final void loadRevealed(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                rowValues.get(column).revealed = (board.get(columnCount - column - 1).get(row).asInt() != 0);
            }
        }
    }

    /**
     * Uses the same mirrored indexing as the constructor and needs loadRevealed to have run first.
     */
    public final void loadHints(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).revealed)
                    rowValues.get(column).hint = board.get(columnCount - column - 1).get(row).asInt();
                else
                    rowValues.get(column).hint = 0;
            }

            set(row, rowValues);
        }
    }

    /**
     * Uses the same mirrored indexing and needs loadRevealed to have run first.
     */
    public final void loadNeighbors(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).revealed)
                    rowValues.get(column).neighbors = board.get(columnCount - column - 1).get(row).asInt();
                else
                    rowValues.get(column).neighbors = 0;
            }

            set(row, rowValues);
        }
    }

    /**
     * Uses the same mirrored indexing and needs loadRevealed to have run first.
     */
    public final void loadMines(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).revealed)
                    rowValues.get(column).mines = board.get(columnCount - column - 1).get(row).asInt();
                else
                    rowValues.get(column).mines = 0;
            }

            set(row, rowValues);
        }
    }

    /**
     * Uses the same mirrored indexing and needs loadRevealed to have run first.
     */
    public final void loadDanger(JsonValue board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).revealed)
                    rowValues.get(column).danger = board.get(columnCount - column - 1).get(row).asInt();
                else
                    rowValues.get(column).danger = 0;
            }

            set(row, rowValues);
        }
    }


}
