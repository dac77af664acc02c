/*
 * Checks match rules on one campaign level through LoadedSession: runs and the specials they
 * leave, cascades, and the powerups. Tests lay colours and cell types by hand, then either call
 * t.move() for a swap's resolution or a Game method such as usePowerup or activateTile followed by
 * t.play(). Results are read from the event log by combo multiplier: the cells the move itself
 * clears log at 1, and the hits of specials and cascades at 2.
 */
package com.solvilix.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solvilix.core2.GameType;
import com.solvilix.core2.WindowMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;

/** Runs, specials, cascades and power-ups on campaign level 8 (goals: 15 of colours 0 and 5, 25 moves). */
public class MatchRulesTest {
    private final LoadedSession t = new LoadedSession();
    private final Game s = t.s;

    @Before
    public void open() {
        // Index 7 is campaign level 8, opened afresh for each test on LoadedSession's plain board.
        t.start(GameType.gtCampaing, 7);
    }

    @Test
    public void aRunOfThreeClearsScoresAndUsesAMove() {
        t.run(0, 0, 3);
        t.move();
        assertEquals(Arrays.asList("0,0", "1,0", "2,0"), t.at(GameEvent.mnCrystalDestroyed, 1));
        // only the middle cell scores, 2 * 3 at combo 1, times 10
        assertEquals(60, t.score(1));
        assertEquals(1, s.movesUsed);
        // One of the level's 25 moves is used.
        assertEquals(24, s.movesLeft);
        assertEquals(WindowMode.PLAYING, s.mode);
    }

    @Test
    public void foursFivesAndCrossesLeaveSpecials() {
        // Row 0 gets a four, row 7 a five, column 7 a vertical four of colour 0 in rows 0..3, and
        // row 3 plus (4, 4) and (4, 5) a cross with its corner at (4, 3).
        t.run(0, 0, 4);
        t.run(0, 7, 5);
        for (int y = 0; y < 4; y++) {
            t.cell(7, y).colorIndex = 0;
        }
        t.run(4, 3, 3);
        t.cell(4, 4).colorIndex = t.cell(4, 5).colorIndex = LoadedSession.RUN;
        assertTrue(s.resolveMatches(true));
        s.settle();
        // The horizontal four leaves a vertical line on its third cell.
        assertEquals(CellKind.LINE_V, t.cell(2, 0).cellType);
        assertEquals(CellKind.RAINBOW, t.cell(2, 7).cellType);
        // made at (7, 2), then fallen into the two cleared cells below it
        assertEquals(CellKind.LINE_H, t.cell(7, 0).cellType);
        assertEquals(CellKind.BOMB, t.cell(4, 3).cellType);
    }

    @Test
    public void aCascadeScoresAtTheNextComboAndTheMoveCountsOnce() {
        t.run(0, 0, 3);
        // (2, 1) falls between (1, 0) and (3, 0): a second run of colour 0
        t.cell(2, 1).colorIndex = t.cell(3, 0).colorIndex = t.cell(4, 0).colorIndex = 0;
        t.move();
        assertEquals(60, t.score(1));
        assertEquals(Arrays.asList("2,0", "3,0", "4,0"), t.at(GameEvent.mnCrystalDestroyed, 2));
        assertEquals(120, t.score(2));
        assertEquals(1, s.movesUsed);
        // Once the board rests, the multiplier is back to 1.
        assertEquals(1, s.comboMultiplier);
    }

    @Test
    public void linesAndBombsHitTheirShape() {
        // Expected shapes around (3, 3): all of row 3, all of column 3, and the 3 by 3 square from
        // (2, 2) to (4, 4).
        Set<String> row = new HashSet<String>(), column = new HashSet<String>(), square = new HashSet<String>();
        for (int i = 0; i < 8; i++) {
            row.add(i + ",3");
            column.add("3," + i);
        }
        for (int i = 0; i < 9; i++) {
            square.add((2 + i % 3) + "," + (2 + i / 3));
        }
        assertEquals(row, lineInColumnRun(CellKind.LINE_H));
        assertEquals(column, lineInColumnRun(CellKind.LINE_V));
        // Restarting resets the board and the log left by lineInColumnRun.
        t.start(GameType.gtCampaing, 7);
        t.log.clear();
        // A plain crystal does not activate; the bomb does.
        assertFalse(s.activateTile(3, 3));
        t.cell(3, 3).cellType = CellKind.BOMB;
        assertTrue(s.activateTile(3, 3));
        t.play();
        assertEquals(square, new HashSet<String>(t.at(GameEvent.mnCrystalDestroyed, 2)));
    }

    /** The crystals a special at (3, 3) destroys when a column run through it fires it. */
    private Set<String> lineInColumnRun(int type) {
        // The vertical run covers (3, 2) to (3, 4), so the special at (3, 3) is part of it and
        // fires at combo 2.
        t.start(GameType.gtCampaing, 7);
        t.log.clear();
        for (int y = 2; y < 5; y++) {
            t.cell(3, y).colorIndex = LoadedSession.RUN;
        }
        t.cell(3, 3).cellType = type;
        t.move();
        return new HashSet<String>(t.at(GameEvent.mnCrystalDestroyed, 2));
    }

    @Test
    public void aRainbowHitsTheCrystalsOfItsColour() {
        t.cell(3, 3).cellType = CellKind.RAINBOW;
        int colour = LoadedSession.RUN;
        t.cell(3, 3).colorIndex = t.cell(0, 0).colorIndex = t.cell(6, 1).colorIndex = t.cell(7, 7).colorIndex = colour;
        // The Sword on a rainbow cell fires it; its drops log at combo 2 with the cell index x +
        // 8y and the colour.
        assertTrue(s.usePowerup(PowerUp.Sword, 3, 3));
        t.play();
        Set<Integer> hit = new HashSet<Integer>();
        for (int[] drop : t.events(GameEvent.mnDropCrystal)) {
            if (drop[3] == 2) {
                assertEquals(colour, drop[2]);
                hit.add(drop[1]);
            }
        }
        // Indexes 0, 14 and 63 are (0, 0), (6, 1) and (7, 7).
        assertTrue(hit.containsAll(Arrays.asList(0, 8 + 6, 8 * 7 + 7)));
    }

    @Test
    public void aPowerupCostsACountButNoMove() {
        assertTrue(s.usePowerup(PowerUp.Sword, 4, 4));
        // The level starts with two Swords; one is left after this use.
        assertEquals(1, (int) s.powerupCounts.get(PowerUp.Sword));
        s.update(0.1f);
        // A use at (5, 5) before play() lets the first one finish is refused, and the count still
        // ends at 0 after the two that succeed.
        assertFalse(s.usePowerup(PowerUp.Sword, 5, 5));
        t.play();
        assertEquals(Arrays.asList("4,4"), t.at(GameEvent.mnCrystalDestroyed, 1));
        assertEquals(0, s.movesUsed);
        // a chained crystal only loses its chain, and that too costs no move
        t.cell(5, 5).delay = 1;
        assertTrue(s.usePowerup(PowerUp.Sword, 5, 5));
        t.play();
        assertEquals(0, t.cell(5, 5).delay);
        assertEquals(0, s.movesUsed);
        // With no Sword left, the use is refused.
        assertFalse(s.usePowerup(PowerUp.Sword, 5, 5));
        assertEquals(0, (int) s.powerupCounts.get(PowerUp.Sword));
    }

    @Test
    public void lineSplashClearsTheRowAndColumnOfItsTarget() {
        assertTrue(s.usePowerup(PowerUp.LineSplash, 3, 4));
        t.play();
        Set<String> hit = new HashSet<String>(t.at(GameEvent.mnCrystalDestroyed, 2));
        // Row 4 and column 3 have 8 cells each and share (3, 4): 8 + 8 - 1 = 15.
        assertEquals(15, hit.size());
        for (String cell : hit) {
            assertTrue(cell, cell.startsWith("3,") || cell.endsWith(",4"));
        }
        assertEquals(0, s.movesUsed);
    }

    @Test
    public void rainbowAndShufflePowerups() {
        t.cell(5, 5).cellType = CellKind.STONE;
        // The Rainbow powerup is refused on a stone and accepted on a plain crystal, which it
        // turns into a rainbow.
        assertFalse(s.usePowerup(PowerUp.Rainbow, 5, 5));
        assertTrue(s.usePowerup(PowerUp.Rainbow, 2, 2));
        assertEquals(CellKind.RAINBOW, t.cell(2, 2).cellType);
        int[] before = colours();
        assertTrue(s.usePowerup(PowerUp.Shuffle, 0, 0));
        // The shuffle reports mnNoMove once and changes the colours without using a move.
        assertEquals(1, t.events(GameEvent.mnNoMove).size());
        t.play();
        assertNotEquals(Arrays.toString(before), Arrays.toString(colours()));
        assertEquals(0, s.movesUsed);
        assertEquals(1, (int) s.powerupCounts.get(PowerUp.Rainbow));
        assertEquals(1, (int) s.powerupCounts.get(PowerUp.Shuffle));
    }

    private int[] colours() {
        int[] colours = new int[64];
        for (int i = 0; i < 64; i++) {
            // Colours are stored by index x + 8y, the same order as the drop events' cell index.
            colours[i] = t.cell(i % 8, i / 8).colorIndex;
        }
        return colours;
    }
}
