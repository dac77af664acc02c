// Stand-in for Google Play services' com.google.android.gms.games.Games: the entry to the Play
// Games achievements and players APIs.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;

public final class Games {
    private Games() { }

    public static final Achievements Achievements = new Achievements();
    public static final Players Players = new Players();
}
