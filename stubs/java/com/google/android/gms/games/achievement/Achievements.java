// Stand-in for Google Play services' com.google.android.gms.games.achievement.Achievements (Play
// Games achievements): keeps each client's achievements and their steps (out of 100) in memory and
// answers load from them. An achievement unlocks when its steps reach 100.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Any id is created on first use as an incremental achievement whose total is always 100, unlike
 * the library, where each achievement and its total steps are set in the game's configuration.
 */
public final class Achievements {
    /** Achievements.LoadAchievementsResult. */
    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    private final Map<GoogleApiClient, Map<String, Achievement>> players = new WeakHashMap<>();

    private synchronized Map<String, Achievement> player(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return players.computeIfAbsent(client, c -> new LinkedHashMap<>());
    }

    private synchronized Achievement find(GoogleApiClient client, String id) {
        return player(client).computeIfAbsent(id, Achievement::new);
    }

    /** A hidden achievement becomes revealed. */
    public synchronized void reveal(GoogleApiClient client, String id) {
        Achievement achievement = find(client, id);
        if (achievement.state == Achievement.STATE_HIDDEN) {
            achievement.state = Achievement.STATE_REVEALED;
        }
    }

    /** Steps only grow; 100 unlocks. */
    public synchronized void setSteps(GoogleApiClient client, String id, int steps) {
        Achievement achievement = find(client, id);
        achievement.steps = Math.max(achievement.steps, Math.min(steps, 100));
        achievement.state = achievement.steps >= 100 ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED;
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    /**
     * forceReload is ignored: the stored achievements are copied right away, and nothing is
     * fetched from a server.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final AchievementBuffer buffer = new AchievementBuffer(new ArrayList<>(player(client).values()));
        return new PendingResult<LoadAchievementsResult>(() -> buffer);
    }
}
