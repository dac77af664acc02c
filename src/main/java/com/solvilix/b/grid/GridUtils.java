package com.solvilix.b.grid;

import com.badlogic.gdx.math.MathUtils;

/**
 * Helpers for the level generator's grids.
 */
final class GridUtils {

    private GridUtils() {
    }

    /**
     * One element of values, picked at random with equal chance; values must not be empty.
     */
    static int randomElement(int[] values) {
        return values[MathUtils.random(values.length - 1)];
    }
}
