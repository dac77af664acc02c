package com.solvilix.core;

import com.solvilix.game.GameApp;

/**
 * BaseGame calls onAssetsLoad at most once per instance, and calls onPause2 from pauseGame.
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

    void onPause2();
    void onResume2();
}
