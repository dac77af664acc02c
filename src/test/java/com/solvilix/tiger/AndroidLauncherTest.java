package com.solvilix.tiger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.solvilix.board.GameEvent;
import com.solvilix.board.LevelId;
import com.solvilix.core2.Event;
import com.solvilix.core2.GameType;

import com.solvilix.game.GameApp;

import example.saves.SaveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    private AndroidLauncher launcher;
    // The tracker installs its crash reporter for the whole JVM; later tests get the old one back.
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void start() throws InterruptedException {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Setup's inventory query runs on a worker thread and answers on the main looper.
        waitFor(() -> ShadowLog.getLogsForTag("IabHelper").stream()
                .anyMatch(log -> log.msg.equals("Query inventory was successful.")));
    }

    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void activityRunsTheGame() {
        assertSame(launcher, Gdx.app);
        assertSame(launcher.app, launcher.getApplicationListener());
        assertSame(launcher, launcher.app.callbacks);
        assertSame(launcher.tracker, launcher.app.controller);
    }

    @Test
    public void unpaidInventoryLeavesAdsOn() throws InterruptedException {
        launcher.app.state.adsDisabled = true;
        launcher.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        waitFor(() -> !launcher.app.state.adsDisabled);
    }

    @Test
    public void unpaidCoinPurchaseCreditsNothing() {
        int coins = launcher.app.state.coins;
        launcher.purchase(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(coins, launcher.app.state.coins);
        assertTrue(launcher.billing.helper.service.getPurchases().isEmpty());
    }

    @Test
    public void paidCoinPurchaseIsConsumedCreditedAndSaved() throws InterruptedException {
        launcher.billing.helper.service.setPaid(true);
        launcher.app.saveEnabled = true;
        int coins = launcher.app.state.coins;
        launcher.purchase(1);
        waitFor(() -> launcher.app.state.coins == coins + 300);
        assertTrue(launcher.billing.helper.service.getPurchases().isEmpty());
        assertNotNull(launcher.getSharedPreferences("com.solvilix.tiger", Context.MODE_PRIVATE).getString("save2", null));
    }

    @Test
    public void levelStartAndWinAreSentToAnalytics() {
        launcher.app.loadLevelData(GameType.gtCampaing, "levels", "levels.idx");
        launcher.app.state.startLevel(new LevelId(GameType.gtCampaing, 0));
        launcher.app.controller.hideMessage();
        launcher.app.controller.startTimer();
        List<Map<String, String>> hits = launcher.tracker.tracker.hits;
        String level = launcher.app.state.currentLevel.toString();
        assertEquals("Start Level " + level, hits.get(hits.size() - 2).get("&ea"));
        assertEquals("Win Level " + level, hits.get(hits.size() - 1).get("&ea"));
        assertEquals("android", hits.get(hits.size() - 1).get("&ec"));
        assertEquals(String.valueOf(launcher.app.state.internalUserId), hits.get(hits.size() - 1).get("&cd1"));
    }

    private int remoteState(String id) {
        Achievements.LoadAchievementsResult[] loaded = new Achievements.LoadAchievementsResult[1];
        Games.Achievements.load(launcher.apiClient, true).setResultCallback(result -> loaded[0] = result);
        AchievementBuffer buffer = loaded[0].c();
        for (int i = 0; i < buffer.b(); i++) {
            if (buffer.b(i).b().equals(id)) return buffer.b(i).k();
        }
        return Achievement.STATE_HIDDEN;
    }

    @Test
    public void achievementUpdateSignsInFirstThenPushes() {
        int pick = com.solvilix.board.Achievement.achievement_pick_ii.ordinal();
        assertFalse(launcher.apiClient.d());
        launcher.app.state.fireWithArgs(GameEvent.mnAchieveUpdate, pick, 40);
        assertTrue(launcher.apiClient.d());
        assertEquals(Achievement.STATE_REVEALED, remoteState("pick_ii"));
        launcher.app.state.fireWithArgs(GameEvent.mnAchieveComplete, pick, 0);
        assertEquals(Achievement.STATE_UNLOCKED, remoteState("pick_ii"));
    }

    @Test
    public void remoteUnlockFiresAchieveComplete() {
        List<Event> fired = new ArrayList<>();
        launcher.app.state.addListener((event, achievement, arg) -> {
            if (achievement == com.solvilix.board.Achievement.achievement_adventurer_i.ordinal()) fired.add(event);
        });
        launcher.signIn();
        Games.Achievements.a(launcher.apiClient, "adventurer_i", 100);
        launcher.disconnectServices();
        launcher.connectServices();
        assertTrue(fired.contains(GameEvent.mnAchieveComplete));
    }

    private static boolean cloudHoldsASave() {
        try {
            HttpURLConnection load = (HttpURLConnection) new URL("http://saves.example/api/tiger/load.php").openConnection();
            load.setDoOutput(true);
            load.getOutputStream().write(("k=" + GameApp.saveKey).getBytes());
            return load.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void saveGoesToTheCloudAndComesBackOnTheLevelMap() throws Exception {
        SaveServer server = new SaveServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            launcher.app.state.coins = 777;
            launcher.sendMessage(launcher.app.state.defaultRules());
            waitFor(AndroidLauncherTest::cloudHoldsASave);
            launcher.app.state.coins = 0;
            launcher.app.prepare();
            // The answer is handed to the game thread; here its queue is run by hand.
            waitFor(() -> {
                synchronized (launcher.getRunnables()) {
                    for (Runnable runnable : launcher.getRunnables()) runnable.run();
                    launcher.getRunnables().clear();
                }
                return launcher.app.state.coins == 777;
            });
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
