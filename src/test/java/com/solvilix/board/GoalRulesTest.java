/*
 * Checks level goals and endings on the bundled campaign and night levels through a LoadedSession.
 * Each test starts a level by index, lays runs, obstacles or counters by hand, plays with t.move()
 * or s.update(), and asserts the goal text and WindowMode: PLAYING while a goal is open, FINALE
 * once every goal is met, FINISHED with mnLevelFail when moves or time run out. The goal helper
 * runs the same two-phase check for each obstacle kind.
 */
package com.solvilix.board;

import static org.junit.Assert.assertEquals;

import com.solvilix.core2.GameType;
import com.solvilix.core2.WindowMode;
import java.util.function.Consumer;
import java.util.function.Supplier;
import org.junit.Test;

/** Each goal kind, moves and time, and how a level ends, on the bundled levels. */
public class GoalRulesTest {
    private final LoadedSession t = new LoadedSession();
    private final Game s = t.s;

    /**
     * A run hits one obstacle (in it or just above its middle) while another stays away: the
     * counter shows what is left and play goes on. Then runs that hit the rest end the level.
     */
    private void goal(int level, boolean above, Consumer<Cell> obstacle, Supplier<String> left, String leftAfterOne,
            int runs) {
        t.start(GameType.gtCampaing, level);
        t.run(0, 0, 3);
        // With above the obstacle sits at (1, 1), over the run's middle cell (1, 0); without it,
        // at (1, 0) inside the run. The one at (6, 6) is never hit, so at least one is left.
        obstacle.accept(t.cell(1, above ? 1 : 0));
        obstacle.accept(t.cell(6, 6));
        t.move();
        assertEquals(leftAfterOne, left.get());
        assertEquals(WindowMode.PLAYING, s.mode);
        // clear() also wipes the untouched obstacle, so the second phase lays its own obstacles on
        // fresh runs.
        t.clear();
        for (int i = 0; i < runs; i++) {
            t.run(0, 3 * i, 3);
            // Each run i lies in row 3i. With runs = 2 and no above, rows 0 and 3 get obstacles on
            // x = 0..2, six in all; with above, only (1, 1) and (1, 4).
            for (int x = above ? 1 : 0; x < (above ? 2 : 3); x++) {
                obstacle.accept(t.cell(x, 3 * i + (above ? 1 : 0)));
            }
        }
        t.move();
        assertEquals(WindowMode.FINALE, s.mode);
    }

    @Test
    public void iceGoal() {
        goal(15, false, c -> c.layers = 1, () -> s.iceText, "1", 1);
    }

    @Test
    public void boxGoal() {
        goal(16, true, c -> c.rowBlock = 1, () -> s.boxText, "1", 1);
    }

    @Test
    public void chainGoal() {
        goal(8, false, c -> c.delay = 1, () -> s.chainText, "1", 1);
    }

    @Test
    public void stoneGoal() {
        goal(9, true, c -> c.cellType = CellKind.STONE, () -> s.stonesLeftText, "1", 1);
    }

    @Test
    public void pearlGoal() {
        goal(11, true, c -> c.cellType = CellKind.COLLECTIBLE, () -> s.pearlLeftText, "2", 2);
    }

    @Test
    public void beeGoal() {
        goal(13, false, c -> c.kind = Cell.Kind.BEE, () -> s.beesLeftText, "4", 2);
    }

    @Test
    public void obstacleLayersLoadIntoTheLevelsEightColumnsAndAWiderBoardIsPadded() {
        LevelInfo campaign = s.levelStore.getProgress(GameType.gtCampaing);
        // liana; ice and chain; ice and box
        for (int level : new int[] {21, 35, 38}) {
            assertEquals(8, campaign.getLevel(level).grid.size());
        }
        // levelWidth is static, so the finally block restores 8 even if addLevel throws, and later
        // tests see the usual width.
        Game.levelWidth = 9;
        try {
            campaign.addLevel();
        } finally {
            Game.levelWidth = 8;
        }
        // addLevel appends, so the new level is at count - 1.
        assertEquals(9, campaign.getLevel(campaign.count - 1).grid.size());
    }

    @Test
    public void colourGoalsNeedEveryColour() {
        t.start(GameType.gtCampaing, 7);
        // 24 crystals of colour 5 meet its goal of 15, so its counter reads "0", but colour 0 is
        // still open and play goes on.
        rowsOf(LoadedSession.RUN);
        t.move();
        assertEquals("0", s.collectedTexts[5]);
        assertEquals(WindowMode.PLAYING, s.mode);
        t.clear();
        rowsOf(0);
        t.move();
        assertEquals(WindowMode.FINALE, s.mode);
    }

    /** Eight runs of three: left on even rows, right on odd ones. */
    private void rowsOf(int colour) {
        for (int y = 0; y < 8; y++) {
            for (int i = 0; i < 3; i++) {
                // Even rows use x = 0..2 and odd rows x = 4..6, so no two cells of a column in
                // neighbouring rows share the colour and only the eight row runs form.
                t.cell(y % 2 * 4 + i, y).colorIndex = colour;
            }
        }
    }

    @Test
    public void scoreGoal() {
        t.start(GameType.gtCampaing, 3);
        t.run(0, 0, 3);
        t.move();
        assertEquals(WindowMode.PLAYING, s.mode);
        // The first run alone leaves the level PLAYING; 450 plus the next run's points reaches the
        // score goal.
        s.levelScore = 450;
        t.clear();
        t.run(0, 0, 3);
        t.move();
        assertEquals(WindowMode.FINALE, s.mode);
    }

    @Test
    public void aScoreLevelEndsAtItsFirstStarWithMovesLeft() {
        t.start(GameType.gtCampaing, 12);
        // 590 plus the run's points reaches the first star, and the finale starts with 19 moves
        // still unused.
        s.levelScore = 590;
        t.run(0, 0, 3);
        t.move();
        assertEquals(WindowMode.FINALE, s.mode);
        assertEquals(19, s.movesLeft);
        t.finish();
        assertEquals(1, t.events(GameEvent.mnLevelWin).size());
    }

    @Test
    public void outOfMovesBelowTheFirstStarFails() {
        t.start(GameType.gtCampaing, 12);
        // As in LoadedSession.win, this leaves one move, so the run below uses the last one and
        // the score stays under the first star.
        s.setMoves(19);
        t.run(0, 0, 3);
        t.move();
        assertEquals(0, s.movesLeft);
        assertEquals(WindowMode.FINISHED, s.mode);
        assertEquals(1, t.events(GameEvent.mnLevelFail).size());
        assertEquals(0, t.events(GameEvent.mnLevelWin).size());
    }

    @Test
    public void timeRunsDownTimeCrystalsGiveFiveSecondsAndTimeOutFails() {
        t.start(GameType.gtCampaing, 14);
        // Thirty one-second updates take the clock to 60.
        for (int i = 0; i < 30; i++) {
            s.update(1f);
        }
        assertEquals(60, s.timeLeft);
        t.run(0, 0, 3);
        t.cell(2, 0).kind = Cell.Kind.TIME;
        // resolveMatches and settle are called without play(), so no time passes and the TIME
        // crystal's 5 seconds show alone: 60 becomes 65.
        s.resolveMatches(true);
        s.settle();
        assertEquals(65, s.timeLeft);
        // 100 seconds is more than the 65 left, so the clock reaches 0 and the level fails within
        // the loop.
        for (int i = 0; i < 100 && s.mode != WindowMode.FINISHED; i++) {
            s.update(1f);
        }
        assertEquals(1, t.events(GameEvent.mnLevelFail).size());
        assertEquals(0, s.timeLeft);
    }

    @Test
    public void nineNightCandiesSendABurstAtTheGoalCells() {
        t.start(GameType.gtNight, 3);
        // (6, 6) holds the level's only ice, away from the run.
        t.cell(6, 6).layers = 1;
        t.run(0, 0, 3);
        t.cell(1, 1).cellType = CellKind.COLLECTIBLE;
        t.cell(1, 1).kind = Cell.Kind.CANDY;
        // With 8 counted, the candy over the run's middle is the ninth.
        s.collector.collected = 8;
        t.move();
        assertEquals(1, t.events(GameEvent.mnGetCandy).size());
        assertEquals(1, t.events(GameEvent.mnNightEffect).size());
        // the burst broke the only ice, so the move that ends after it wins
        assertEquals("0", s.iceText);
        assertEquals(1, s.movesUsed);
        assertEquals(WindowMode.FINALE, s.mode);
    }
}
