/*
 * Acts as the game's application object: it builds every screen up front, queues particle,
 * texture, music and sound assets with the asset manager, and switches screens through showScreen,
 * which bumps state.screenNumber and saves after each switch. The asset getters return null rather
 * than throw, so callers such as playSound must accept null. Cloud saves go through LoadRunnable
 * and SaveRunnable, which read the static saveKey and saveValue, and LoadCallback unpacks the load
 * answer into state. downloadImage fetches ad images on a worker thread and marks SelfAds complete
 * on the render thread, while purchase and menu actions are passed on to callbacks.
 */
package com.solvilix.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.StreamUtils;
import com.solvilix.core.AssetLoader;
import com.solvilix.core.BaseGame;
import com.solvilix.core.DebugLog;
import com.solvilix.core.GameCallbacks;
import com.solvilix.core.GameController;
import com.solvilix.core.MessageSink;
import com.solvilix.core2.GameType;
import com.solvilix.core.util.GameUtils;
import com.solvilix.board.Collections;
import com.solvilix.board.Game;
import com.solvilix.board.SelfAds;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.CollectionScreen;
import com.solvilix.editor.LevelEditorScreen;
import com.solvilix.editor.BoardEditorScreen;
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
		// Instance field initializers, including the seven screens, run right after this super
		// call returns, so onGameAttached below already sees them built; during super itself they
		// are still null.
		super(callbacks, controller, messenger, loader);

		// Attaching is skipped when callbacks is null, but purchaseNoAds, openLikes and prepare
		// dereference it, so those calls need a non-null callbacks.
		if (callbacks != null)
			callbacks.onGameAttached(this);
	}

	@Override
	public final void create() {
		super.create();
		DebugLog.write("PCGame", "created");
		// The loading screen comes first; showScreen also counts the switch and saves.
		showScreen(LoadingScreen.class);
	}

	@Override
	public final void loadAssets() {
		// Particle effects are queued before super.loadAssets and everything else after it; load
		// only queues work, and the manager loads the files later.
		assets.load("party/onetouch.party", ParticleEffect.class);
		assets.load("party/bomb.party", ParticleEffect.class);
		assets.load("party/bigbomb.party", ParticleEffect.class);
		assets.load("party/attacker.party", ParticleEffect.class);
		assets.load("party/ice.party", ParticleEffect.class);
		assets.load("party/win.party", ParticleEffect.class);
		assets.load("party/hline.party", ParticleEffect.class);
		assets.load("party/vline.party", ParticleEffect.class);
		super.loadAssets();

		assets.load("luckywin.png", Texture.class);

		assets.load("music/main.ogg", Music.class);
		assets.load("music/menu.ogg", Music.class);
		assets.load("music/night_game.ogg", Music.class);
		assets.load("music/night_menu.ogg", Music.class);

		assets.load("sound/to_5.mp3", Sound.class);
		assets.load("sound/click.mp3", Sound.class);
		assets.load("sound/base.mp3", Sound.class);
		assets.load("sound/lightning.mp3", Sound.class);
		assets.load("sound/explosion.mp3", Sound.class);
		assets.load("sound/win1.mp3", Sound.class);
		assets.load("sound/win2.mp3", Sound.class);
		assets.load("sound/lose.mp3", Sound.class);
		assets.load("sound/use5.mp3", Sound.class);
		assets.load("sound/pick.mp3", Sound.class);
		assets.load("sound/mix.mp3", Sound.class);
		assets.load("sound/unbox.mp3", Sound.class);
		assets.load("sound/piu.mp3", Sound.class);
		assets.load("sound/combo.mp3", Sound.class);
		assets.load("sound/great.mp3", Sound.class);
		assets.load("sound/murr.mp3", Sound.class);
		assets.load("sound/night.mp3", Sound.class);
		assets.load("sound/bubble.mp3", Sound.class);
		assets.load("sound/treasure_found.mp3", Sound.class);
		assets.load("sound/treasure_select.mp3", Sound.class);
		assets.load("sound/tick.mp3", Sound.class);
		assets.load("sound/roulette_bzz.mp3", Sound.class);
		assets.load("sound/wow.mp3", Sound.class);
		// Collection art is queued only when the state has a Collections handler: three textures
		// for each of collections 1 to 8, 24 in all, for example collections/image03.png when p is
		// 3.
		if (state.hasHandlerOf(Collections.class))
			for (int p = 1; p <= 8; ++p) {
				assets.load(bordersFileName(p), Texture.class);
				assets.load(imageFileName(p), Texture.class);
				assets.load(maskFileName(p), Texture.class);
			}
	}

	/**
	 * Returns null when get throws, skipping setup; otherwise the track loops at the
	 * state.musicLevel volume.
	 */
	public final Music loadMusic(String fileName) {
		Music result = null;
		try {
			result = assets.get(fileName, Music.class);
		} catch (Exception exc) {
			return result;
		}
		result.setLooping(true);
		result.setVolume(state.musicLevel);
		return result;
	}

	/**
	 * Any failure from get is swallowed and null returned, which playSound tolerates.
	 */
	public final Sound loadSound(String fileName) {
		Sound result = null;
		try {
			result = assets.get(fileName, Sound.class);
		} catch (Exception exc) {
		}
		return result;
	}

	public static void playSound(Sound sound) {
		if (sound != null)
			sound.play();
	}

	public Music mainMusic = null, menuMusic = null, nightGameMusic = null,
			nightMenuMusic = null;
	/**
	 * Static, read by LoadRunnable as form field k and by SaveRunnable as fields k and v.
	 */
	public static String saveKey, saveValue;

	/**
	 * The counter rises on every call, even for a class that matches no screen; in that case the
	 * current screen stays, but the save in saveGame2 still runs.
	 */
	public final void showScreen(Class screenClass) {
		++state.screenNumber;
		if (screenClass == LoadingScreen.class)
			applyScreen(loadingScreen);
		else if (screenClass == BoardScreen.class)
			applyScreen(boardScreen);
		else if (screenClass == LevelScreen.class)
			applyScreen(levelScreen);
		else if (screenClass == SplashScreen.class)
			applyScreen(splashScreen);
		else if (screenClass == LevelEditorScreen.class)
			applyScreen(levelEditorScreen);
		else if (screenClass == BoardEditorScreen.class)
			applyScreen(boardEditorScreen);
		else if (screenClass == CollectionScreen.class)
			applyScreen(collectionScreen);
		saveGame2();
	}

	/**
	 * A cached texture comes back as it is; a new one is loaded synchronously on the calling
	 * thread after disposeTexture is asked to drop anim.png and night.png.
	 */
	public final Texture loadTexture(String fileName) {
		Texture result;
		if (assets.isLoaded(fileName)) {
			DebugLog.write(fileName, "already loaded");
			result = assets.get(fileName);
		} else {
			disposeTexture("anim.png");
			disposeTexture("night.png");

			// The first finishLoading drains anything already queued, so the second waits only for
			// this file before get is called; the linear filter is set only on this fresh-load
			// path.
			assets.finishLoading();
			assets.load(fileName, Texture.class);
			assets.finishLoading();
			result = assets.get(fileName);
			result.setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
			DebugLog.write(fileName, "get it");
		}
		return result;
	}

	/**
	 * The result is false for the board and collection screens, which handle back themselves, the
	 * level screen's own answer when it is shown, and true for any other screen.
	 */
	public final boolean handleBackPressed() {
		boolean result;
		if (screen == boardScreen) {
			BoardScreen board = boardScreen;
			// With no overlay open, a quit confirmation is pushed; otherwise only the topmost
			// overlay gets the back press.
			if (board.screens.isEmpty())
				board.screens.add(new ReallyQuitWindow(board, this));
			else
				board.screens.get(board.screens.size() - 1).handleBack();
			result = false;
		} else if (screen == levelScreen) {
			result = levelScreen.handleBack();
		} else if (screen == collectionScreen) {
			CollectionScreen collection = collectionScreen;
			// With no overlay open, back leaves the collection for the level screen.
			if (collection.screens.isEmpty())
				collection.game.showScreen(LevelScreen.class);
			else
				collection.screens.get(collection.screens.size() - 1).handleBack();
			result = false;
		} else
			result = true;
		return result;
	}

	@Override
	public final void saveGame2() {
		super.saveGame2();

		// After the base save, the state's save data also goes to the messenger, but only while
		// saveEnabled is set and a messenger exists.
		if (saveEnabled && messenger != null)
			messenger.sendMessage(state.getSaveData());
	}

	public final void showComingSoon() {
		levelScreen.pushScreen(new MessageWindow(levelScreen,
				translate("Coming_soon")));
	}

	/**
	 * Each screen is made once per app and reused; showScreen only picks among these instances.
	 */
	protected LoadingScreen loadingScreen = new LoadingScreen(this);
	protected LevelScreen levelScreen = new LevelScreen(this);
	protected SplashScreen splashScreen = new SplashScreen(this);
	protected BoardScreen boardScreen = new BoardScreen(this);
	protected LevelEditorScreen levelEditorScreen = new LevelEditorScreen(this);
	protected BoardEditorScreen boardEditorScreen = new BoardEditorScreen(this);
	protected CollectionScreen collectionScreen = new CollectionScreen(this);
	public SettingsHolder settingsHolder;

	/**
	 * Receives the answer to LoadRunnable's POST and turns it into state: the Base64 text is
	 * decoded, passed through loader.transform, then through loader.decompressor.decode, and the
	 * bytes up to the last brace or bracket are read as UTF-8 save data. Null or empty packs are
	 * ignored.
	 */
	final class LoadCallback implements GameUtils.DataCallback {

		@Override
		public final void onData(byte[] pack) {
			loader.log("loadHttp handle");
			if (pack != null) {
				loader.log("loadHttp pack not null");
				if (pack.length != 0) {
					loader.log("loadHttp pack not empty");
					try {
						byte[] data = loader.decompressor.decode(loader.transform(Base64Coder.decode(new String(pack))));
						// Cut off trailing bytes after the last closing brace or bracket.
						int length = data.length;
						// For example, a 12-byte result whose last '}' is at index 9 ends with
						// length 9, so 10 bytes are kept; with no brace or bracket, or no bytes at
						// all, length reaches -1 and nothing is loaded.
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
		// Delegates to the static SettingsHolder.pause, so it works even when settingsHolder was
		// never created.
		SettingsHolder.pause();
	}

	/**
	 * Registers translated help texts for the listed level and help pairs, both counted from 1;
	 * levels not listed get no entry.
	 */
	public final void initGame() {
		LevelHelpLoader helpLoader = new LevelHelpLoader(state);
		helpLoader.addLevelHelp(1, 1);
		helpLoader.addLevelHelp(1, 2);
		helpLoader.addLevelHelp(1, 3);
		helpLoader.addLevelHelp(2, 1);
		helpLoader.addLevelHelp(2, 2);
		helpLoader.addLevelHelp(2, 3);
		helpLoader.addLevelHelp(3, 1);
		helpLoader.addLevelHelp(3, 2);
		helpLoader.addLevelHelp(3, 3);
		helpLoader.addLevelHelp(4, 1);
		helpLoader.addLevelHelp(5, 1);
		helpLoader.addLevelHelp(5, 2);
		helpLoader.addLevelHelp(5, 3);
		helpLoader.addLevelHelp(6, 1);
		helpLoader.addLevelHelp(6, 2);
		helpLoader.addLevelHelp(6, 3);
		helpLoader.addLevelHelp(7, 1);
		helpLoader.addLevelHelp(11, 1);
		helpLoader.addLevelHelp(33, 1);
	}

	public boolean initialized2 = false;

	/**
	 * Only points the board editor at the level of this type and index; it does not switch to that
	 * screen.
	 */
	public final void openLevel(GameType type, int index) {
		boardEditorScreen.levelType = type;
		boardEditorScreen.level = state.levelStore.getProgress(type).getLevel(index);
		boardEditorScreen.levelIndex = index;
	}

	public final void saveLevels() {
		levelEditorScreen.saveLevels();
	}

	/**
	 * The file is written to external storage under fileName, and once the copy reaches 100
	 * percent, SelfAds.imageComplete or buttonComplete is set for whichever of its URLs matches.
	 */
	public final void downloadImage(final String url, final String fileName) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
				httpRequest.setTimeOut(5000);
				httpRequest.setUrl(url);
				httpRequest.setHeader("User-Agent", "");
				Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
					@Override
					public final void handleHttpResponse(Net.HttpResponse httpResponse) {
						DebugLog.write("download", "start");
						// Only a 200 carries the file; an error page is not kept as the ad.
						if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
							DebugLog.write("download", "status " + httpResponse.getStatus().getStatusCode());
							return;
						}
						// Without a length header (a chunked answer), -1 until the end of the stream gives it.
						String length = httpResponse.getHeader("Content-Length");
						long contentLength = Long
								.parseLong(length == null ? "-1" : length);
						InputStream input = httpResponse.getResultAsStream();
						OutputStream output = Gdx.files.external(fileName).write(false);
						byte[] buffer = new byte[1024];
						long total = 0;
						int read;
						try {
							// The loop keeps going after end of stream only while the length is
							// unknown; with Content-Length 2048 and reads that fill the 1024-byte
							// buffer, the copy reports 50 and then 100 percent, and a body shorter
							// than announced never reaches 100.
							while ((read = input.read(buffer, 0, buffer.length)) != -1 || contentLength < 0) {
								if (read == -1) {
									// One more pass with no bytes, so the total counts as 100 percent.
									contentLength = total;
									read = 0;
								}
								output.write(buffer, 0, read);
								total += read;
								// Percent is floored, so 100 appears only once total reaches
								// contentLength.
								final int percent = (int) Math
										.floor((double) total / contentLength * 100);
								// SelfAds is changed on the render thread through postRunnable,
								// not on this network thread; one runnable is posted per chunk,
								// but only the one at 100 percent acts.
								Gdx.app.postRunnable(new Runnable() {
									public void run() {
										if (percent == 100) {
											SelfAds ads = state.selfAds;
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
							DebugLog.write("download", e.toString());
						} finally {
							// Both streams are closed whether copying finishes or throws.
							StreamUtils.closeQuietly(input);
							StreamUtils.closeQuietly(output);
						}
					}

					@Override
					public final void failed(Throwable t) {
						DebugLog.write("download", t.toString());
					}

					@Override
					public final void cancelled() {
					}
				});
			}
		});
		thread.start();
	}

	public static String imageFileName(int collection) {
		// %02d pads to at least two digits, so 3 gives 03 and 12 stays 12; Locale.US keeps the
		// digits ASCII whatever the device locale.
		return String.format(Locale.US, "collections/image%02d.png", collection);
	}

	public static String bordersFileName(int collection) {
		return String.format(Locale.US, "collections/borders%02d.png", collection);
	}

	public static String maskFileName(int collection) {
		return String.format(Locale.US, "collections/mask%02d.png", collection);
	}

	@Override
	public final void initState() {
		state = new Game();
		// settingsHolder and the SelfAds back reference are set up only when the new state has the
		// matching handler, so settingsHolder stays null otherwise.
		if (state.hasHandlerOf(Collections.class))
			settingsHolder = new SettingsHolder(loader);
		if (state.hasHandlerOf(SelfAds.class))
			state.selfAds.appState = this;
	}

	// Platform actions the screens and windows start.
	public boolean googleOfferShown = false;

	public final void purchaseNoAds() {
		callbacks.purchaseNoAds();
	}

	/**
	 * Both purchase entry points end in the same no-ads purchase call.
	 */
	public final void showNoAdsPurchase() {
		purchaseNoAds();
	}

	public final void showPurchase() {
		purchaseNoAds();
	}

	public final void openLikes() {
		callbacks.openLikes();
	}

	/** The menu is shown. */
	public final void prepare() {
		callbacks.onMenu();
	}

	public final void refreshMusic() {
		// fadeMusic gets state.musicOn, so the music follows the stored on or off setting.
		fadeMusic(state.musicOn);
	}
}
