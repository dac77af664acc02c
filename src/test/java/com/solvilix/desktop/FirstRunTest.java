package com.solvilix.desktop;

import static com.solvilix.desktop.ScreenDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;
import com.solvilix.board.LevelId;
import com.solvilix.core.BaseGame;
import com.solvilix.core2.GameType;
import com.solvilix.core2.WindowMode;
import com.solvilix.editor.BoardScreen;
import com.solvilix.game.GameApp;
import com.solvilix.ui.windows.LevelConditionDialog;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The first run, from no save: the loading screen loads everything and level 1 opens. */
public class FirstRunTest {
    static ScreenDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = ScreenDriver.start(ScreenDriver.preferences(null));
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    @Test
    public void theLoadingScreenLoadsEverythingAndLevelOneOpensWithItsGoals() {
        GameApp game = app.game;
        assertEquals(Arrays.asList("LoadingScreen", "BoardScreen"), app.screensSeen);
        // Every queued asset, the texts, the rules, the three level lists and the music.
        assertEquals("[1.0, true, Goal, 60, 3, 6, true]", app.on(() -> Arrays.asList(game.assets.getProgress(),
                game.atlas.findRegion("elements/crystal0") != null, GameApp.translate("Level_target"),
                game.state.levelStore.getProgress(GameType.gtCampaing).count,
                game.state.levelStore.getProgress(GameType.gtBonus).count,
                game.state.levelStore.getProgress(GameType.gtNight).count, game.mainMusic != null).toString()));
        // The save written on the way records that the first run is over.
        String save = app.on(() -> Gdx.app.getPreferences(BaseGame.getPackageName()).getString("save2"));
        String json = new String(game.loader.decompressor.decode(game.loader.transform(Base64Coder.decode(save))));
        assertTrue(json, json.contains("firstRun:false") || json.contains("\"firstRun\":false"));

        BoardScreen board = app.on(() -> (BoardScreen) game.getScreen());
        assertEquals(new LevelId(GameType.gtCampaing, 0).toString(), app.on(() -> board.board.currentLevel.toString()));
        assertTrue(app.on(() -> top(board) instanceof LevelConditionDialog && board.board.mode == WindowMode.PAUSED));
        // A touch anywhere closes the goals and the level runs.
        app.tap(240, 400);
        assertTrue(app.on(() -> board.screens.isEmpty() && board.board.mode == WindowMode.PLAYING
                && board.moveMeter.visible));
    }
}
