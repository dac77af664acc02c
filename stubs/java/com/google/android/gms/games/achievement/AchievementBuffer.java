// Stand-in for Google Play services' com.google.android.gms.games.achievement.AchievementBuffer:
// the achievements a load returned.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public final class AchievementBuffer {
    private final List<Achievement> items;

    AchievementBuffer(List<Achievement> items) {
        this.items = new ArrayList<>(items);
    }

    /** getCount(). */
    public int b() {
        return items.size();
    }

    /** get(index). */
    public Achievement b(int index) {
        return items.get(index);
    }
}
