// Stand-in for Google Play services' com.google.android.gms.games.Games: the entry to the Play
// Games achievements API.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;

public final class Games {
    private Games() { }

    public static final Achievements Achievements = new Achievements();
}
