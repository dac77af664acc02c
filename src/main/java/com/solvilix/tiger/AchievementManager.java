/*
 * Connects the game's own Achievement values to Google Play Games achievements. loadAchievementIds
 * builds two lookup tables the first time it runs. One maps each value to a resource name, and the
 * other maps each resolved remote id back to its value. updateProgress and the sync callback both
 * call it first, so the tables exist before either one reads them. updateProgress sends a step
 * count when the API client is connected; otherwise it stores the request and starts sign-in.
 * AchievementSyncCallback reads a loaded achievement list and turns state differences into game
 * events.
 */
package com.solvilix.tiger;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.solvilix.core.DebugLog;
import com.solvilix.board.Achievement;
import com.solvilix.board.AchievementChecker;
import com.solvilix.board.GameEvent;

import java.util.HashMap;
import java.util.Map;

final class AchievementManager {
    AndroidLauncher launcher;
    HashMap<Achievement, String> achievementIds;
    HashMap<String, Achievement> achievementsById;
    /**
     * These pending fields hold only the most recent request made while disconnected. A second
     * call before the connection comes up overwrites the achievement and the amount.
     */
    boolean pendingSync;
    Achievement pendingAchievement;
    int pendingProgress;
    boolean pendingFlag;
    AchievementSyncCallback syncCallback;
    Achievement lastAchievement;
    boolean signingIn = false;

    public AchievementManager(AndroidLauncher launcher) {
        syncCallback = new AchievementSyncCallback();
        this.launcher = launcher;
    }

    void loadAchievementIds() {
        // The null check makes repeat calls free. Both tables are filled together on the first
        // call only.
        if (achievementIds != null) return;

        achievementIds = new HashMap<>();

        achievementIds.put(Achievement.achievement_adventurer_i, "achievement_adventurer_i");
        achievementIds.put(Achievement.achievement_adventurer_ii, "achievement_adventurer_ii");
        achievementIds.put(Achievement.achievement_adventurer_iii, "achievement_adventurer_iii");
        achievementIds.put(Achievement.achievement_adventurer_iv, "achievement_adventurer_iv");
        achievementIds.put(Achievement.achievement_adventurer_v, "achievement_adventurer_v");
        achievementIds.put(Achievement.achievement_skilled_adventurer_i, "achievement_skilled_adventurer_i");
        achievementIds.put(Achievement.achievement_skilled_adventurer_ii, "achievement_skilled_adventurer_ii");
        achievementIds.put(Achievement.achievement_skilled_adventurer_iii, "achievement_skilled_adventurer_iii");
        achievementIds.put(Achievement.achievement_skilled_adventurer_iv, "achievement_skilled_adventurer_iv");
        achievementIds.put(Achievement.achievement_skilled_adventurer_v, "achievement_skilled_adventurer_v");
        achievementIds.put(Achievement.achievement_collector_i, "achievement_collector_i");
        achievementIds.put(Achievement.achievement_collector_ii, "achievement_collector_ii");
        achievementIds.put(Achievement.achievement_collector_iii, "achievement_collector_iii");
        achievementIds.put(Achievement.achievement_collector_iv, "achievement_collector_iv");
        achievementIds.put(Achievement.achievement_collector_v, "achievement_collector_v");
        achievementIds.put(Achievement.achievement_old_collector_i, "achievement_old_collector_i");
        achievementIds.put(Achievement.achievement_old_collector_ii, "achievement_old_collector_ii");
        achievementIds.put(Achievement.achievement_old_collector_iii, "achievement_old_collector_iii");
        achievementIds.put(Achievement.achievement_old_collector_iv, "achievement_old_collector_iv");
        achievementIds.put(Achievement.achievement_old_collector_v, "achievement_old_collector_v");
        achievementIds.put(Achievement.achievement_pick_i, "achievement_pick_i");
        achievementIds.put(Achievement.achievement_pick_ii, "achievement_pick_ii");
        achievementIds.put(Achievement.achievement_pick_iii, "achievement_pick_iii");
        achievementIds.put(Achievement.achievement_pick_iv, "achievement_pick_iv");
        achievementIds.put(Achievement.achievement_pick_v, "achievement_pick_v");
        achievementIds.put(Achievement.achievement_lightning_i, "achievement_lightning_i");
        achievementIds.put(Achievement.achievement_lightning_ii, "achievement_lightning_ii");
        achievementIds.put(Achievement.achievement_lightning_iii, "achievement_lightning_iii");
        achievementIds.put(Achievement.achievement_lightning_iv, "achievement_lightning_iv");
        achievementIds.put(Achievement.achievement_lightning_v, "achievement_lightning_v");
        achievementIds.put(Achievement.achievement_rainbow_i, "achievement_rainbow_i");
        achievementIds.put(Achievement.achievement_rainbow_ii, "achievement_rainbow_ii");
        achievementIds.put(Achievement.achievement_rainbow_iii, "achievement_rainbow_iii");
        achievementIds.put(Achievement.achievement_rainbow_iv, "achievement_rainbow_iv");
        achievementIds.put(Achievement.achievement_rainbow_v, "achievement_rainbow_v");
        achievementIds.put(Achievement.achievement_mixing_i, "achievement_mixing_i");
        achievementIds.put(Achievement.achievement_mixing_ii, "achievement_mixing_ii");
        achievementIds.put(Achievement.achievement_mixing_iii, "achievement_mixing_iii");
        achievementIds.put(Achievement.achievement_mixing_iv, "achievement_mixing_iv");
        achievementIds.put(Achievement.achievement_mixing_v, "achievement_mixing_v");

        // The reverse table is keyed by the id that resolveAchievementId returns, because remote
        // results report that id and not the resource name.
        achievementsById = new HashMap<>();
        for (Map.Entry<Achievement, String> entry : achievementIds.entrySet()) {
            achievementsById.put(launcher.resolveAchievementId(entry.getValue()), entry.getKey());
        }
    }

    void updateProgress(Achievement achievement, int amount) {
        loadAchievementIds();
        // When the client is offline, nothing is sent now. The request is parked in the pending
        // fields and sign-in is started.
        if (!launcher.apiClient.isConnected()) {
            pendingSync = true;
            pendingAchievement = achievement;
            pendingProgress = amount;
            launcher.signIn();
            return;
        }

        // A value missing from the table gives null and is skipped without any call or log.
        String gpgAchievement = achievementIds.get(achievement);
        if (gpgAchievement != null) {
            DebugLog.write("updateAchievement", gpgAchievement + "[" + launcher.resolveAchievementId(gpgAchievement) + "] " + amount);
            // The achievement is revealed before its steps are set, so a hidden achievement
            // becomes visible. setSteps takes a total step count, not an increment, so amount must
            // be the full progress.
            Games.Achievements.reveal(launcher.apiClient, launcher.resolveAchievementId(gpgAchievement));
            Games.Achievements.setSteps(launcher.apiClient, launcher.resolveAchievementId(gpgAchievement), amount);
        }
    }

    void showAchievements() {
        try {
            // The achievements screen only opens while connected, and signingIn is cleared only on
            // that path. The 9002 request code identifies this screen's result when it returns to
            // the launcher.
            if (launcher.apiClient.isConnected()) {
                // request code of the achievements screen
                launcher.startActivityForResult(Games.Achievements.getAchievementsIntent(launcher.apiClient),
                        9002);
                signingIn = false;
            }
        } catch (Exception exc) {
        }
    }

    /**
     * The cast below expects this callback to be registered for an achievement load. Any other
     * result type throws ClassCastException.
     */
    final class AchievementSyncCallback implements ResultCallback {
        @Override
        public void onResult(Result rawResult) {
            Achievements.LoadAchievementsResult result = (Achievements.LoadAchievementsResult) rawResult;
            DebugLog.write("AchievementClass", "onResult");
            loadAchievementIds();
            AchievementBuffer buffer = result.getAchievements();
            DebugLog.write("AchievementClass", "count=" + buffer.getCount());

            for (int i = 0; i < buffer.getCount(); i++) {
                com.google.android.gms.games.achievement.Achievement remoteAchievement = buffer.get(i);
                AchievementChecker achievements = launcher.app.state.achievements;

                // A remote entry whose id is not in the reverse table gives null and is ignored.
                Achievement achievement = achievementsById.get(remoteAchievement.getAchievementId());
                // getState is compared directly with the local getStatus value, so the comparison
                // only holds if the local status uses the same numbers as the Play Games state
                // constants.
                int remote = remoteAchievement.getState();

                if (achievement != null) {
                    DebugLog.write("Achievements", achievement.name() + " " + remote);

                    int local = achievements.getStatus(achievement);
                    // A notice is fired only when the remote status differs from the local one.
                    // Remote unlocked fires a completion, and remote revealed fires an update only
                    // if local is not 0.
                    if (achievements.getStatus(achievement) != remote) {
                        if (remote == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED)
                            achievements.game.fireWith(GameEvent.mnAchieveComplete, achievement.ordinal());
                        if (remote == com.google.android.gms.games.achievement.Achievement.STATE_REVEALED && local != 0)
                            achievements.game.fireWithArgs(GameEvent.mnAchieveUpdate, achievement.ordinal(), 1);
                    }
                }
            }
        }
    }
}
