// Stand-in for Google Play services' com.google.android.gms.games.achievement.Achievement: one
// player's achievement, with its state and steps out of 100.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    final String id;
    int state = STATE_HIDDEN;
    int steps;

    Achievement(String id) {
        this.id = id;
    }

    public String getAchievementId() {
        return id;
    }

    public int getState() {
        return state;
    }
}
