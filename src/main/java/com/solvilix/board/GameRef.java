/*
 * Wraps a single Game reference, handed once to its constructor.
 */
package com.solvilix.board;

final class GameRef
{
    private Game game;

    public GameRef(Game gameReference)
    {
        game = gameReference;
    }
}
