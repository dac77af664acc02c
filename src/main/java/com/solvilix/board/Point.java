package com.solvilix.board;

public final class Point {

    /**
     * Kept separately from the row and column counts in BoardLayout, so a change to one size does not
     * change the other.
     */
    static int width = 8;
    static int height = 8;


    public int row;
    public int column;


    /**
     * The column comes first here, although the fields list the row first.
     */
    public Point(int column, int row) {

        this.column = column;
        this.row = row;
    }


    public static Boolean isInside(int column, int row) {   // is within board

        if (column < 0) return false;
        if (row < 0) return false;

        if (column >= width) return false;
        if (row >= height) return false;

        return true;
    }
}
