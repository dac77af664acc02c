/*
 * Performs a paid or free roll that turns an 8-way result into a prize through the owning Game.
 * roll charges rollCost unless freeRoll is set. It reports the outcome with an mnRollResult event,
 * consumes the free roll and records lastResult.
 */
package com.solvilix.board;

import com.solvilix.core2.BaseModule;

public final class Dice {
    public boolean hasBonus = false;
    public boolean freeRoll;
    public int lastResult;
    public int rollCost;
    int limit;
    private Game game;

    public Dice(Game owner) {
        limit = 21;
        rollCost = 40;
        lastResult = 0;
        freeRoll = false;
        game = owner;
    }

    /**
     * When coins fall short, it fires mnRollResult with 2, spends nothing, leaves freeRoll and
     * lastResult as they were, and returns -1. Otherwise it returns the result that the switch
     * maps.
     */
    public final int roll() {
        if (!freeRoll) {
            if (!game.hasCoins(rollCost)) {
                game.fireWithArgs(GameEvent.mnRollResult, 2, 0);
                return -1;
            }
            game.addCoins(-rollCost);
        }
        int result = BaseModule.randomInt(8);
        // This is captured before freeRoll is cleared, so the event's first argument is 1 for a
        // paid roll and 0 for a free one.
        boolean wasFree = freeRoll;
        game.fireWithArgs(GameEvent.mnRollResult, !wasFree ? 1 : 0, 0);
        // A free roll covers one roll only, even though the prize is awarded after this point.
        freeRoll = false;
        // Even results give one power-up (Sword, Shuffle, Rainbow, LineSplash). Odd results give
        // 10 coins, except 5, which gives 50.
        switch (result) {
            case 0:
                game.addPowerup(PowerUp.Sword, 1);
                break;
            case 1:
                game.addCoins(10);
                break;
            case 2:
                game.addPowerup(PowerUp.Shuffle, 1);
                break;
            case 3:
                game.addCoins(10);
                break;
            case 4:
                game.addPowerup(PowerUp.Rainbow, 1);
                break;
            case 5:
                game.addCoins(50);
                break;
            case 6:
                game.addPowerup(PowerUp.LineSplash, 1);
                break;
            case 7:
                game.addCoins(10);
                break;
        }
        lastResult = result;
        return result;
    }
}
