/*
 * Builds randomized level goals from JSON: parseCounts fills pieceGoals with a target count per
 * tile type, and parseToolGoals rebuilds toolGoals with reward counts per resource type. A goal
 * name is either an exact TileType name or one of the groups Crystal, Feature and Obstacle. A
 * group name draws a random type not yet in pieceGoals, and currentType holds it for the counts
 * that follow. Counts are fixed numbers or arrays giving a range, optionally with a step, turned
 * into a random value. pieceGoals is not created here and must be assigned before parsing.
 */
package com.solvilix.b.goals;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.core.util.GameUtils;

import java.util.HashMap;

/**
 * Reads piece goals and tool rewards from JSON definitions
 */
final class LevelGoals {

    /**
     * Crystal6 is not among the group choices.
     */
    private static final TileType[] crystalTypes = new TileType[]{
            TileType.Crystal0, TileType.Crystal1, TileType.Crystal2, TileType.Crystal3, TileType.Crystal4, TileType.Crystal5,
    };

    private static final TileType[] featureTypes = new TileType[]{
            TileType.Bomb, TileType.Lightning, TileType.Rainbow
    };

    private static final TileType[] obstacleTypes = new TileType[]{
            TileType.Ice, TileType.Chain, TileType.Box
    };

    private static final ResourceType[] toolTypes = new ResourceType[]{
            ResourceType.Tool0, ResourceType.Tool1, ResourceType.Tool2, ResourceType.Tool3
    };

    HashMap<TileType, Integer> pieceGoals;
    HashMap<ResourceType, Integer> toolGoals;
    private TileType currentType;

    /**
     * The loop ends only once it draws a type not already in pieceGoals, so each group entry gets
     * a distinct type.
     */
    private void pickNewType(TileType[] options) {
        do {
            currentType = GameUtils.randomElement(options);
        } while (pieceGoals.containsKey(currentType));
    }

    final void applyGoalName(final String type) {
        if (type.equals("Crystal")) {
            pickNewType(crystalTypes);
        } else if (type.equals("Feature")) {
            pickNewType(featureTypes);
        } else if (type.equals("Obstacle")) {
            pickNewType(obstacleTypes);
        } else {
            try {
                // valueOf needs the exact constant name, including case.
                currentType = TileType.valueOf(type);
            } catch (Exception ignored) {
                // unknown names keep the previous type
            }
        }
    }

    final void parseCounts(JsonValue value) {
        for (int i = 0; i < value.size; ++i) {
            // The parent's name is applied for every child, so a group name draws a fresh type per
            // element while an exact name reuses one type.
            applyGoalName(value.name);
            final JsonValue count = value.get(i);
            if (count.type() == JsonValue.ValueType.longValue) {
                putCount(count);
            } else if (count.type() == JsonValue.ValueType.array) {
                final int[] range = count.asIntArray();
                // A missing third element means a step of 1, so [3, 7] gives any whole number from
                // 3 to 7.
                final int step = (range.length < 3) ? 1 : range[2];
                final int min = range[0],
                        max = range[1];
                // Example: [10, 30, 5] gives (30 - 10) / 5 = 4, so the result is 10 plus 5 times
                // MathUtils.random(4).
                final int randomized = min + step * MathUtils.random((max - min) / step);
                // Because the division truncates, [10, 32, 5] also tops out at 30. A later entry
                // for the same type replaces this count, and values of other JSON types are
                // skipped.
                pieceGoals.put(currentType, randomized);
            }
        }
    }

    final void putCount(JsonValue count) {
        pieceGoals.put(currentType, count.asInt());
    }

    final void parseToolGoals(JsonValue value) {
        // Each call starts a new map, so a null or non-object value leaves toolGoals empty.
        toolGoals = new HashMap<>();
        if (value != null && value.type() == JsonValue.ValueType.object) {
            for (int i = 0; i < value.size; ++i) {
                JsonValue tool = value.get(i);
                ResourceType type = null;
                try {
                    type = ResourceType.valueOf(tool.name);
                } catch (Exception e) { }
                // The name Tool picks one of the four tool resources at random, overriding any
                // exact match.
                if (tool.name.equals("Tool")) {
                    type = GameUtils.randomElement(toolTypes);
                }
                if (type != null) {
                    int count = 0;
                    if (tool != null) {
                        if (tool.type() == JsonValue.ValueType.longValue) {
                            count = tool.asInt();
                        } else if (tool.type() == JsonValue.ValueType.array) {
                            final int[] range = tool.asIntArray();
                            if (range.length == 2) {
                                final int min = range[0],
                                          max = range[1];
                                // MathUtils.random(min, max) includes both ends.
                                count = MathUtils.random(min, max);
                            } else if (range.length == 3) {
                                // first two elements are bounds and [2] is a step size
                                final int min = range[0] / range[2],
                                          max = range[1] / range[2];
                                // With [10, 30, 5] the bounds become 2 and 6, so count is 5 times
                                // a value from 2 to 6, that is any multiple of 5 from 10 to 30.
                                count = range[2] * MathUtils.random(min, max);
                            }
                        }
                    }
                    // Zero counts and unsupported array lengths are not stored, so that tool is
                    // absent from toolGoals.
                    if (count != 0) {
                        toolGoals.put(type, count);
                    }
                }
            }
        }
    }
}
