package com.solvilix.b.goals;

/**
 * Tile kinds that can be the subject of goals
 */
public enum TileType {
    /**
     * LevelGoals draws random crystals only from Crystal0 to Crystal5, never Crystal6.
     */
    Crystal0, Crystal1, Crystal2, Crystal3, Crystal4, Crystal5, Crystal6, Ice, Chain, Box, Stone, Bomb, Lightning, Rainbow, Star, NightStar, DayStar, FinishLevel
}
