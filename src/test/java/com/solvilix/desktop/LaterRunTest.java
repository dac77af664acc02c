package com.solvilix.desktop;

import static com.solvilix.desktop.ScreenDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.solvilix.board.Objective;
import com.solvilix.core2.GameType;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.CollectionScreen;
import com.solvilix.editor.LevelScreen;
import com.solvilix.ui.TextLabel;
import com.solvilix.ui.windows.FailDialog;
import com.solvilix.ui.windows.GoogleOfferDialog;
import com.solvilix.ui.windows.LevelConditionDialog;
import com.solvilix.ui.windows.WinWindow;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A later run (a save with campaign levels 1 to 3 won): the splash, the level map, and a level
 * played from it: a swipe, a win and a loss.
 */
public class LaterRunTest {
    static ScreenDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = ScreenDriver.start(ScreenDriver.preferences(ScreenDriver.save(4, "\"coins\":500")));
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    @Test
    public void theSplashPlaysThenTheLevelMapOpens() {
        app.waitFor("the level map", 10, () -> app.screensSeen.size() >= 3);
        assertEquals(Arrays.asList("LoadingScreen", "SplashScreen", "LevelScreen"), app.screensSeen.subList(0, 3));
        // All 57 frames were shown, at 15 a second.
        assertTrue(app.on(() -> ScreenDriver.<Float>field(ScreenDriver.field(app.game, "splashScreen"), "time")) >= 57 / 15f);
    }

    @Test
    public void aSwipeSwapsCrystalsThatMatchScoreClearAndCountAMove() {
        // Level 2 is laid out in full: row 4 reads 1 1 2 1 from the left, so swapping the third
        // and fourth crystals lines up three of colour 1, its goal.
        BoardScreen board = app.play(1);
        assertEquals("[15, 0, 10]", app.on(() -> Arrays.asList(board.board.movesLeft, board.board.levelScore,
                Integer.valueOf(board.board.collectedTexts[1])).toString()));
        assertEquals("[2, 1]", app.on(() -> Arrays.asList(board.board.board.cellAt(2, 4).colorIndex,
                board.board.board.cellAt(3, 4).colorIndex).toString()));
        app.swipe(board, 2, 4, 3, 4);
        app.waitFor("the move", 10, () -> ScreenDriver.settled(board) && board.board.movesLeft == 14);
        assertTrue(app.on(() -> board.board.levelScore) > 0);
        // The goal counter on the top bar: three less, or more if the crystals that fall in match too.
        String left = app.on(() -> ScreenDriver.<TextLabel[]>field(board, "goalLabels")[Objective.Color1.ordinal()].text);
        assertTrue(left, Integer.parseInt(left) <= 7);
    }

    @Test
    public void aLevelIsWonReportedOnceAndNextOpensTheNextLevel() {
        // Level 4's help puts a rainbow and a bomb side by side; swapped on the last move, both go
        // off and the score goal of 500 is met.
        BoardScreen board = app.play(3);
        int coins = app.on(() -> board.board.coins);
        long wins = app.controllerCalls.stream().filter("winLevel"::equals).count();
        app.run(() -> board.board.setMoves(14));
        app.swipe(board, 4, 3, 4, 4);
        app.waitFor("the win", 60, () -> board.screens.stream().anyMatch(window -> window instanceof WinWindow));
        if (app.on(() -> top(board) instanceof GoogleOfferDialog)) {
            // The first win of a run offers the Google services once.
            app.press(app.on(() -> top(board)), "windows/close");
        }
        assertEquals(3, (int) app.on(() -> board.board.levelStore.getProgress(GameType.gtCampaing).getStars(3)));
        assertTrue(app.on(() -> board.board.isLevelUnlocked(GameType.gtCampaing, 4)));
        assertTrue(app.on(() -> board.board.coins) > coins);
        // The analytics event that the Android tracker sends as "Win Level".
        assertEquals(wins + 1, app.controllerCalls.stream().filter("winLevel"::equals).count());
        app.press(app.on(() -> top(board)), "windows/win/button");
        app.waitFor("the next level", 5, () -> board.board.currentLevel.index == 4 && top(board) instanceof LevelConditionDialog);
    }

    @Test
    public void aLevelIsLostAndReplayStartsItAgain() {
        BoardScreen board = app.play(1);
        // The last move: it matches, but the goal of ten crystals is not met.
        app.run(() -> board.board.setMoves(14));
        app.swipe(board, 2, 4, 3, 4);
        app.waitFor("the fail dialog", 10, () -> top(board) instanceof FailDialog);
        app.press(app.on(() -> top(board)), "windows/close");
        assertEquals("LevelFailWindow", app.on(() -> top(board).getClass().getSimpleName()));
        app.press(app.on(() -> top(board)), "windows/fail/replay");
        app.waitFor("the level again", 5, () -> top(board) instanceof LevelConditionDialog);
        assertEquals("[1, 15, 0]", app.on(() -> Arrays.asList(board.board.currentLevel.index, board.board.movesLeft,
                board.board.levelScore).toString()));
    }

    @Test
    public void onAWiderWindowTheCollectionsBackgroundAndHelpBoxKeepTheirShape() {
        app.waitFor("the level map", 10, () -> app.screensSeen.size() >= 3);
        app.run(() -> Gdx.graphics.setWindowedMode(600, 800));
        try {
            app.waitFor("the wider window", 5, () -> Gdx.graphics.getWidth() == 600);
            app.run(() -> app.game.showScreen(CollectionScreen.class));
            CollectionScreen collections = app.on(() -> (CollectionScreen) app.game.getScreen());
            // The 480 by 800 background fills the width and grows in height as much: 600 by 1000.
            assertEquals("[600.0, 1000.0]", app.on(() -> Arrays.asList(ScreenDriver.field(collections, "regionWidth"),
                    ScreenDriver.field(collections, "regionHeight")).toString()));
            // The help box's border of 100 is drawn at 75 %, times the screen's scale of 1.25.
            float[] box = app.on(() -> ScreenDriver.<float[]>field(ScreenDriver.widget(top(collections), "NinePatchPanel"),
                    "vertices"));
            assertEquals(100 * 0.75f * 1.25f, box[5] - box[0], 0.01f);
        } finally {
            app.run(() -> Gdx.graphics.setWindowedMode(480, 800));
            app.waitFor("the window", 5, () -> Gdx.graphics.getWidth() == 480);
            app.run(() -> app.game.showScreen(LevelScreen.class));
        }
    }
}
