package com.solvilix.tiger;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.utils.Base64Coder;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.solvilix.board.Achievement;
import com.solvilix.board.GameEvent;
import com.solvilix.core.BillingManager;
import com.solvilix.core.BillingManager$1;
import com.solvilix.core.GameCallbacks;
import com.solvilix.core.GameLoader;
import com.solvilix.core.MessageSink;
import com.solvilix.core.billing.BillingHelper;
import com.solvilix.core.util.GameUtils;
import com.solvilix.game.GameApp;
import com.solvilix.game.LoadRunnable;
import com.solvilix.game.SaveRunnable;

/**
 * The Android start: runs GameApp on libGDX's Android backend and answers its platform calls with
 * in-app billing, Play Games achievements and analytics.
 */
public final class AndroidLauncher extends AndroidApplication implements GameCallbacks, MessageSink {
    /** Request code of the purchase screen. */
    static final int PURCHASE_REQUEST = 10001;
    /** Coin pack SKUs by pack index, as BillingManager credits them. */
    static final String[] COIN_PACKS = {"coins_1", "coins_2", "coins_3", "coins_5"};

    GoogleApiClient apiClient;
    GameApp app;
    GaEventTracker tracker;
    BillingManager billing;
    AchievementManager achievements;
    private boolean cloudLoadStarted = false;
    /** The key whose cloud save was last asked for and answered; only it is posted under. */
    String answeredKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = new GaEventTracker(this, getString(R.string.ga_trackingId));
        achievements = new AchievementManager(this);
        apiClient = new GoogleApiClient(hint -> onSignedIn());
        // The constructor hands the game back through onGameAttached.
        new GameApp(this, tracker, this, new GameLoader());
        tracker.setModel(app.state);
        app.state.addListener((event, achievement, percent) -> {
            if (event == GameEvent.mnAchieveUpdate) {
                achievements.updateProgress(Achievement.values()[achievement], percent);
            } else if (event == GameEvent.mnAchieveComplete) {
                achievements.updateProgress(Achievement.values()[achievement], 100);
            }
        });

        billing = new BillingManager(this);
        billing.helper = new BillingHelper();
        billing.game = app;
        billing.state = app.state;
        billing.controller = tracker;
        billing.helper.startSetup(new BillingManager$1(billing));

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(app, config);
        // A cloud-save load's key counts as answered once the game has taken the server's answer in.
        net = new AndroidNet(this, config) {
            @Override
            public void sendHttpRequest(HttpRequest request, HttpResponseListener listener) {
                String key = GameApp.saveKey;
                super.sendHttpRequest(request, !request.getUrl().endsWith("/load.php") ? listener : new HttpResponseListener() {
                    @Override
                    public void handleHttpResponse(HttpResponse response) {
                        listener.handleHttpResponse(response);
                        postRunnable(() -> answeredKey = key);
                    }

                    @Override
                    public void failed(Throwable error) {
                        listener.failed(error);
                    }

                    @Override
                    public void cancelled() {
                        listener.cancelled();
                    }
                });
            }
        };
        Gdx.net = net;
    }

    @Override
    protected void onDestroy() {
        if (billing.receiver != null) unregisterReceiver(billing.receiver);
        if (billing.helper != null) billing.helper.dispose();
        billing.helper = null;
        apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billing.helper == null || !billing.helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The store's broadcasts come from another app, so the receiver is exported. */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? super.registerReceiver(receiver, filter, RECEIVER_EXPORTED)
                : super.registerReceiver(receiver, filter);
    }

    /** The back key goes to the game first; only what it leaves unhandled closes the activity. */
    @Override
    public void onBackPressed() {
        postRunnable(() -> {
            if (app.handleBackPressed()) runOnUiThread(AndroidLauncher.super::onBackPressed);
        });
    }

    /** Play Games sign-in. */
    void signIn() {
        apiClient.connect();
    }

    /**
     * Once signed in: the player's id keys the cloud save (loaded again under it if the level map
     * already loaded under the fallback id), then pull the remote achievements and push the update
     * that waited for sign-in.
     */
    void onSignedIn() {
        String playerId = Games.Players.getCurrentPlayerId(apiClient);
        if (!playerId.equals(app.state.userId)) {
            app.state.userId = playerId;
            if (cloudLoadStarted) loadCloudSave();
        }
        Games.Achievements.load(apiClient, false).setResultCallback(achievements.syncCallback);
        if (achievements.pendingSync) {
            achievements.pendingSync = false;
            achievements.updateProgress(achievements.pendingAchievement, achievements.pendingProgress);
        }
    }

    /** The Play Games id of an achievement: the string resource of that name. */
    String resolveAchievementId(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    private void buy(String sku) {
        runOnUiThread(() -> {
            if (billing.helper != null) {
                billing.helper.launchPurchaseFlow(sku, PURCHASE_REQUEST, billing.purchaseListener);
            }
        });
    }

    private void open(String uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException ex) {
            // Nothing on the device opens it.
        }
    }

    @Override
    public void onGameAttached(GameApp game) {
        app = game;
    }

    /** The saved game asks for Play Games. */
    @Override
    public void onAssetsLoad() {
        signIn();
    }

    @Override
    public void connectServices() {
        signIn();
    }

    @Override
    public void disconnectServices() {
        apiClient.disconnect();
    }

    @Override
    public void showAchievements() {
        achievements.showAchievements();
    }

    /** No ad network is built in: the interstitial is only reported, when the game's AdTimer lets it show. */
    @Override
    public void showAd() {
        if (app.adTimer.shouldShowAd()) tracker.showInterstitial();
    }

    @Override
    public void purchase(int pack) {
        buy(COIN_PACKS[pack]);
    }

    @Override
    public void purchaseNoAds() {
        buy("disable_ads");
    }

    @Override
    public void openLikes() {
        open("market://details?id=" + getPackageName());
    }

    @Override
    public void openAuthorsPage() {
        open("https://example.com/");
    }

    @Override
    public void openKevinPage() {
        open("https://incompetech.com/");
    }

    /**
     * The level map is shown. The first time, with the local save in, the cloud save is fetched;
     * the session keeps whichever of the two is newer.
     */
    @Override
    public void onMenu() {
        if (!cloudLoadStarted) {
            cloudLoadStarted = true;
            loadCloudSave();
        }
    }

    private void loadCloudSave() {
        GameApp.saveKey = app.state.getUserIdOrFallback();
        new Thread(new LoadRunnable(app)).start();
    }

    /**
     * Cloud save: the same encoding as the local save, posted under the player's id once the cloud
     * save under that id has been loaded; until then it is left to the local save.
     */
    @Override
    public void sendMessage(String message) {
        if (!app.state.getUserIdOrFallback().equals(answeredKey)) return;
        GameApp.saveKey = answeredKey;
        GameApp.saveValue = new String(Base64Coder.encode(app.loader.transform(GameUtils.deflate(message))));
        new Thread(new SaveRunnable(app)).start();
    }

    // Platform calls with nothing to do on Android.
    @Override public void showRewards() { }
    @Override public void onScoreChanged(int score) { }
    @Override public void onGameOver() { }
    @Override public void onLevelStart() { }
    @Override public void onLevelEnd() { }
    @Override public void hideAd() { }
    @Override public void onBack() { }
    @Override public void onRestart() { }
    @Override public void onGamePaused() { }
    @Override public void onGameResumed() { }
}
