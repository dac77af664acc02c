/*
 * Derives achievement state for two chains, campaign progress and collected crystals, from a
 * shared Game. Each chain has ten ascending thresholds, and tier n of a chain is reached once the
 * value meets threshold n. updateProgress pushes the current crystal tier to listeners through
 * game.fireWithArgs. getStatus answers a query for one achievement with one of the three state
 * constants. Neither method keeps state of its own; both reread game on each call.
 */
package com.solvilix.board;

import com.solvilix.core2.GameType;

public final class AchievementChecker
{
    /**
     * Compared in getStatus with game.findFirstUnlocked(GameType.gtCampaing): adventurer_i through
     * adventurer_v and then skilled_adventurer_i through skilled_adventurer_v are unlocked at
     * entries 0 to 9, so adventurer_iii is unlocked at 100.
     */
    int[] adventurerThresholds = {25, 50, 100, 150, 250, 400, 650, 1000, 1400, 2000};
    Achievement[] adventurerAchievements = {
            Achievement.achievement_adventurer_i,
            Achievement.achievement_adventurer_ii,
            Achievement.achievement_adventurer_iii,
            Achievement.achievement_adventurer_iv,
            Achievement.achievement_adventurer_v,
            Achievement.achievement_skilled_adventurer_i,
            Achievement.achievement_skilled_adventurer_ii,
            Achievement.achievement_skilled_adventurer_iii,
            Achievement.achievement_skilled_adventurer_iv,
            Achievement.achievement_skilled_adventurer_v
    };
    /**
     * Parallel to collectorThresholds: updateProgress indexes both arrays with the same loop
     * variable.
     */
    Achievement[] collectorAchievements = {
            Achievement.achievement_collector_i,
            Achievement.achievement_collector_ii,
            Achievement.achievement_collector_iii,
            Achievement.achievement_collector_iv,
            Achievement.achievement_collector_v,
            Achievement.achievement_old_collector_i,
            Achievement.achievement_old_collector_ii,
            Achievement.achievement_old_collector_iii,
            Achievement.achievement_old_collector_iv,
            Achievement.achievement_old_collector_v
    };
    /**
     * The ascending order is what lets updateProgress stop at the first threshold not yet reached.
     */
    final int[] collectorThresholds = {1000, 2500, 5000, 10000, 25000, 40000, 65000, 100000, 140000, 200000};
    /**
     * The values getStatus returns.
     */
    final int lockedState = 2;
    final int inProgressState = 1;
    final int unlockedState = 0;
    /**
     * Read for campaign progress and totalCrystals, and used to fire events; set once by the
     * constructor.
     */
    public Game game;

    public AchievementChecker(Game game)
    {
        this.game = game;
    }

    /**
     * Reports the current collector tier by completing the last tier reached and sending the
     * percentage towards the next. With 3000 crystals, the loop passes 1000 and 2500 and stops at
     * 5000 (index 2). It then fires completion for collector_ii and an update of 3000 * 100 / 5000
     * = 60 for collector_iii.
     */
    final void updateProgress()
    {
        // Nothing is reported until the campaign value is at least 6.
        if (game.findFirstUnlocked(GameType.gtCampaing) >= 6)
        {
            // The bound 10 matches the lengths of both collector arrays.
            for (int index = 0; index < 10; ++index)
            {
                if (game.totalCrystals < collectorThresholds[index])
                {
                    // At index 0 no tier is complete yet, so only the update is sent.
                    if (index > 0)
                        game.fireWithArgs(GameEvent.mnAchieveComplete, collectorAchievements[index - 1].ordinal(), 0);
                    // Here totalCrystals is below a threshold of at most 200000, so multiplying by
                    // 100 stays under 20000000 and fits in an int; the integer division rounds the
                    // percentage down.
                    game.fireWithArgs(GameEvent.mnAchieveUpdate, collectorAchievements[index].ordinal(), game.totalCrystals * 100 / collectorThresholds[index]);
                    return;
                }
            }
            // Reached only when the loop found no unmet threshold, so all ten are met; the top
            // tier, old_collector_v, is completed and no update is sent.
            if (game.totalCrystals >= collectorThresholds[collectorThresholds.length - 1])
                game.fireWithArgs(GameEvent.mnAchieveComplete, collectorAchievements[collectorAchievements.length - 1].ordinal(), 0);
        }
    }

    /**
     * Tier n (counting from 0) of a chain is locked while the value is below threshold n-1, in
     * progress from there up to threshold n, and unlocked at threshold n or above. The first tier
     * has no lower bound and is never locked. With a campaign value of 60, adventurer_i and
     * adventurer_ii are unlocked, adventurer_iii is in progress (50 to 100) and adventurer_iv is
     * locked.
     */
    public final int getStatus(Achievement achievement)
    {
        // A null achievement, or a constant with no case below, returns this value.
        int status = lockedState;
        if (achievement != null)
        {
            switch (achievement)
            {
                case achievement_adventurer_i:
                    // First tier: in progress below 25, otherwise unlocked.
                    status = game.findFirstUnlocked(GameType.gtCampaing) < adventurerThresholds[0] ? inProgressState : unlockedState;
                    break;
                case achievement_adventurer_ii:
                {
                    int progress = game.findFirstUnlocked(GameType.gtCampaing);
                    // Stays locked until the previous tier's threshold is met.
                    if (progress >= adventurerThresholds[0])
                        status = progress < adventurerThresholds[1] ? inProgressState : unlockedState;
                }
                break;
                case achievement_adventurer_iii:
                {
                    int progress = game.findFirstUnlocked(GameType.gtCampaing);
                    if (progress >= adventurerThresholds[1])
                        status = progress < adventurerThresholds[2] ? inProgressState : unlockedState;
                }
                break;
                case achievement_adventurer_iv:
                {
                    int progress = game.findFirstUnlocked(GameType.gtCampaing);
                    if (progress >= adventurerThresholds[2])
                        status = progress < adventurerThresholds[3] ? inProgressState : unlockedState;
                }
                break;
                case achievement_adventurer_v:
                {
                    int progress = game.findFirstUnlocked(GameType.gtCampaing);
                    if (progress >= adventurerThresholds[3])
                        status = progress < adventurerThresholds[4] ? inProgressState : unlockedState;
                }
                break;
                case achievement_skilled_adventurer_i:
                {
                    int progress = game.findFirstUnlocked(GameType.gtCampaing);
                    if (progress >= adventurerThresholds[4])
                        status = progress < adventurerThresholds[5] ? inProgressState : unlockedState;
                }
                break;
                case achievement_skilled_adventurer_ii:
                {
                    int progress = game.findFirstUnlocked(GameType.gtCampaing);
                    if (progress >= adventurerThresholds[5])
                        status = progress < adventurerThresholds[6] ? inProgressState : unlockedState;
                }
                break;
                case achievement_skilled_adventurer_iii:
                {
                    int progress = game.findFirstUnlocked(GameType.gtCampaing);
                    if (progress >= adventurerThresholds[6])
                        status = progress < adventurerThresholds[7] ? inProgressState : unlockedState;
                }
                break;
                case achievement_skilled_adventurer_iv:
                {
                    int progress = game.findFirstUnlocked(GameType.gtCampaing);
                    if (progress >= adventurerThresholds[7])
                        status = progress < adventurerThresholds[8] ? inProgressState : unlockedState;
                }
                break;
                case achievement_skilled_adventurer_v:
                {
                    int progress = game.findFirstUnlocked(GameType.gtCampaing);
                    if (progress >= adventurerThresholds[8])
                        status = progress < adventurerThresholds[9] ? inProgressState : unlockedState;
                }
                break;
                // The same scheme applies to game.totalCrystals: 3000 crystals leaves collector_i
                // and collector_ii unlocked, collector_iii in progress and collector_iv locked.
                case achievement_collector_i:
                    status = game.totalCrystals < collectorThresholds[0] ? inProgressState : unlockedState;
                    break;
                case achievement_collector_ii:
                    if (game.totalCrystals >= collectorThresholds[0])
                        status = game.totalCrystals < collectorThresholds[1] ? inProgressState : unlockedState;
                    break;
                case achievement_collector_iii:
                    if (game.totalCrystals >= collectorThresholds[1])
                        status = game.totalCrystals < collectorThresholds[2] ? inProgressState : unlockedState;
                    break;
                case achievement_collector_iv:
                    if (game.totalCrystals >= collectorThresholds[2])
                        status = game.totalCrystals < collectorThresholds[3] ? inProgressState : unlockedState;
                    break;
                case achievement_collector_v:
                    if (game.totalCrystals >= collectorThresholds[3])
                        status = game.totalCrystals < collectorThresholds[4] ? inProgressState : unlockedState;
                    break;
                case achievement_old_collector_i:
                    if (game.totalCrystals >= collectorThresholds[4])
                        status = game.totalCrystals < collectorThresholds[5] ? inProgressState : unlockedState;
                    break;
                case achievement_old_collector_ii:
                    if (game.totalCrystals >= collectorThresholds[5])
                        status = game.totalCrystals < collectorThresholds[6] ? inProgressState : unlockedState;
                    break;
                case achievement_old_collector_iii:
                    if (game.totalCrystals >= collectorThresholds[6])
                        status = game.totalCrystals < collectorThresholds[7] ? inProgressState : unlockedState;
                    break;
                case achievement_old_collector_iv:
                    if (game.totalCrystals >= collectorThresholds[7])
                        status = game.totalCrystals < collectorThresholds[8] ? inProgressState : unlockedState;
                    break;
                // This is the last case, so it needs no break.
                case achievement_old_collector_v:
                    if (game.totalCrystals >= collectorThresholds[8])
                        status = game.totalCrystals < collectorThresholds[9] ? inProgressState : unlockedState;
            }
        }
        return status;
    }
}
