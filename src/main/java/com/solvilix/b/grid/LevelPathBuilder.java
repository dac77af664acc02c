package com.solvilix.b.grid;

import com.badlogic.gdx.math.MathUtils;
import com.solvilix.core2.GameType;

/**
 * Random level generator behind the editor's Generate button. buildPath returns the JSON text of
 * an array whose element 0 is one level in the lvls.json format (the keys board.Level reads and
 * LevelWriter writes): a mirrored board shape, one goal with the layer it needs, a move limit,
 * star thresholds and rewards. Grid row y = 0 is the top line of the JSON, so clearBottomRows
 * clears the rows at the bottom of the board.
 */
public final class LevelPathBuilder {
    /**
     * The list the level is made for. Night levels get a goal with cells on the board, because
     * the night burst of collected candies hits goal cells.
     */
    public GameType mode;

    private int width;
    private int height;

    public String buildPath() {
        // Every cell of the area is a random crystal; the map says which cells exist.
        CellGrid area = new CellGrid();
        width = area.cells.length;
        height = area.cells[0].length;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                area.set(x, y, -1);
            }
        }
        CellGrid map = buildMap();
        int colors = 4 + MathUtils.random(2);
        int steps = 20 + MathUtils.random(14);
        // One star needs about 50 points a move; plain three-crystal matches give 30.
        int firstStar = Math.max(100, steps * 50 / 100 * 100);

        // Goals: 0 Score, 1 colours, 2 Ice, 3 Boxes, 4 Chains, 5 Stones.
        int goal = mode == GameType.gtNight ? GridUtils.randomElement(new int[]{2, 3, 4, 5}) : MathUtils.random(5);
        CellGrid ice = goal == 2 ? buildLayer(map, 0.35f, new int[]{1, 1, 1, 2}, 0) : null;
        CellGrid boxes = goal == 3 ? buildLayer(map, 0.4f, new int[]{1, 1, 1, 2}, height / 2) : null;
        CellGrid chains = goal == 4 ? buildLayer(map, 0.4f, new int[]{1}, height / 2) : null;

        StringBuilder out = new StringBuilder();
        out.append("[\n    {\n        \"number\": 1,\n");
        appendLayer(out, "area", area);
        appendLayer(out, "map", map);
        if (ice != null) appendLayer(out, "ice", ice);
        if (boxes != null) appendLayer(out, "box", boxes);
        if (chains != null) appendLayer(out, "chain", chains);
        out.append("        \"timeout\": 0,\n");
        out.append("        \"starReq\": [" + firstStar + "," + firstStar * 2 + "," + firstStar * 3 + "],\n");
        out.append("        \"reward\": [1,2,3],\n");
        out.append("        \"conditions\": {");
        switch (goal) {
            case 0:
                out.append("\"Score\": " + firstStar);
                break;
            case 1:
                // One or two different colours among 0 to 3, which stay in play even when retries
                // lower the colour count (never below 4).
                int first = MathUtils.random(3);
                out.append("\"Color" + first + "\": " + (15 + 5 * MathUtils.random(3)));
                if (MathUtils.randomBoolean()) {
                    int second = (first + 1 + MathUtils.random(2)) % 4;
                    out.append(", \"Color" + second + "\": " + (15 + 5 * MathUtils.random(3)));
                }
                break;
            case 2:
                out.append("\"Ice\": 0");
                break;
            case 3:
                out.append("\"Boxes\": 0");
                break;
            case 4:
                out.append("\"Chains\": 0");
                break;
            default:
                out.append("\"Stones\": " + (3 + MathUtils.random(2)));
                break;
        }
        out.append("},\n");
        out.append("        \"steps\": " + steps + ",\n");
        out.append("        \"colors\": " + colors + "\n    }\n]\n");
        return out.toString();
    }

    /**
     * 1 where a cell exists. Holes grow from random seeds in the upper half, are mirrored so the
     * board is symmetric, and only those reaching down from the top edge are cut out. So every
     * column is one unbroken run from the bottom row up, at least half the board high, which the
     * refill from above always reaches.
     */
    private CellGrid buildMap() {
        CellGrid holes = new CellGrid();
        holes.randomize(0.45f);
        holes = holes.nextGeneration();
        holes.flipHorizontally();
        holes.clearBottomRows(height / 2);
        CellGrid map = new CellGrid();
        for (int x = 0; x < width; x++) {
            boolean cut = true;
            for (int y = 0; y < height; y++) {
                cut = cut && holes.get(x, y) != 0;
                map.set(x, y, cut ? 0 : 1);
            }
        }
        return map;
    }

    /**
     * A layer of the given values in smoothed, mirrored patches (seeded with chance prob) on
     * existing cells at rows from firstRow down; it is built again until some cell has it. Boxes
     * and chains stop crystals from falling, so they are kept to the lower half.
     */
    private CellGrid buildLayer(CellGrid map, float prob, int[] values, int firstRow) {
        CellGrid layer;
        boolean empty;
        do {
            layer = new CellGrid();
            layer.randomizeWithValues(prob, values);
            layer = layer.nextGeneration();
            layer.flipHorizontally();
            empty = true;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    if (y < firstRow || map.get(x, y) == 0) {
                        layer.set(x, y, 0);
                    }
                    empty = empty && layer.get(x, y) == 0;
                }
            }
        } while (empty);
        return layer;
    }

    /**
     * One key holding the grid as rows of numbers, top line first.
     */
    private void appendLayer(StringBuilder out, String key, CellGrid grid) {
        out.append("        \"" + key + "\": [\n");
        for (int y = 0; y < height; y++) {
            out.append("            [");
            for (int x = 0; x < width; x++) {
                out.append(grid.get(x, y));
                if (x != width - 1) out.append(",");
            }
            out.append(y != height - 1 ? "],\n" : "]\n");
        }
        out.append("        ],\n");
    }
}
