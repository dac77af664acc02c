package com.solvilix.board;

public final class CellSpec {

    public int value;


    public boolean colored;

    public boolean empty;

    public boolean randomColor;

    public boolean stone;

    public boolean pearl;


    public int colorIndex;

    public boolean exists;

    public int rowBlock;

    public int delay;

    public int layers;

    public int columnBlock;


    /**
     * Every cell starts coloured, not stone and not pearl; only some of the special values
     * override these.
     */
    public CellSpec(int value) {

        this.value = value;

        colorIndex = 0;
        rowBlock = 0;
        delay = 0;
        layers = 0;
        columnBlock = 0;

        stone = false;
        pearl = false;
        colored = true;

        // negative values mark special cell types, others are stored as the cell colorIndex
        switch (value) {

            // A pearl cell also takes a random colour.
            case -5:

                empty = false;
                randomColor = true;
                pearl = true;

                break;

            case -4:

                empty = false;
                randomColor = false;
                colored = false;

                break;

            case -3:

                empty = false;
                randomColor = true;
                stone = true;

                break;

            case -2:

                empty = true;
                randomColor = false;

                break;

            case -1:

                empty = false;
                randomColor = true;

                break;

            // Zero and any negative value below -5 also land here and are stored as the colorIndex.
            default:

                empty = false;
                randomColor = false;
                colorIndex = value;

                break;
        }
    }
}
