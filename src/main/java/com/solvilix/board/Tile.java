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
    public int targetRow;
    public int targetColumn;

    public Tile(int value, int row, int column)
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
}
