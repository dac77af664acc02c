package com.solvilix.game;

import com.badlogic.gdx.k;
import com.solvilix.core.AssetLoader;
import com.solvilix.core.BaseGame;
import com.solvilix.core.DebugLog;
import com.solvilix.core.GameCallbacks;
import com.solvilix.core.GameController;
import com.solvilix.core.MessageSink;
import com.solvilix.core.GameType;
import com.solvilix.core.util.GameUtils;
import com.solvilix.board.Collections;
import com.solvilix.game.board.Game;
import com.solvilix.board.SelfAds;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.CollectionScreen;
import com.solvilix.editor.LevelEditorScreen;
import com.solvilix.editor.LevelEditorScreen2;
import com.solvilix.editor.LevelScreen;
import com.solvilix.editor.LoadingScreen;
import com.solvilix.editor.SplashScreen;
import com.solvilix.b.effects.SettingsHolder;
import com.solvilix.ui.windows.MessageWindow;
import com.solvilix.ui.windows.ReallyQuitWindow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * The main game application.
 */
public final class GameApp extends BaseGame {

	/**
	 * Instantiates a new game.
	 * 
	 * @param callbacks
	 *            the callbacks
	 * @param controller
	 *            the controller
	 * @param messenger
	 *            the messenger
	 * @param loader
	 *            the loader
	 */
	public GameApp(GameCallbacks callbacks, GameController controller, MessageSink messenger,
			AssetLoader loader) {
		super(callbacks, controller, messenger, loader);

		if (callbacks != null)
			callbacks.onGameAttached(this);
	}

	@Override
	public final void create() {
		super.create();
		DebugLog.write("PCGame", "created");
		showScreen(LoadingScreen.class);
	}

	@Override
	public final void loadAssets() {
		assets.b("party/onetouch.party", com.badlogic.gdx.graphics.g2d.f.class);
		assets.b("party/bomb.party", com.badlogic.gdx.graphics.g2d.f.class);
		assets.b("party/bigbomb.party", com.badlogic.gdx.graphics.g2d.f.class);
		assets.b("party/attacker.party", com.badlogic.gdx.graphics.g2d.f.class);
		assets.b("party/ice.party", com.badlogic.gdx.graphics.g2d.f.class);
		assets.b("party/win.party", com.badlogic.gdx.graphics.g2d.f.class);
		assets.b("party/hline.party", com.badlogic.gdx.graphics.g2d.f.class);
		assets.b("party/vline.party", com.badlogic.gdx.graphics.g2d.f.class);
		super.loadAssets();

		assets.b("luckywin.png", com.badlogic.gdx.graphics.k.class);

		assets.b("music/main.ogg", com.badlogic.gdx.b.a.class);
		assets.b("music/menu.ogg", com.badlogic.gdx.b.a.class);
		assets.b("music/night_game.ogg", com.badlogic.gdx.b.a.class);
		assets.b("music/night_menu.ogg", com.badlogic.gdx.b.a.class);

		assets.b("sound/to_5.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/click.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/base.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/lightning.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/explosion.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/win1.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/win2.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/lose.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/use5.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/pick.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/mix.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/unbox.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/piu.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/combo.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/great.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/murr.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/night.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/bubble.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/treasure_found.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/treasure_select.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/tick.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/roulette_bzz.mp3", com.badlogic.gdx.b.b.class);
		assets.b("sound/wow.mp3", com.badlogic.gdx.b.b.class);
		if (state.hasFeature(Collections.class))
			for (int p = 1; p <= 8; ++p) {
				assets.b(bordersFileName(p), com.badlogic.gdx.graphics.k.class);
				assets.b(imageFileName(p), com.badlogic.gdx.graphics.k.class);
				assets.b(maskFileName(p), com.badlogic.gdx.graphics.k.class);
			}
	}

	public final com.badlogic.gdx.b.a loadMusic(String fileName) {
		com.badlogic.gdx.b.a result = null;
		try {
			result = assets.a(fileName, com.badlogic.gdx.b.a.class);
		} catch (Exception exc) {
			return result;
		}
		result.c();
		result.a(state.musicLevel);
		return result;
	}

	public final com.badlogic.gdx.b.b loadSound(String fileName) {
		com.badlogic.gdx.b.b result = null;
		try {
			result = assets.a(fileName, com.badlogic.gdx.b.b.class);
		} catch (Exception exc) {
		}
		return result;
	}

	public static void releaseSound(com.badlogic.gdx.b.b sound) {
		if (sound != null)
			sound.a();
	}

	public com.badlogic.gdx.b.a mainMusic = null, menuMusic = null, gameMusic = null,
			nightMusic = null;
	public static String saveKey, saveValue;

	public final void showScreen(Class aClass) {
		++state.screenNumber;
		if (aClass == LoadingScreen.class)
			applyScreen(menuScreen);
		else if (aClass == BoardScreen.class)
			applyScreen(gameScreen);
		else if (aClass == LevelScreen.class)
			applyScreen(shopScreen);
		else if (aClass == SplashScreen.class)
			applyScreen(levelSelectScreen);
		else if (aClass == LevelEditorScreen.class)
			applyScreen(fieldScreen);
		else if (aClass == LevelEditorScreen2.class)
			applyScreen(resultScreen);
		else if (aClass == CollectionScreen.class)
			applyScreen(tutorialScreen);
		saveGame2();
	}

	public final com.badlogic.gdx.graphics.k loadTexture(String fileName) {
		com.badlogic.gdx.graphics.k result;
		if (assets.c(fileName)) {
			DebugLog.write(fileName, "already loaded");
			result = (com.badlogic.gdx.graphics.k) assets.a(fileName);
		} else {
			disposeTexture("anim.png");
			disposeTexture("night.png");

			assets.b();
			assets.b(fileName, com.badlogic.gdx.graphics.k.class);
			assets.b();
			result = (com.badlogic.gdx.graphics.k) assets.a(fileName);
			result.b(com.badlogic.gdx.graphics.k.a.Linear,
					com.badlogic.gdx.graphics.k.a.Linear);
			DebugLog.write(fileName, "get it");
		}
		return result;
	}

	public final boolean handleBackPressed() {
		boolean result;
		if (screen == gameScreen) {
			BoardScreen board = gameScreen;
			if (board.windows.isEmpty())
				board.windows.add(new ReallyQuitWindow(board, board.level));
			else
				board.windows.get(board.windows.size() - 1).handleBack();
			result = false;
		} else if (screen == shopScreen) {
			result = shopScreen.onBackPressed();
		} else if (screen == tutorialScreen) {
			CollectionScreen collection = tutorialScreen;
			if (collection.windows.isEmpty())
				collection.game.showScreen(LevelScreen.class);
			else
				collection.windows.get(collection.windows.size() - 1).handleBack();
			result = false;
		} else
			result = true;
		return result;
	}

	@Override
	public final void saveGame2() {
		super.saveGame2();

		if (saveEnabled && messenger != null)
			messenger.sendMessage(state.getSaveData());
	}

	public final void showComingSoon() {
		shopScreen.addChild(new MessageWindow(shopScreen,
				translate("Coming_soon")));
	}

	protected LoadingScreen menuScreen = new LoadingScreen(this);
	protected LevelScreen shopScreen = new LevelScreen(this);
	protected SplashScreen levelSelectScreen = new SplashScreen(this);
	protected BoardScreen gameScreen = new BoardScreen(this);
	protected LevelEditorScreen fieldScreen = new LevelEditorScreen(this);
	protected LevelEditorScreen2 resultScreen = new LevelEditorScreen2(this);
	protected CollectionScreen tutorialScreen = new CollectionScreen(this);
	public SettingsHolder gameSession;

	final class LoadCallback implements GameUtils.DataCallback {

		@Override
		public final void onData(byte[] pack) {
			loader.log("loadHttp handle");
			if (pack != null) {
				loader.log("loadHttp pack not null");
				if (pack.length != 0) {
					loader.log("loadHttp pack not empty");
					try {
						byte[] data = loader.decompressor.a(loader.decompress(com.badlogic.gdx.utils.c.a(new String(pack))));
						// Cut off trailing bytes after the last closing brace or bracket.
						int length = data.length;
						do {
							--length;
						} while (length >= 0 && data[length] != '}' && data[length] != ']');
						if (length >= 0) {
							String result = new String(data, 0, length + 1, "UTF-8");
							loader.log("loadHttp " + result);
							state.loadSaveData(result);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						loader.log("loadHttp error " + e.toString());
					}
				}
			}
		}
	}

	public final void pauseAudio() {
		SettingsHolder.pause();
	}

	public final void initGame() {
		LevelHelpLoader hl = new LevelHelpLoader(state);
		hl.addLevelHelp(1, 1);
		hl.addLevelHelp(1, 2);
		hl.addLevelHelp(1, 3);
		hl.addLevelHelp(2, 1);
		hl.addLevelHelp(2, 2);
		hl.addLevelHelp(2, 3);
		hl.addLevelHelp(3, 1);
		hl.addLevelHelp(3, 2);
		hl.addLevelHelp(3, 3);
		hl.addLevelHelp(4, 1);
		hl.addLevelHelp(5, 1);
		hl.addLevelHelp(5, 2);
		hl.addLevelHelp(5, 3);
		hl.addLevelHelp(6, 1);
		hl.addLevelHelp(6, 2);
		hl.addLevelHelp(6, 3);
		hl.addLevelHelp(7, 1);
		hl.addLevelHelp(11, 1);
		hl.addLevelHelp(33, 1);
	}

	public boolean initialized2 = false;

	public final void setCollection(GameType type, int index) {
		resultScreen.mode = type;
		resultScreen.level = state.levelStore.levelsFor(type).getLevel(index);
		resultScreen.levelIndex = index;
	}

	public final void refreshPanel() {
		fieldScreen.saveLevels();
	}

	public final void downloadImage(final String url, final String fileName) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				k.a httpRequest = new k.a("GET");
				httpRequest.d = 5000;
				httpRequest.b = url;
				httpRequest.a("User-Agent", "");
				com.badlogic.gdx.f.f.a(httpRequest, new k.c() {
					@Override
					public final void a(k.b httpResponse) {
						DebugLog.write("download", "start");
						long contentLength = Long
								.parseLong(httpResponse.a("Content-Length"));
						InputStream input = httpResponse.b();
						OutputStream write = com.badlogic.gdx.f.e.c(fileName).o();
						byte[] buffer = new byte[1024];
						long total = 0;
						int n;
						try {
							while ((n = input.read(buffer, 0, buffer.length)) != -1) {
								write.write(buffer, 0, n);
								total += n;
								final int percent = (int) Math
										.floor((double) total / contentLength * 100);
								com.badlogic.gdx.f.a.a(new Runnable() {
									public void run() {
										if (percent == 100) {
											SelfAds ads = state.saver;
											if (ads.image.equals(url)) {
												DebugLog.write("download", "imageComplete");
												ads.imageComplete = true;
											}
											if (ads.button.equals(url)) {
												DebugLog.write("download", "buttonComplete");
												ads.buttonComplete = true;
											}
											DebugLog.write("download", "finish");
										}
									}
								});
							}
						} catch (IOException e) {
						}
					}

					@Override
					public final void a(Throwable t) {
						DebugLog.write("download", t.toString());
					}
				});
			}
		});
		thread.start();
	}

	public static String imageFileName(int p) {
		return String.format(Locale.US, "collections/image%02d.png", p);
	}

	public static String bordersFileName(int p) {
		return String.format(Locale.US, "collections/borders%02d.png", p);
	}

	public static String maskFileName(int p) {
		return String.format(Locale.US, "collections/mask%02d.png", p);
	}

	@Override
	protected final void initState() {
		state = new Game();
		if (state.hasFeature(Collections.class))
			gameSession = new SettingsHolder(loader);
		if (state.hasFeature(BaseGame.AdTimer.class))
			state.saver.appState = this;
	}
}
