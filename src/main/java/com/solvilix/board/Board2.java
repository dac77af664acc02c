package com.solvilix.board;

import com.badlogic.gdx.utils.n;

import java.util.ArrayList;

public final class Board2 extends ArrayList<ArrayList<Cell2>> {

    static int rowCount = 8, columnCount = 8;


    /**
     * Reads the source with the outer index mirrored and the inner index as the row, so column 0
     * of a row comes from outer index 7 and column 7 from outer index 0.
     */
    public Board2(n board) {

        clear();

        Cell2 c2;

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = new ArrayList<Cell2>();

            for (int column = 0; column < columnCount; column++) {
                c2 = new Cell2(board.a(columnCount - column - 1).a(row).e());
                rowValues.add(c2);
            }

            add(rowValues);
        }
    }


    /**
     * Call this before the other load methods: they keep a value only on revealed cells and reset
     * every other cell to 0.
     */
    public final void loadRevealed(n board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                rowValues.get(column).revealed = (board.a(columnCount - column - 1).a(row).e() != 0);
            }
        }
    }

    /**
     * Uses the same mirrored indexing as the constructor and needs loadRevealed to have run first.
     */
    public final void loadHints(n board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).revealed)
                    rowValues.get(column).hint = board.a(columnCount - column - 1).a(row).e();
                else
                    rowValues.get(column).hint = 0;
            }

            add(rowValues);
        }
    }

    /**
     * Uses the same mirrored indexing and needs loadRevealed to have run first.
     */
    public final void loadNeighbors(n board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).revealed)
                    rowValues.get(column).neighbors = board.a(columnCount - column - 1).a(row).e();
                else
                    rowValues.get(column).neighbors = 0;
            }

            add(rowValues);
        }
    }

    /**
     * Uses the same mirrored indexing and needs loadRevealed to have run first.
     */
    public final void loadMines(n board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).revealed)
                    rowValues.get(column).mines = board.a(columnCount - column - 1).a(row).e();
                else
                    rowValues.get(column).mines = 0;
            }

            add(rowValues);
        }
    }

    /**
     * Uses the same mirrored indexing and needs loadRevealed to have run first.
     */
    public final void loadDanger(n board) {

        for (int row = 0; row < rowCount; row++)
        {
            ArrayList<Cell2> rowValues = (ArrayList<Cell2>)get(row);

            for (int column = 0; column < columnCount; column++) {
                if (rowValues.get(column).revealed)
                    rowValues.get(column).danger = board.a(columnCount - column - 1).a(row).e();
                else
                    rowValues.get(column).danger = 0;
            }

            add(rowValues);
        }
    }


}
