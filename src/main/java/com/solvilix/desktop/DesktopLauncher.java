package com.solvilix.desktop;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.solvilix.board.LevelId;
import com.solvilix.board.LevelInfo;
import com.solvilix.core.GameCallbacks;
import com.solvilix.core.GameController;
import com.solvilix.core.GameLoader;
import com.solvilix.core2.BaseModule;
import com.solvilix.core2.GameType;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.LevelEditorScreen;
import com.solvilix.editor.LoadingScreen;
import com.solvilix.game.GameApp;

/**
 * Starts the game on the desktop in a 480x800 window. "--test <GameType> <index>" plays that level
 * and "--editor" opens the level editor, each once the loading screen is done.
 */
public final class DesktopLauncher {

	public static void main(String[] args) {
		GameApp game = new GameApp(new DesktopCallbacks(), new DesktopController(), null, new GameLoader());
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Tiger");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new Start(game, args), config);
	}

	/**
	 * Runs the game and, once it has left the loading screen, opens what the arguments ask for.
	 */
	static final class Start implements ApplicationListener {
		private final GameApp game;
		private final String[] args;
		private boolean loaded = false;

		Start(GameApp game, String[] args) {
			this.game = game;
			this.args = args;
		}

		@Override
		public void create() {
			game.create();
		}

		@Override
		public void render() {
			game.render();
			if (!loaded && game.getScreen() != null && !(game.getScreen() instanceof LoadingScreen)) {
				loaded = true;
				if (args.length >= 3 && args[0].equals("--test")) {
					// The editor tests any level of its lists: this run opens it whatever the save
					// says, and leaves the save as it was.
					game.saveEnabled = false;
					LevelId level = new LevelId(GameType.valueOf(args[1]), Integer.parseInt(args[2]));
					LevelInfo list = game.state.levelStore.getProgress(level.type);
					list.setOpen(level.index, true);
					if (level.index > 0 && list.getStars(level.index - 1) <= 0) {
						list.setStars(level.index - 1, 1);
					}
					game.state.startLevel(level);
					game.showScreen(BoardScreen.class);
				} else if (args.length >= 1 && args[0].equals("--editor")) {
					game.showScreen(LevelEditorScreen.class);
				}
			}
		}

		@Override
		public void resize(int width, int height) {
			game.resize(width, height);
		}

		@Override
		public void pause() {
			game.pause();
		}

		@Override
		public void resume() {
			game.resume();
		}

		@Override
		public void dispose() {
			game.dispose();
		}
	}

	/**
	 * A desktop has no ads, billing or Play Games: every platform call finds nothing to show.
	 */
	static final class DesktopCallbacks implements GameCallbacks {
		public void onGameAttached(GameApp game) { }
		public void onAssetsLoad() { }
		public void onScoreChanged(int score) { }
		public void onGameOver() { }
		public void onLevelStart() { }
		public void onLevelEnd() { }
		public void showAd() { }
		public void hideAd() { }
		public void onBack() { }
		public void onMenu() { }
		public void onRestart() { }
		public void onGamePaused() { }
		public void onGameResumed() { }
		public void connectServices() { }
		public void disconnectServices() { }
		public void showAchievements() { }
		public void showRewards() { }
		public void purchase(int pack) { }
		public void purchaseNoAds() { }
		public void openLikes() { }
		public void openAuthorsPage() { }
		public void openKevinPage() { }
	}

	/**
	 * A desktop sends no analytics events.
	 */
	static final class DesktopController implements GameController {
		public void showMessage(String message) { }
		public void startLevel() { }
		public void setModel(BaseModule model) { }
		public void useTool(int tool) { }
		public void buyTool(int tool, int amount) { }
		public void continueForCoins(int price) { }
		public void foundPiece(int collection, int pieces) { }
		public void logReaction(int reaction) { }
		public void winLevel() { }
		public void cancelLevel() { }
		public void failLevel() { }
		public void toast(String message) { }
		public void showInterstitial() { }
		public void clickInfo() { }
		public void logPurchase(String price) { }
		public void toMenu() { }
		public void buyPiece(int collection, int pieces) { }
	}
}
