/*
 * Builds one level's definition from a JSON object: the cell grid padded to the board size,
 * per-column floor and ceiling, obstacle layers, goals, star thresholds and rewards. The
 * constructor reads keys in a fixed order because the map parse needs the padded grid and goal
 * selection needs the parsed conditions. The goal helpers scan the conditions list, and
 * updateStars turns a finished score into stars, reward gain and best values, writing static
 * fields that every Level shares.
 */
package com.solvilix.board;

import com.badlogic.gdx.utils.JsonValue;
import java.util.ArrayList;
import java.util.HashMap;

public final class Level {
    static float bonusDecrease = 0.006f;
    static float minBonus = 0.001f;

    /**
     * Static, so each new Level overwrites these for all instances.
     */
    protected static int columns;
    protected static int rows;
    public BoardLayout grid;

    /**
     * starEarned and rewardGain are static and are written by updateStars on whichever level ran
     * last.
     */
    public static boolean starEarned = false;
    public static int rewardGain = 0;

    public static int rewardCurrency = 0;
    public int pearlCount = 0;
    public float score;
    public float maxScore;

    public int[] columnFloor;
    public int[] columnCeiling;

    public float cooldown;
    public float colors;

    public HashMap<PowerUp, Integer> tileCounts;

    public Objective primaryGoal;
    public Objective secondaryGoal;

    public int[] starRequirements = new int[] {100, 200, 300};
    public int starLevel;
    public int maxStar;

    public int[] rewards = new int[]{0, 0, 0, 0};


    public int difficulty = 1;
    public int timeout;

    public int steps;
    public boolean hasHelp;
    public int helpCount;
    public float bonus;

    public int highScore;
    public ArrayList<Goal> conditions;

    public final boolean hasTimeout(){ return timeout != 0;}

    /**
     * Example with starRequirements {100, 200, 300}, rewards {0, 10, 20, 30} and maxStar 1: a
     * score of 250 gives starLevel 2, rewardGain 20 - 10 = 10, and maxStar becomes 2. Reads
     * starRequirements[0..2], so that array needs at least three entries.
     */
    final void updateStars(int score) {
        if (score >= starRequirements[2])
            starLevel = 3;
        else if (score >= starRequirements[1])
            starLevel = 2;
        else if (score >= starRequirements[0])
            starLevel = 1;
        else
            starLevel = 0;

        // Set only when the level had no stars before; nothing here resets it to false.
        if ((maxStar == 0) && starLevel > 0)
            starEarned = true;

        // rewards is indexed by star count 0 to 3. Replaying with fewer stars than the best would
        // give a negative gain, which is clamped to 0.
        rewardGain = rewards[starLevel] - rewards[maxStar];
        if (rewardGain < 0) rewardGain = 0;

        if (maxStar < starLevel)
            maxStar = starLevel;

        if (highScore < score)
            highScore = score;
    }

    /**
     * Returns the count of the first Stones goal, or -1 when there is none; goal selection in the
     * constructor treats -1 as absent.
     */
    public final int getStoneGoal( ) {
        int out = -1;
        for (Goal c : conditions) {
            if (c.type == Objective.Stones) {
                out = c.count;
                break;
            }
        }

        return out;
    }

    private boolean hasIce( ) {
        boolean out = false;
        for (Goal c : conditions) {
            if (c.type == Objective.Ice) {
                out = true;
                break;
            }
        }
        return out;
    }

    public final boolean hasSteps( ) {
        boolean out = false;
        for (Goal c : conditions) {
            if (c.type == Objective.Steps) {
                out = true;
                break;
            }
        }
        return out;
    }
    public final boolean hasScore() {
        boolean out = false;
        for (Goal c : conditions) {
            if (c.type == Objective.Score) {
                out = true;
                break;
            }
        }
        return out;
    }
    private boolean hasChains( ) {
        boolean out = false;
        for (Goal c : conditions) {
            if (c.type == Objective.Chains) {
                out = true;
                break;
            }
        }
        return out;
    }
    private boolean hasPearls( ) {
        boolean out = false;
        for (Goal c : conditions) {
            if (c.type == Objective.Pearls) {
                out = true;
                break;
            }
        }
        return out;
    }

    public final boolean hasGoal(Objective t) {
        boolean out = false;
        for (Goal c : conditions) {
            if (c.type == t) {
                out = true;
                break;
            }
        }
        return out;
    }

    /**
     * Returns an empty string when no goal has that type.
     */
    public final String getGoalText(Objective t) {
        String out = "";
        for (Goal c : conditions) {
            if (c.type == t) {
                out = Integer.toString(c.count);
                break;
            }
        }
        return out;
    }

    /**
     * Unlike the lookups above, this adds to every goal of that type, not just the first one.
     */
    public final void addToGoal(Objective t, int add) {
        for (Goal c : conditions) {
            if (c.type == t) {
                c.count += add;
            }
        }
    }

    /**
     * Takes the first Pearls count, or 0 when there is no Pearls goal.
     */
    private void updatePearlCount( ) {
        pearlCount = 0;
        for (Goal c : conditions) {
            if (c.type == Objective.Pearls) {
                pearlCount = c.count;
                break;
            }
        }
    }


    public Level(JsonValue data, int highscore, int maxstar) {

        columns = Game.levelWidth;
        rows = Game.levelHeight;
        columnFloor = new int[columns];
        columnCeiling = new int[columns];
        timeout = 0;


        // Pads missing columns and rows with CellSpec(-4), so grid.get(i).get(j) works for every i
        // below columns and every j below rows; the map scan below and LevelWriter index the grid
        // that way.
        grid = new BoardLayout(data.get("area"));
        for (int i = 0; i < columns; i++) {
            ArrayList<CellSpec> temporaryColumn;
            if (i >= grid.size()) {
                temporaryColumn = new ArrayList<>();
                grid.add(temporaryColumn);
            } else {
                temporaryColumn = grid.get(i);
            }
            for (int j = 0; j < rows; j++) {
                if (j >= temporaryColumn.size())
                    temporaryColumn.add(new CellSpec(-4));
            }
        }


        tileCounts = new HashMap<PowerUp, Integer>();

        score = 0;
        maxScore = 0;
        cooldown = 5.0f;
        bonus = 0;

        conditions = new ArrayList<>();
        if (data.has("conditions")) {
            JsonValue c = data.get("conditions");

            for (int j = 0; j < c.size; j++) {
                JsonValue cond = c.get(j);
                // Each key of the conditions object names an Objective constant; Enum.valueOf
                // throws IllegalArgumentException for an unknown name.
                conditions.add(new Goal(Objective.valueOf(cond.name), cond.asInt()));
            }
        }


        if (data.has("steps")) 		steps = data.getInt("steps");
        else 						steps = 0;

        // columnFloor counts the missing cells from j = 0 up to the first existing one, and
        // columnCeiling is rows minus the missing cells at the top. Example with rows 9 and cells
        // existing only at j 2 to 6: floor 2, ceiling 7. A column with no existing cells gets
        // floor 9 and ceiling 0.
        if (data.has("map")) {
            grid.loadExists(data.get("map"));
            for (int i = 0; i < columns; i++) {
                columnFloor[i] = 0;
                for (int j = 0; j < rows; j++) {
                    if (!grid.get(i).get(j).exists)
                        columnFloor[i]++;
                    else
                        break;
                }
                columnCeiling[i] = rows;
                for (int j = rows - 1; j >= 0; j--) {
                    if (!grid.get(i).get(j).exists)
                        columnCeiling[i]--;
                    else
                        break;
                }
            }
        } else {
            for (int i = 0; i < columns; i++) {
                columnFloor[i] = 0;
                columnCeiling[i] = rows;
            }
        }

        if (data.has("ice")) 		grid.loadLayers(data.get("ice"));
        if (data.has("chain")) 	grid.loadDelays(data.get("chain"));
        if (data.has("box")) 		grid.loadRowBlocks(data.get("box"));
        if (data.has("liana")) 	grid.loadColumnBlocks(data.get("liana"));

        if (data.has("help")) {
            hasHelp = true;
            helpCount = data.getInt("help");
        } else {
            hasHelp = false;
            helpCount = 0;
        }

        // Replaces the default {100, 200, 300}; updateStars reads three entries.
        if (data.has("starReq"))
            starRequirements = data.get("starReq").asIntArray();

        if (data.has("colors")) {
            colors = data.getFloat("colors");
            // Values above 6 are capped at 6; there is no lower bound.
            colors = Math.min(6, colors);
        } else
            colors = 6;

        if (data.has("timeout")) timeout = data.getInt("timeout");
        else timeout = 0;

        // With no conditions the goal is Score. With one condition the checks run in a fixed
        // precedence (Ice, Stones, Score, Steps, Chains, Pearls, Images, Boxes), and secondaryGoal
        // stays null. With two or more, the first two in JSON order become the goals.
        if (conditions.isEmpty())
            primaryGoal = Objective.Score;
        else if (conditions.size() == 1) {
            primaryGoal = conditions.get(0).type;
            secondaryGoal = null;
            if (hasIce())
                primaryGoal = Objective.Ice;
            else if (getStoneGoal() != -1)
                primaryGoal = Objective.Stones;
            else if (hasScore())
                primaryGoal = Objective.Score;
            else if (hasSteps())
                primaryGoal = Objective.Steps;
            else if (hasChains())
                primaryGoal = Objective.Chains;
            else if (hasPearls())
                primaryGoal = Objective.Pearls;
            else if (hasImages())
                primaryGoal = Objective.Images;
            else if (hasGoal(Objective.Boxes))
                primaryGoal = Objective.Boxes;

        } else {
            primaryGoal = conditions.get(0).type;
            secondaryGoal = conditions.get(1).type;
        }

        if (data.has("bonus")) bonus = (float) data.getFloat("bonus");
        // The three values fill rewards[1] to rewards[3]; rewards[0] stays 0, so a zero-star
        // finish gains nothing.
        if (data.has("reward")) {
            int[] r = data.get("reward").asIntArray();
            rewards[1] = r[0];
            rewards[2] = r[1];
            rewards[3] = r[2];
        }

        if (data.has("difficult")) difficulty = data.getInt("difficult");

        updatePearlCount();

        // Saved progress from the caller is applied last and is not read from the JSON.
        maxStar = maxstar;
        highScore = highscore;

    }

    /**
     * An Images goal whose count is 0 counts as absent here.
     */
    public final boolean hasImages( ) {
        return ( getImageCount( ) != 0 );
    }


    public final int getImageCount( ) {
        int out = 0;

        for (int i = 0; i < conditions.size(); i++)
            if (conditions.get(i).type == Objective.Images) {
                out = conditions.get(i).count;
                break;
            }

        return out;
    }


}
