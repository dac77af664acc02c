package com.solvilix.board;

/**
 * The three-argument constructor leaves targetRow and targetColumn at 0. Flags always start at 0.
 */
public final class Tile
{
    public int value;
    public int row;
    public int column;
    public int flags;
    /**
     * The colour a queued rainbow, paint or star effect hits.
     */
    public int color;
    public int targetRow;
    public int targetColumn;

    public Tile(int column, int row, int value)
    {
        this.value = value;
        this.row = row;
        this.column = column;
        flags = 0;
    }

    public Tile(int value, int row, int col, int tRow, int tColumn)
    {
        this.value = value;
        this.row = row;
        this.column = col;
        flags = 0;
        targetRow = tRow;
        targetColumn = tColumn;
    }

    /**
     * A move: the cell at column, row swaps with the one at targetColumn, targetRow.
     */
    public Tile(int column, int row, int targetColumn, int targetRow)
    {
        this.column = column;
        this.row = row;
        this.targetColumn = targetColumn;
        this.targetRow = targetRow;
    }
}
