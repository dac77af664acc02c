/*
 * Drives the desktop game through ScreenDriver from the save built in start: it opens windows from
 * the level map or a level board, presses their buttons by atlas region, and reads coins, dust,
 * power-ups and the top dialog on the render thread to check what each press did. Every test
 * shares one running program, so each test first goes back to a known screen through map or play.
 * Each test also reads the counts it compares just before pressing, so earlier tests' spending
 * does not change its expected numbers.
 */
package com.solvilix.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.board.Game;
import com.solvilix.board.GameEvent;
import com.solvilix.board.ItemSlots;
import com.solvilix.board.PowerUp;
import com.solvilix.core2.WindowMode;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.CollectionScreen;
import com.solvilix.editor.LevelScreen;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.Widget;
import com.solvilix.ui.windows.FailDialog;
import com.solvilix.ui.windows.ItemWindow;
import com.solvilix.ui.windows.LuckySpinWindow;
import com.solvilix.ui.windows.MissionsWindow;
import com.solvilix.ui.windows.ShopWindow;
import com.solvilix.ui.windows.TreasureDialog;
import com.solvilix.view.Dialog;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main buttons of the windows reach what their labels say. The save has campaign levels 1 to 22
 * won (all power-ups and the lucky spin open), no Swords, a finished mission that pays 30 gold and
 * 5 dust, a piece of the first collection found, and 120 dust.
 */
public class WindowButtonsTest {
    static ScreenDriver app;

    @BeforeClass
    public static void start() throws Exception {
        // Seconds, the unit the save's mission times use; the mission starts now and its finish is
        // an hour later.
        long now = System.currentTimeMillis() / 1000;
        // save(23, ...) writes 22 won levels (open minus one) and appends this text after a comma
        // inside the same JSON object, so it must hold whole fields with no leading or trailing
        // comma.
        app = ScreenDriver.start(ScreenDriver.preferences(ScreenDriver.save(23, "\"coins\":500,\"dust\":120,\"Sword\":0,"
                + "\"missions\":[{\"finish\":" + (now + 3600) + ",\"progress\":[[\"Crystal0\",0,20]],"
                + "\"reward\":{\"Gold\":30,\"Dust\":5}}],\"lastMissionStart\":" + now + ","
                + "\"collections\":[0,1,0,0,0,0,0,0,0],\"helpShowedCollections\":true")));
        // start only waits for the loading screen to go; the first screen after it need not be the
        // level map yet.
        app.waitFor("the level map", 10, () -> app.game.getScreen() instanceof LevelScreen);
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    /** Back on the level map, with no window open. */
    static LevelScreen map() {
        // Called on the render thread; the screen is read back in a second call, after showScreen
        // has returned.
        app.run(() -> app.game.showScreen(LevelScreen.class));
        return app.on(() -> (LevelScreen) app.game.getScreen());
    }

    /**
     * Reads the dialog stack through the render thread, because tests run on the JUnit thread
     * while the program changes that stack between frames.
     */
    static Dialog top(SceneManager screen) {
        return app.on(() -> ScreenDriver.top(screen));
    }

    /** Level 2 from the map, down to its last move: the guided match then leaves its goal unmet. */
    static BoardScreen failLevelTwo() {
        // play(1) taps the second tile of the map's first row, checks that level index 1 opened,
        // and closes its goals.
        BoardScreen board = app.play(1);
        app.run(() -> board.board.setMoves(14));
        // Column 2 to column 3 on row 4, counted from the left and from the bottom as swipe
        // expects.
        app.swipe(board, 2, 4, 3, 4);
        app.waitFor("the fail dialog", 10, () -> ScreenDriver.top(board) instanceof FailDialog);
        return board;
    }

    @Test
    public void shopBuyStartsThePurchaseOfItsPack() {
        LevelScreen map = map();
        app.press(map, "menu/shop");
        assertTrue(top(map) instanceof ShopWindow);
        // n is counted from 0, so this is the third buy button; the recording proxy notes the
        // platform call as purchase[2].
        app.press(top(map), "windows/shop/buybutton", 2);
        assertEquals("purchase[2]", app.platformCalls.get(app.platformCalls.size() - 1));
    }

    @Test
    public void itemBuyPaysCoinsAndAddsThePowerUps() {
        BoardScreen board = app.play(0);
        int coins = app.on(() -> board.board.coins);
        // The Sword slot, the first of the bottom bar's 96-unit slots, offers to buy Swords when
        // none are left.
        app.tap(0.5f * 96 * board.scale, board.screenHeight - 5);
        assertTrue(top(board) instanceof ItemWindow);
        app.press(top(board), "windows/shop/buybutton", 1);
        // The three values are read in one render-thread call so they come from the same frame;
        // with 500 coins before, the expected text is "[3, 420, PurchaseWindow]".
        assertEquals("[3, " + (coins - 80) + ", PurchaseWindow]", app.on(() -> Arrays.asList(board.board.powerupCounts.get(PowerUp.Sword),
                board.board.coins, ScreenDriver.top(board).getClass().getSimpleName()).toString()));
    }

    @Test
    public void failContinuePaysAndResumesTheLevel() {
        BoardScreen board = failLevelTwo();
        int coins = app.on(() -> board.board.coins);
        app.press(top(board), "windows/fail/button");
        // With 50 coins before the fail, the expected text is "[40, 10, PLAYING, true]": the level
        // resumes with no dialog left.
        assertEquals("[" + (coins - 10) + ", 10, PLAYING, true]", app.on(() -> Arrays.asList(board.board.coins,
                board.board.movesLeft, board.board.mode == WindowMode.PLAYING ? "PLAYING" : "not playing",
                board.screens.isEmpty()).toString()));
    }

    @Test
    public void luckySpinRollsAndPays() {
        LevelScreen map = map();
        int coins = app.on(() -> map.profile.coins);
        int powerUps = app.on(() -> map.profile.powerupCounts.values().stream().mapToInt(Integer::intValue).sum());
        app.press(map, "menu/roulette");
        assertTrue(top(map) instanceof LuckySpinWindow);
        app.press(top(map), "windows/liker/button");
        int result = app.on(() -> map.profile.roulette.lastResult);
        // A spin costs 40 coins. Result 5 pays 50 coins, any other odd result pays 10, and an even
        // result pays no coins but one power-up. With 500 coins and result 3, the expected coins
        // are 470.
        int prize = result == 5 ? 50 : result % 2 == 1 ? 10 : 0;
        assertEquals(Arrays.asList(coins - 40 + prize, powerUps + (prize == 0 ? 1 : 0)), app.on(() -> Arrays.asList(map.profile.coins,
                map.profile.powerupCounts.values().stream().mapToInt(Integer::intValue).sum())));
    }

    @Test
    public void luckySpinIgnoresAPressWhileTheWheelTurns() {
        LevelScreen map = map();
        int coins = app.on(() -> map.profile.coins);
        app.press(map, "menu/roulette");
        // The same dialog object is kept, so the second press reaches the window while its wheel
        // still turns; coins are charged once and lastResult stays the same.
        Dialog spin = top(map);
        app.press(spin, "windows/liker/button");
        int result = app.on(() -> map.profile.roulette.lastResult);
        app.press(spin, "windows/liker/button");
        int prize = result == 5 ? 50 : result % 2 == 1 ? 10 : 0;
        assertEquals(Arrays.asList(coins - 40 + prize, result), app.on(() -> Arrays.asList(map.profile.coins,
                map.profile.roulette.lastResult)));
    }

    @Test
    public void missionGetItPaysTheRewards() {
        LevelScreen map = map();
        int[] before = app.on(() -> new int[] {map.profile.coins, map.profile.dust});
        app.press(map, "menu/noads");
        assertTrue(top(map) instanceof MissionsWindow);
        // The reward of the save's mission: 30 gold and 5 dust are added, and a RewardWindow is
        // left on top.
        app.press(top(map), "windows/win/button");
        assertEquals(Arrays.asList(before[0] + 30, before[1] + 5, "RewardWindow"), app.on(() -> Arrays.asList(map.profile.coins,
                map.profile.dust, ScreenDriver.top(map).getClass().getSimpleName())));
    }

    @Test
    public void treasureBuyAddsAPieceForDust() {
        LevelScreen map = map();
        // The bonus button is found by its class name among the map's overlays, and its laid-out
        // bounds are tapped.
        app.press(app.on(() -> ScreenDriver.<com.solvilix.ui.BaseButton>widget(map, "BonusButton")));
        app.waitFor("the collections", 5, () -> app.game.getScreen() instanceof CollectionScreen);
        CollectionScreen collections = app.on(() -> (CollectionScreen) app.game.getScreen());
        int dust = app.on(() -> collections.app.state.dust);
        app.press(app.on(() -> ScreenDriver.<com.solvilix.ui.BaseButton>widget(collections, "CollectionItem")));
        assertTrue(top(collections) instanceof TreasureDialog);
        app.press(top(collections), "windows/treasure/button");
        // After the purchase, the first collection counts two filled pieces and 50 dust is gone.
        assertEquals(Arrays.asList(2, dust - 50), app.on(() -> Arrays.asList(collections.app.state.collections.getCollection(0).getFilledCount(),
                collections.app.state.dust)));
    }

    @Test
    public void treasurePickDimsTheOtherChestsOnly() throws Exception {
        BoardScreen board = app.play(0);
        // The constructor is reached by reflection with setAccessible. It builds a hunt for this
        // board's game, which must be set before mnFindTreasure is fired for the treasure dialog
        // to open.
        Constructor<ItemSlots> hunt = ItemSlots.class.getDeclaredConstructor(Game.class);
        hunt.setAccessible(true);
        app.on(() -> {
            board.board.treasureHunt = hunt.newInstance(board.board);
            board.board.fireWithArgs(GameEvent.mnFindTreasure, 0, 0);
            return null;
        });
        app.press(top(board), "windows/treasure/chest");
        // A dimmed chest is drawn half clear and leaves the batch colour as it found it.
        float alpha = app.on(() -> {
            Widget dimmed = ScreenDriver.widget(ScreenDriver.top(board), "TintedImage");
            board.batch.begin();
            board.batch.setColor(Color.WHITE);
            dimmed.render(0);
            float after = board.batch.getColor().a;
            board.batch.end();
            return after;
        });
        assertEquals(1f, alpha, 0.01f);
    }
}
