/*
 * Runs the Android activity under Robolectric and checks how it connects the game to billing,
 * analytics hits, Play Games achievements, cloud saves and self-ad downloads. Before each test a
 * new activity is built, and the test waits until the billing inventory query logs success. Posted
 * main-looper callbacks run only when waitFor idles the looper. Work handed to the game thread
 * runs only when runGameThread drains it, because no render loop runs here. Cloud-save and
 * download tests send HTTP through a local SaveServer that is set as the JVM's proxy and serves
 * files from a temporary folder.
 */
package com.solvilix.tiger;

import static org.junit.Assert.assertArrayEquals;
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
import com.solvilix.board.LevelInfo;
import com.solvilix.board.SelfAds;
import com.solvilix.core2.Event;
import com.solvilix.core2.GameType;

import com.solvilix.game.GameApp;

import com.sun.net.httpserver.HttpServer;

import example.saves.SaveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * instrumentedPackages makes Robolectric instrument the libGDX Android backend, so
 * ShadowAndroidGraphics can take over its graphics calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    private AndroidLauncher launcher;
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();
    // The tracker installs its crash reporter for the whole JVM; later tests get the old one back.
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void start() throws InterruptedException {
        // setup drives the activity through creation and resume, which starts the game and the
        // billing setup.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Setup's inventory query runs on a worker thread and answers on the main looper.
        waitFor(() -> ShadowLog.getLogsForTag("IabHelper").stream()
                .anyMatch(log -> log.msg.equals("Query inventory was successful.")));
    }

    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so posted
     * callbacks run; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void activityRunsTheGame() {
        // The activity is itself the libGDX application, and it serves as the game's platform
        // callbacks, while its tracker serves as the game's controller.
        assertSame(launcher, Gdx.app);
        assertSame(launcher.app, launcher.getApplicationListener());
        assertSame(launcher, launcher.app.callbacks);
        assertSame(launcher.tracker, launcher.app.controller);
    }

    @Test
    public void unpaidInventoryLeavesAdsOn() throws InterruptedException {
        // The broadcast makes billing query the inventory again; no paid purchase is found, so the
        // flag goes back to false.
        launcher.app.state.adsDisabled = true;
        launcher.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        waitFor(() -> !launcher.app.state.adsDisabled);
    }

    @Test
    public void unpaidCoinPurchaseCreditsNothing() {
        int coins = launcher.app.state.coins;
        // With the service unpaid, pack 0 credits nothing once the looper is idle, and the service
        // keeps no purchase.
        launcher.purchase(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(coins, launcher.app.state.coins);
        assertTrue(launcher.billing.helper.service.getPurchases().isEmpty());
    }

    @Test
    public void paidCoinPurchaseIsConsumedCreditedAndSaved() throws InterruptedException {
        // A paid service lets the purchase succeed, and saveEnabled lets the credit reach the
        // shared preferences checked below.
        launcher.billing.helper.service.setPaid(true);
        launcher.app.saveEnabled = true;
        int coins = launcher.app.state.coins;
        launcher.purchase(1);
        // Pack 1 credits 300 coins: 500 before means 800 after. The empty purchase list shows that
        // the purchase was consumed.
        waitFor(() -> launcher.app.state.coins == coins + 300);
        assertTrue(launcher.billing.helper.service.getPurchases().isEmpty());
        assertNotNull(launcher.getSharedPreferences("com.solvilix.tiger", Context.MODE_PRIVATE).getString("save2", null));
    }

    @Test
    public void levelStartAndWinAreSentToAnalytics() {
        // Level data is loaded so that startLevel can resolve level 0. Each controller call then
        // adds one hit, so start and win are the last two.
        launcher.app.loadLevelData(GameType.gtCampaing, "levels", "levels.idx");
        launcher.app.state.startLevel(new LevelId(GameType.gtCampaing, 0));
        launcher.app.controller.startLevel();
        launcher.app.controller.winLevel();
        List<Map<String, String>> hits = launcher.tracker.tracker.hits;
        String level = launcher.app.state.currentLevel.toString();
        // In the analytics hit maps, &ea is the event action, &ec the event category and &cd1 the
        // first custom dimension.
        assertEquals("Start Level " + level, hits.get(hits.size() - 2).get("&ea"));
        assertEquals("Win Level " + level, hits.get(hits.size() - 1).get("&ea"));
        assertEquals("android", hits.get(hits.size() - 1).get("&ec"));
        assertEquals(String.valueOf(launcher.app.state.internalUserId), hits.get(hits.size() - 1).get("&cd1"));
    }

    @Test
    public void interstitialsWaitForLevel12AndSkipTheFirstChanceWhileLevel46IsUnwon() {
        loadLevels(launcher.app);
        List<Map<String, String>> hits = launcher.tracker.tracker.hits;
        // Level indexes 4 and 19 are levels 5 and 20; neither of the first two calls sends an
        // interstitial hit, while the third call does.
        launcher.app.state.startLevel(new LevelId(GameType.gtCampaing, 4));
        launcher.app.showAdIfEnabled();
        launcher.app.state.startLevel(new LevelId(GameType.gtCampaing, 19));
        launcher.app.showAdIfEnabled();
        assertFalse(hits.stream().anyMatch(hit -> "Show AdMob interstitial".equals(hit.get("&ea"))));
        launcher.app.showAdIfEnabled();
        assertEquals("Show AdMob interstitial", hits.get(hits.size() - 1).get("&ea"));
    }

    private int remoteState(String id) {
        Achievements.LoadAchievementsResult[] loaded = new Achievements.LoadAchievementsResult[1];
        // The next line reads loaded[0] at once, so this relies on the callback having run before
        // setResultCallback returned.
        Games.Achievements.load(launcher.apiClient, true).setResultCallback(result -> loaded[0] = result);
        AchievementBuffer buffer = loaded[0].getAchievements();
        for (int i = 0; i < buffer.getCount(); i++) {
            if (buffer.get(i).getAchievementId().equals(id)) return buffer.get(i).getState();
        }
        // An id missing from the loaded buffer is reported as hidden.
        return Achievement.STATE_HIDDEN;
    }

    @Test
    public void achievementUpdateSignsInFirstThenPushes() {
        int pick = com.solvilix.board.Achievement.achievement_pick_ii.ordinal();
        assertFalse(launcher.apiClient.isConnected());
        // 40 steps sent while the client is not connected; the client is connected afterwards and
        // the achievement is revealed remotely.
        launcher.app.state.fireWithArgs(GameEvent.mnAchieveUpdate, pick, 40);
        assertTrue(launcher.apiClient.isConnected());
        assertEquals(Achievement.STATE_REVEALED, remoteState("pick_ii"));
        launcher.app.state.fireWithArgs(GameEvent.mnAchieveComplete, pick, 0);
        assertEquals(Achievement.STATE_UNLOCKED, remoteState("pick_ii"));
    }

    @Test
    public void remoteUnlockFiresAchieveComplete() {
        List<Event> fired = new ArrayList<>();
        // Only events for adventurer_i are recorded, with the ordinal as the argument the game
        // events carry.
        launcher.app.state.addListener((event, achievement, arg) -> {
            if (achievement == com.solvilix.board.Achievement.achievement_adventurer_i.ordinal()) fired.add(event);
        });
        launcher.signIn();
        // Steps are set on the remote side only; disconnecting and connecting again must turn them
        // into a local mnAchieveComplete.
        Games.Achievements.setSteps(launcher.apiClient, "adventurer_i", 100);
        launcher.disconnectServices();
        launcher.connectServices();
        assertTrue(fired.contains(GameEvent.mnAchieveComplete));
    }

    /** What the stand-in server holds under the last key saved or loaded, or null. */
    private static String cloudSave() {
        try {
            // Posts the save key to the load endpoint through the proxy set by withServer. A
            // non-200 answer or an IOException, such as when no server runs, gives null.
            HttpURLConnection load = (HttpURLConnection) new URL("http://saves.example/api/tiger/load.php").openConnection();
            load.setDoOutput(true);
            load.getOutputStream().write(("k=" + GameApp.saveKey).getBytes());
            return load.getResponseCode() == 200 ? new String(load.getInputStream().readAllBytes()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Runs what was handed to the game thread, whose loop does not run here; says whether there was any. */
    private static boolean runGameThread(AndroidLauncher activity) {
        // Locks the runnables array while running its entries, then clears it; notEmpty is checked
        // before the clear, so it tells whether anything ran.
        synchronized (activity.getRunnables()) {
            for (Runnable runnable : activity.getRunnables()) runnable.run();
            boolean ran = activity.getRunnables().notEmpty();
            activity.getRunnables().clear();
            return ran;
        }
    }

    /** The stand-in servers, reached as the JVM's proxy, serving the files of folder; stopped after the job. */
    private static void withServer(File folder, Job job) throws Exception {
        // Port 0 lets the server pick a free port, which port() reports; the proxy properties make
        // HttpURLConnection send plain HTTP requests there.
        SaveServer server = new SaveServer(0, folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            job.run();
        } finally {
            // Cleared and stopped even when the job throws, so later tests connect directly again.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    /** The level lists, as the loading screen reads them before the level map shows. */
    private static void loadLevels(GameApp app) {
        app.loadLevelData(GameType.gtCampaing, "levels", "levels.idx");
        app.loadLevelData(GameType.gtBonus, "bonus", "bonus.idx");
        app.loadLevelData(GameType.gtNight, "night", "night.idx");
    }

    /** The level map shows and its cloud-save load is answered. */
    private static void showLevelMap(AndroidLauncher activity) throws InterruptedException {
        // prepare shows the level map; each round drains the game thread until the key the
        // launcher answered for matches the user id, which shows that the load reply has arrived.
        activity.app.prepare();
        waitFor(() -> {
            runGameThread(activity);
            return activity.app.state.getUserIdOrFallback().equals(activity.answeredKey);
        });
    }

    /** After the level map's load, a save sent at screen 2, coins 777 and three stars on level 1. */
    private void sendSave() throws InterruptedException {
        loadLevels(launcher.app);
        showLevelMap(launcher);
        launcher.app.state.levelStore.getProgress(GameType.gtCampaing).setStars(0, 3);
        launcher.app.state.coins = 777;
        launcher.app.state.screenNumber = 2;
        // The save data is sent as a message; the wait ends once the server holds something under
        // the current key.
        launcher.sendMessage(launcher.app.state.getSaveData());
        waitFor(() -> cloudSave() != null);
    }

    @Test
    public void aFreshInstallSignedInToTheSameAccountGetsTheCloudSaveBack() throws Exception {
        withServer(temp.getRoot(), () -> {
            launcher.signIn();
            sendSave();
            // Clearing the preferences removes the local save, so the next activity starts like a
            // new install that shares the same server.
            launcher.getSharedPreferences("com.solvilix.tiger", Context.MODE_PRIVATE).edit().clear().commit();
            AndroidLauncher fresh = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
            loadLevels(fresh.app);
            // The level map shows before sign-in ends: the first load asks under the install's own id.
            fresh.app.prepare();
            fresh.signIn();
            waitFor(() -> {
                runGameThread(fresh);
                // 777 coins can only come from the cloud save, which also carries three stars on
                // level 1 and level 2 opened.
                return fresh.app.state.coins == 777;
            });
            LevelInfo campaign = fresh.app.state.levelStore.getProgress(GameType.gtCampaing);
            assertEquals(3, campaign.getStars(0));
            assertTrue(campaign.opened[1]);
        });
    }

    @Test
    public void aSignInAtTheLoadingScreenLoadsTheCloudSaveBeforeSavingOverIt() throws Exception {
        withServer(temp.getRoot(), () -> {
            launcher.signIn();
            sendSave();
            String saved = cloudSave();
            AndroidLauncher fresh = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
            loadLevels(fresh.app);
            // As the loading screen does with a local save that asks for Play services.
            fresh.app.state.serviceConnected = true;
            fresh.app.saveEnabled = true;
            fresh.app.callbacks.connectServices();
            // The splash screen's save; what it might post has time to land before the level map.
            fresh.app.saveGame2();
            // Gives background posts time to arrive before the level map's load runs.
            Thread.sleep(300);
            showLevelMap(fresh);
            assertEquals(777, fresh.app.state.coins);
            assertEquals(3, fresh.app.state.levelStore.getProgress(GameType.gtCampaing).getStars(0));
            // The cloud copy is unchanged, so the new install's own save did not overwrite it
            // before loading.
            assertEquals(saved, cloudSave());
        });
    }

    @Test
    public void anOlderCloudSaveIsIgnored() throws Exception {
        withServer(temp.getRoot(), () -> {
            launcher.signIn();
            sendSave();
            AndroidLauncher fresh = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
            // A local screen number of 5 is ahead of the cloud save's 2, and the test expects the
            // local coins to stay.
            fresh.app.state.screenNumber = 5;
            fresh.app.state.coins = 10;
            fresh.signIn();
            showLevelMap(fresh);
            assertEquals(10, fresh.app.state.coins);
        });
    }

    @Test
    public void selfAdOfTheRulesIsDownloadedAndMarkedCompleteAfterTheSaveLoads() throws Exception {
        File folder = temp.newFolder();
        byte[] image = new byte[3000];
        // A fixed seed gives the same bytes every run, so the downloaded file can be compared byte
        // for byte.
        new Random(1).nextBytes(image);
        Files.write(new File(folder, "image.jpg").toPath(), image);
        Files.write(new File(folder, "button.png").toPath(), new byte[] {1, 2, 3});
        SelfAds ads = launcher.app.state.selfAds;
        String save = launcher.app.state.getSaveData();
        withServer(folder, () -> {
            // As the loading screen does: the bundled rules, then the save.
            launcher.app.state.loadRules(launcher.app.loader.readInternal("rules.json"));
            launcher.app.state.loadSaveData(save);
            waitFor(() -> {
                runGameThread(launcher);
                return ads.imageComplete && ads.buttonComplete;
            });
            // The ad image is written to external storage under its own name.
            assertArrayEquals(image, Gdx.files.external("ads_image.jpg").readBytes());
        });
    }

    @Test
    public void selfAdSentWithoutALengthIsDownloadedAndAnErrorPageIsNot() throws Exception {
        // Length 0 sends the body chunked, with no Content-Length header.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the image path answers 200; the button gets 404 with a body, and that body must
            // not be stored as the button.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/image.jpg") ? 200 : 404, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[] {1, 2, 3});
            }
        });
        server.start();
        SelfAds ads = launcher.app.state.selfAds;
        ads.image = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.jpg";
        ads.button = "http://127.0.0.1:" + server.getAddress().getPort() + "/button.png";
        try {
            launcher.app.downloadImage(ads.button, "ads_button.png");
            launcher.app.downloadImage(ads.image, "ads_image.jpg");
            waitFor(() -> {
                runGameThread(launcher);
                return ads.imageComplete;
            });
            assertArrayEquals(new byte[] {1, 2, 3}, Gdx.files.external("ads_image.jpg").readBytes());
            // Gives the button's failed download time to post, and drains the game thread once
            // more before checking that the button stays incomplete.
            Thread.sleep(300);
            runGameThread(launcher);
            assertFalse(ads.buttonComplete);
        } finally {
            // Stops the server even when an assert fails, with no delay.
            server.stop(0);
        }
    }
}
