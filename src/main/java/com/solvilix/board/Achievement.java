/*
 * Lists forty achievements as eight families of five tiers, i to v. AchievementChecker sends the
 * ordinal() of these constants in its events, so reordering or inserting constants changes the
 * numbers that receivers get.
 */
package com.solvilix.board;

public enum Achievement
{
    achievement_adventurer_i,
    achievement_adventurer_ii,
    achievement_adventurer_iii,
    achievement_adventurer_iv,
    achievement_adventurer_v,
    /**
     * AchievementChecker treats the skilled_adventurer tiers as the sixth to tenth steps of the
     * adventurer chain.
     */
    achievement_skilled_adventurer_i,
    achievement_skilled_adventurer_ii,
    achievement_skilled_adventurer_iii,
    achievement_skilled_adventurer_iv,
    achievement_skilled_adventurer_v,
    achievement_collector_i,
    achievement_collector_ii,
    achievement_collector_iii,
    achievement_collector_iv,
    achievement_collector_v,
    /**
     * Likewise, old_collector continues the collector chain from its sixth step.
     */
    achievement_old_collector_i,
    achievement_old_collector_ii,
    achievement_old_collector_iii,
    achievement_old_collector_iv,
    achievement_old_collector_v,
    achievement_pick_i,
    achievement_pick_ii,
    achievement_pick_iii,
    achievement_pick_iv,
    achievement_pick_v,
    achievement_lightning_i,
    achievement_lightning_ii,
    achievement_lightning_iii,
    achievement_lightning_iv,
    achievement_lightning_v,
    achievement_rainbow_i,
    achievement_rainbow_ii,
    achievement_rainbow_iii,
    achievement_rainbow_iv,
    achievement_rainbow_v,
    achievement_mixing_i,
    achievement_mixing_ii,
    achievement_mixing_iii,
    achievement_mixing_iv,
    achievement_mixing_v
}
