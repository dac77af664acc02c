package com.solvilix.board;

public final class Cell2 {

    public int value;


    public boolean isPlayable;

    public boolean isWall;

    public boolean isTrap;

    public boolean isLocked;

    public boolean isGolden;


    public int number;

    public boolean revealed;

    public int mines;

    public int neighbors;

    public int hint;

    public int danger;


    /**
     * Every cell starts playable, unlocked and not golden; only some of the special values
     * override these.
     */
    public Cell2(int value) {

        this.value = value;

        number = 0;
        mines = 0;
        neighbors = 0;
        hint = 0;
        danger = 0;

        isLocked = false;
        isGolden = false;
        isPlayable = true;

        // negative values mark special cell types, others are stored as the cell number
        switch (value) {

            // A golden cell is also a trap.
            case -5:

                isWall = false;
                isTrap = true;
                isGolden = true;

                break;

            case -4:

                isWall = false;
                isTrap = false;
                isPlayable = false;

                break;

            case -3:

                isWall = false;
                isTrap = true;
                isLocked = true;

                break;

            case -2:

                isWall = true;
                isTrap = false;

                break;

            case -1:

                isWall = false;
                isTrap = true;

                break;

            // Zero and any negative value below -5 also land here and are stored as the number.
            default:

                isWall = false;
                isTrap = false;
                number = value;

                break;
        }
    }
}
