package com.solvilix.core;

import com.solvilix.game.GameApp;

/**
 * BaseGame calls onAssetsLoad at most once per instance, and calls onGamePaused from pauseGame.
 */
public interface GameCallbacks {
    void onGameAttached(GameApp game);
    void onAssetsLoad();
    void onScoreChanged(int score);

    void onGameOver();
    void onLevelStart();
    void onLevelEnd();

    void showAd();
    void hideAd();

    void onBack();
    void onMenu();
    void onRestart();

    void onGamePaused();
    void onGameResumed();

    /** Connects the platform services once the saved game asks for them. */
    void connectServices();
    void disconnectServices();
    void showAchievements();
    void showRewards();
    void purchase(int pack);
    void purchaseNoAds();
    void openLikes();
    void openAuthorsPage();
    void openKevinPage();
}
