/*
 * Scripts the help hints of certain campaign levels, chosen by game.currentLevel.index and stepped
 * by game.movesUsed. When help is on for a campaign level, each update call first resets
 * game.helpIndex to 0. Then, for the current move count, it shows a help entry through
 * game.showHelp and fires events that place the hint text and erase the cover over the cells of
 * the suggested swap. Once the scripted moves are done, it clears the help text instead. Levels 3
 * and 32 also place special cells before the first move, and level 6 can grant a Sword;
 * swordPending is the only state kept between calls.
 */
package com.solvilix.board;

import com.solvilix.core2.GameType;
import java.util.ArrayList;

public final class Tutorial
{
    /**
     * Set to false once level 6's Sword step has run and never set back to true here, so that step
     * runs at most once per Tutorial.
     */
    boolean swordPending = true;
    protected Game game;

    public Tutorial(Game game)
    {
        this.game = game;
    }

    public final void update()
    {
        // All four conditions must hold; otherwise update does nothing, not even the helpIndex
        // reset.
        if (!game.tutorialDisabled && game.levelConfig.hasHelp && game.currentLevel != null && game.currentLevel.type == GameType.gtCampaing)
        {
            game.helpIndex = 0;
            // Levels without a case here get only the helpIndex reset.
            switch (game.currentLevel.index)
            {
                case 0:
                    // Level 0 follows Game.e01Setting. Setting 1 hints at a random move and
                    // uncovers just its two cells; setting 2 does the same but removes the whole
                    // cover; any other value shows nothing.
                    switch (Game.e01Setting)
                    {
                        case 1:
                            // Only before the first move; a move is chosen afresh at random on
                            // each such call.
                            if (game.movesUsed <= 0)
                            {
                                ArrayList<Tile> list = game.board.findMoves();
                                // With no move on the board, control passes to game.handleNoMoves
                                // and no hint appears.
                                if (list.isEmpty())
                                    game.handleNoMoves();
                                else
                                {
                                    game.hintTile = list.get(Game.randomInt(list.size()));
                                    // Equal rows mean a sideways swap, hinted with help 0 and text
                                    // one row below hintTile.row; otherwise help 1 is used, with
                                    // text two rows below. For a move from column 3, row 4 to
                                    // column 4, row 4, the text goes to (3, 5) and covers are
                                    // erased at (3, 4) and (4, 4).
                                    if (game.hintTile.row == game.hintTile.targetRow)
                                    {
                                        game.showHelp(0);
                                        game.fireWithArgs(GameEvent.mnHelpText, game.hintTile.column, game.hintTile.row + 1);
                                        game.fireWithArgs(GameEvent.mnEraseCoverXY, game.hintTile.column, game.hintTile.row);
                                        game.fireWithArgs(GameEvent.mnEraseCoverXY, game.hintTile.targetColumn, game.hintTile.targetRow);
                                    }
                                    else
                                    {
                                        game.showHelp(1);
                                        game.fireWithArgs(GameEvent.mnHelpText, game.hintTile.column, game.hintTile.row + 2);
                                        game.fireWithArgs(GameEvent.mnEraseCoverXY, game.hintTile.column, game.hintTile.row);
                                        game.fireWithArgs(GameEvent.mnEraseCoverXY, game.hintTile.targetColumn, game.hintTile.targetRow);
                                    }
                                }
                            }
                            else if (game.movesUsed == Game.e01Setting)
                            {
                                // With setting 1, this clears the help after the first move.
                                game.helpText = "";
                                game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                            }
                            break;
                        case 2:
                            if (game.movesUsed <= 0)
                            {
                                ArrayList<Tile> list = game.board.findMoves();
                                if (list.isEmpty())
                                    game.handleNoMoves();
                                else
                                {
                                    game.hintTile = list.get(Game.randomInt(list.size()));
                                    if (game.hintTile.row == game.hintTile.targetRow)
                                    {
                                        game.showHelp(0);
                                        game.fireWithArgs(GameEvent.mnHelpText, game.hintTile.column, game.hintTile.row + 1);
                                    }
                                    else
                                    {
                                        game.showHelp(1);
                                        game.fireWithArgs(GameEvent.mnHelpText, game.hintTile.column, game.hintTile.row + 2);
                                    }
                                    // Removes the whole cover rather than only the two hinted
                                    // cells.
                                    game.fireWithArgs(GameEvent.mnEraseCover, 0, 0);
                                }
                            }
                            else if (game.movesUsed == Game.e01Setting)
                            {
                                // With setting 2, the help stays through the first move and is
                                // cleared after the second.
                                game.helpText = "";
                                game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                            }
                            break;
                    }
                    break;
                case 1:
                    // Level 1 hints two fixed swaps in turn, each with its text one row below: (2,
                    // 4) with (3, 4) before the first move, then (3, 2) with (4, 2). After two
                    // moves the help is cleared.
                    if (game.movesUsed == 0)
                    {
                        game.showHelp(0);
                        // Only levels 1 and 2 leave helpIndex at a value other than 0.
                        game.helpIndex = 1;
                        game.fireWithArgs(GameEvent.mnHelpText, 2, 5);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 2, 4);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 3, 4);
                        return;
                    }
                    if (game.movesUsed == 1)
                    {
                        game.showHelp(2);
                        game.fireWithArgs(GameEvent.mnHelpText, 4, 3);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 3, 2);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 4, 2);
                        return;
                    }
                    if (game.movesUsed == 2)
                    {
                        game.helpText = "";
                        game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                        return;
                    }
                    break;
                case 2:
                    if (game.movesUsed == 0)
                    {
                        // Help 0 is followed by a message-box event before help 1 is set up as the
                        // hint for swapping (6, 3) with (7, 3).
                        game.showHelp(0);
                        game.fireWithArgs(GameEvent.mnMessageBox, 0, 0);
                        game.showHelp(1);
                        game.helpIndex = 2;
                        game.fireWithArgs(GameEvent.mnHelpText, 6, 4);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 6, 3);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 7, 3);
                        return;
                    }
                    if (game.movesUsed == 1)
                    {
                        // The second hint is a vertical swap, (5, 2) with (5, 1), with the text at
                        // (5, 3).
                        game.showHelp(2);
                        game.fireWithArgs(GameEvent.mnHelpText, 5, 3);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 5, 2);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 5, 1);
                        return;
                    }
                    if (game.movesUsed == 2)
                    {
                        game.helpText = "";
                        game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                        return;
                    }
                    break;
                case 3:
                    if (game.movesUsed == 0)
                    {
                        // Seeds a rainbow and a bomb at the two cells the hint uncovers; this
                        // repeats on every call while movesUsed is 0.
                        game.board.cellAt(4, 3).cellType = CellKind.RAINBOW;
                        game.board.cellAt(4, 4).cellType = CellKind.BOMB;
                        game.showHelp(0);
                        game.fireWithArgs(GameEvent.mnHelpText, 4, 5);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 4, 3);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 4, 4);
                        return;
                    }
                    if (game.movesUsed == 1)
                    {
                        game.helpText = "";
                        game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                        return;
                    }
                    break;
                case 4:
                    if (game.movesUsed == 0)
                    {
                        game.showHelp(0);
                        game.fireWithArgs(GameEvent.mnHelpText, 6, 4);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 5, 3);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 6, 3);
                        return;
                    }
                    if (game.movesUsed == 1)
                    {
                        game.showHelp(1);
                        game.fireWithArgs(GameEvent.mnHelpText, 5, 2);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 4, 1);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 5, 1);
                        return;
                    }
                    // After two moves, the text is cleared and help 2 is shown with a message-box
                    // event.
                    if (game.movesUsed == 2)
                    {
                        game.helpText = "";
                        game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                        game.showHelp(2);
                        game.fireWithArgs(GameEvent.mnMessageBox, 0, 0);
                        return;
                    }
                    break;
                case 5:
                    if (game.movesUsed == 0)
                    {
                        // Help 1 goes with a message-box event, and help 2 becomes the hint for
                        // (2, 6) with (3, 6); help 0 is not used on this level.
                        game.showHelp(1);
                        game.fireWithArgs(GameEvent.mnMessageBox, 0, 0);
                        game.showHelp(2);
                        game.fireWithArgs(GameEvent.mnHelpText, 3, 7);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 2, 6);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 3, 6);
                        return;
                    }
                    if (game.movesUsed == 1)
                    {
                        game.helpText = "";
                        game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                        return;
                    }
                    break;
                case 6:
                    if (game.movesUsed == 0)
                    {
                        // The Sword step runs only on the first call at move 0; a later call
                        // before any move clears the help text instead.
                        if (swordPending)
                        {
                            // Entry 5 of the campaign progress gets 1 star if it has none; level
                            // 10 does the same.
                            if (game.levelStore.getProgress(GameType.gtCampaing).getStars(5) == 0)
                                game.levelStore.getProgress(GameType.gtCampaing).setStars(5, 1);
                            // If the Sword is locked, the step is used up without a hint.
                            if (!game.isPowerupUnlocked(PowerUp.Sword))
                                swordPending = false;
                            else
                            {
                                game.showHelp(0);
                                // The hint and cover events carry the Sword's ordinal instead of
                                // board coordinates.
                                game.fireWithArgs(GameEvent.mnHelpTextThing, PowerUp.Sword.ordinal(), 0);
                                game.fireWithArgs(GameEvent.mnEraseCoverThing, PowerUp.Sword.ordinal(), 0);
                                swordPending = false;
                                // Ensures there is a Sword to use: one is added only when the
                                // count is 0 or less.
                                if (game.powerupCounts.get(PowerUp.Sword) <= 0)
                                    game.addPowerup(PowerUp.Sword, 1);
                            }
                        }
                        else
                        {
                            game.helpText = "";
                            game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                        }
                    }
                    else if (game.movesUsed == 1)
                    {
                        game.helpText = "";
                        game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                        return;
                    }
                    break;
                case 10:
                    if (game.movesUsed == 0)
                    {
                        if (game.levelStore.getProgress(GameType.gtCampaing).getStars(5) == 0)
                            game.levelStore.getProgress(GameType.gtCampaing).setStars(5, 1);
                        // Uncovers (2, 6) and column 3 from row 4 to row 7, with the text at (3,
                        // 8).
                        game.showHelp(0);
                        game.fireWithArgs(GameEvent.mnHelpText, 3, 8);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 2, 6);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 3, 4);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 3, 5);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 3, 6);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 3, 7);
                        return;
                    }
                    if (game.movesUsed == 1)
                    {
                        game.helpText = "";
                        game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                        return;
                    }
                    break;
                case 32:
                    // The bomb at (2, 2) is placed on every call before the first move, whether or
                    // not game.bombPicked is set.
                    if (game.movesUsed == 0)
                        game.board.cellAt(2, 2).cellType = CellKind.BOMB;
                    // Once the bomb is picked, the hint is no longer shown, but the text is not
                    // cleared until movesUsed is 1.
                    if (game.movesUsed == 0 && !game.bombPicked)
                    {
                        game.showHelp(0);
                        game.fireWithArgs(GameEvent.mnHelpText, 2, 3);
                        game.fireWithArgs(GameEvent.mnEraseCoverXY, 2, 2);
                        return;
                    }
                    if (game.movesUsed == 1)
                    {
                        game.helpText = "";
                        game.fireWithArgs(GameEvent.mnHelpText, 0, 0);
                        return;
                    }
                    break;
            }
        }
    }
}
