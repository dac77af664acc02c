/*
 * Holds a mission's live state: one Objective per goal tile type, tool reward counts, and an
 * absolute finish time. The state is either built from a MissionTemplate or filled in through the
 * package constructor. toJson writes it out as finish, progress and reward children.
 * formatTimeLeft turns the time remaining before finishTime into display text, using day and hour
 * labels that are localized again on each construction.
 */
package com.solvilix.b.goals;

import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.core.util.GameUtils;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Tracks the objectives, reward tools and deadline of a mission
 */
public final class LevelProgress {
    public ArrayList<Objective> pieces = new ArrayList<>();
    public HashMap<ResourceType, Integer> toolCounts = new HashMap<>();
    public long finishTime = 0L;

    public Game game;
    /**
     * These labels are static, so every construction refreshes the labels shared by all instances.
     */
    private static String daysLabel;
    private static String hoursLabel;

    LevelProgress(Game game) {
        this.game = game;
        initLabels();
    }

    public LevelProgress(Game game, MissionTemplate def, long curTime) {
        this.game = game;
        initLabels();
        // A template time of 0 stores 0, meaning no deadline. Otherwise the deadline is curTime
        // plus the template's duration, in the same units as curTime.
        finishTime = def.time == 0 ? 0 : curTime + def.time;
        final HashMap<TileType, Integer> goalCounts = def.conditions;
        pieces.clear();
        for (HashMap.Entry<TileType, Integer> piece : goalCounts.entrySet()) {
            // Both count arguments get the goal count. The order of pieces follows the map's
            // iteration order, which HashMap does not fix.
            pieces.add(new Objective(piece.getKey(), piece.getValue(), piece.getValue()));
        }
        final HashMap<ResourceType, Integer> rewards = def.rewards;
        toolCounts.clear();
        for (HashMap.Entry<ResourceType, Integer> tool : rewards.entrySet()) {
            toolCounts.put(tool.getKey(), tool.getValue());
        }
    }

    private static void initLabels() {
        daysLabel = GameApp.localize("d");
        hoursLabel = GameApp.localize("h");
    }

    final JsonValue toJson() {
        final JsonValue ret = new JsonValue(JsonValue.ValueType.object);
        GameUtils.addChild(ret, "finish", finishTime);
        final JsonValue objectives = new JsonValue(JsonValue.ValueType.array);
        // Walking backwards and prepending each piece leaves the array in the same order as
        // pieces.
        for (int i = pieces.size() - 1; i >= 0; --i) {
            final Objective objective = pieces.get(i);
            final JsonValue piece = new JsonValue(JsonValue.ValueType.array);
            // Each entry is an array named after its type, holding the type name,
            // objective.remaining and objective.target.
            piece.name = objective.type.toString();
            piece.child = new JsonValue(objective.type.toString());
            piece.child.next = new JsonValue(objective.remaining);
            piece.child.next.next = new JsonValue(objective.target);
            // prepend the piece to the array's children
            if (objectives.child == null) {
                objectives.child = piece;
            } else {
                piece.next = objectives.child;
                objectives.child = piece;
            }
        }
        GameUtils.addChild(ret, "progress", objectives);
        final JsonValue rewards = new JsonValue(JsonValue.ValueType.object);
        for (HashMap.Entry<ResourceType, Integer> resource : toolCounts.entrySet()) {
            GameUtils.addChild(rewards, resource.getKey().toString(), resource.getValue());
        }
        GameUtils.addChild(ret, "reward", rewards);
        return ret;
    }

    /**
     * Returns false at the first incomplete objective; an empty list counts as complete.
     */
    public final boolean isComplete() {
        boolean complete = false;
        for (int i = 0; i < pieces.size(); ++i) {
            final Objective objective = pieces.get(i);
            if (!objective.isComplete()) {
                return complete;
            }
        }
        complete = true;
        return complete;
    }

    private static int hoursOf(long n) {
        // Gives the hours within the current day: 90000 seconds is 25 whole hours, reported as 1.
        return (int) ((n / 3600) % 24);
    }

    public final String formatTimeLeft(long gameTime) {
        final long delta = (finishTime > gameTime) ? (finishTime - gameTime) : 0;
        // With 90000 seconds left this prints 1 day and 1 hour with the localized labels. A
        // finishTime of 0 or a deadline already passed gives delta 0 and prints 00:00:00.
        if (delta >= 24 * 3600) {
            final int days = (int) (delta / (24 * 3600));
            final int hours = hoursOf(delta);
            return String.format(Locale.US, "%d%s %d%s", days, daysLabel, hours, hoursLabel);
        } else {
            final int hours = hoursOf(delta);
            // For 3725 seconds left the result is 01:02:05.
            final int minutes = (int) ((delta / 60) % 60);
            final int seconds = (int) (delta % 60);
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * Replaces only the objectives; finishTime and toolCounts stay as they were.
     */
    public final void resetPieces(HashMap<TileType, Integer> conditions) {
        pieces.clear();
        for (HashMap.Entry<TileType, Integer> entry : conditions.entrySet()) {
            pieces.add(new Objective(entry.getKey(), entry.getValue(), entry.getValue()));
        }
    }
}
