/*
 * Abstract game base that owns the board state, asset manager, current music and ad timing, and
 * ties them to the host callbacks, controller and loader passed to the constructor. Static helpers
 * map asset paths and bundle names to the device language and keep the results in static fields
 * shared by every instance. Level data is read through the loader, and saveGame2 writes progress
 * to preferences only once all three progress types exist. Subclasses supply initGame and may
 * override initState, which the constructor calls to create a fresh board state.
 */
package com.solvilix.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.I18NBundle;
import com.solvilix.core2.GameType;
import com.solvilix.core.util.GameUtils;

import java.util.HashMap;
import java.util.Locale;

public abstract class BaseGame extends Game {
    /**
     * Maps a requested asset path to the path chosen on its first lookup; static and never
     * cleared, so a later locale change does not affect paths already resolved.
     */
    private static HashMap<String, String> localizedPaths = new HashMap<String, String>();
    /**
     * Set only as a side effect of getLocaleBundle and stays empty until that runs.
     */
    private static String localeSuffix = "";

    public static I18NBundle bundle;
    private static boolean initialized = false;

    public final GameController controller;
    protected final MessageSink messenger;
    public final GameCallbacks callbacks;
    public final AssetLoader loader;

    /**
     * Created by initState during construction; ad checks, music, saving and level loading all
     * read it.
     */
    public com.solvilix.board.Game state;
    /**
     * Current track; null until setMusic supplies one, and every use checks for null.
     */
    private Music music = null;

    private HashMap<String, String> stringCache = new HashMap<String, String>();
    private HashMap<String, String> keyCache = new HashMap<String, String>();

    public TextureAtlas atlas;
    public AssetManager assets;

    public AdTimer adTimer = new AdTimer();

    public class AdTimer{
        int minLevel = 12;
        boolean showFirst = true;
        int sessionLimit = 45;
        boolean firstTime = true;
        long lastAdTime = System.currentTimeMillis();

        /**
         * Returns true only when ads are not disabled and the level index is 12 or more or the
         * level is a bonus level. If campaign getStars(45) is zero, the first such call with
         * showFirst set returns false and clears firstTime, and later calls return true; a nonzero
         * result returns true at once. Any exception, such as a null level or store, yields false.
         */
        public final boolean shouldShowAd() {
            boolean result = false;
            try{
                if (!state.adsDisabled){
                    if (state.currentLevel.index >= minLevel || state.currentLevel.type == GameType.gtBonus){
                        if (state.levelStore.getProgress(GameType.gtCampaing).getStars(sessionLimit) == 0){
                           if (firstTime && showFirst){
                               firstTime = false;
                           } else {
                               result = true;
                           }
                        } else {
                            firstTime = false;
                            result = true;
                        }
                    }
                }
            } catch (Exception fail){
                DebugLog.write("Ads", "Check fail");
            }
            return result;
        }
    }

    protected Screen screen = null;

    private boolean assetsLoaded = false;

    public boolean saveEnabled = false;

    /**
     * The flag is set only after onAssetsLoad returns, so if the callback throws, the next call
     * tries again.
     */
    public final void ensureAssetsLoaded() {
        if (!assetsLoaded){
            callbacks.onAssetsLoad();
            assetsLoaded = true;
        }
    }

    public final void pauseGame(){
        callbacks.onGamePaused();
    }

    /**
     * Does nothing for names that are not loaded, so never-loaded backgrounds are safely skipped.
     */
    public final void disposeTexture(String name){
        if (assets.isLoaded(name)){
            Texture texture = assets.get(name);
            texture.dispose();
            assets.unload(name);
        }
    }

    /**
     * Returns a loaded texture as is; otherwise frees the four named backgrounds, then loads the
     * requested one synchronously.
     */
    public final Texture loadBackground(String name){
        Texture result;
        if (assets.isLoaded(name)){
            result = assets.get(name);
        } else {
            disposeTexture("back_game.jpg");
            disposeTexture("night.jpg");
            disposeTexture("back_level.jpg");
            disposeTexture("collections_back.png");
            // Drains any queued loads first, so the next two calls wait only for this background.
            assets.finishLoading();
            assets.load(name, Texture.class);
            assets.finishLoadingAsset(name);
            result = assets.get(name);
            // Linear filtering is set only on a fresh load; a cached texture keeps whatever filter
            // it already has.
            result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return result;
    }

    /**
     * Only queues the three assets; they are usable once the manager finishes loading, and the
     * font and bundle paths depend on the device language.
     */
    public void loadAssets() {
        assets.load("img.atlas", TextureAtlas.class);
        assets.load(localize("1.fnt"), BitmapFont.class);
        assets.load(getLocaleBundle(), I18NBundle.class);
    }

    /**
     * initState is overridable and runs last here, before any subclass constructor body or field
     * initializer, so an override must not rely on subclass fields.
     */
    public BaseGame(final GameCallbacks callbacks, final GameController controller, final MessageSink messenger, final AssetLoader loader) {
        this.callbacks = callbacks;
        this.controller = controller;
        this.messenger = messenger;
        this.loader = loader;
        initState();
    }

    /**
     * Example: with language "de" and original "1.fnt", "i18n/de/1.fnt" is returned if that
     * internal file exists, otherwise "1.fnt"; either answer is cached for later calls.
     */
    public static String localize(String original){
        if(localizedPaths.containsKey(original)){
            return localizedPaths.get(original);
        } else {
            String translated = "i18n/" + Locale.getDefault().getLanguage() + "/" + original;
            FileHandle sourceTranslated = Gdx.files.internal(translated);

            // The fallback is cached too, so a missing translation is checked on disk only once.
            localizedPaths.put(original, !sourceTranslated.exists() ? original : translated);

            return localizedPaths.get(original);
        }
    }

    public void initState() {
        state = new com.solvilix.board.Game();
    }

    /**
     * External files are tried only when both exist, and any failure reading or applying them is
     * ignored; the internal copies are then loaded in any case, followed by resetLevelArrays for
     * the same game type.
     */
    public final void loadLevelData(GameType gameType, String boosters, String levels){
        boolean externalExists = GameUtils.fileExists(boosters) && GameUtils.fileExists(levels);
        if (externalExists){
            try {
                state.loadLevelState(gameType, loader.readExternal(boosters), loader.readExternal(levels));
            }
            catch (Exception ignored){
            }
        }
        state.loadLevelState(gameType, loader.readInternal(boosters), loader.readInternal(levels));
        state.resetLevelArrays(gameType);
    }

    /**
     * Falls back to the key itself when lookup fails, including when bundle is unset.
     */
    public static String translate(String key) {
        String result = key;
        try {
            result = bundle.get(key);
        } catch (Exception fail) { }
        return result;
    }

    @Override
    public void create() {
        DebugLog.write("PCBaseGame", "created");
    }

    public abstract void initGame();

    /**
     * Volume is full or silent, ignoring state.musicLevel; whether the track then plays or pauses
     * depends only on state.musicOn, not on the argument.
     */
    public final void fadeMusic(boolean on){
        float volume = on ? 1.0f : 0.0f;
        if (music != null){
            music.setVolume(volume);
        }
        if (state.musicOn){
            if (music != null) {
                music.play();
            }
        } else {
            if (music != null) {
                music.pause();
            }
        }
    }

    /**
     * The volume goes to both the old and the new track before switching, so the old one is paused
     * at the new level. Passing the current track only changes its volume; passing null pauses and
     * drops the current track.
     */
    public final void setMusic(Music newMusic, boolean on){
        float volume = on ? state.musicLevel : 0.0f;
        if (music != null) {
            music.setVolume(volume);
        }
        if (newMusic != null) {
            newMusic.setVolume(volume);
        }
        if (music != newMusic){
            if (music != null) {
                music.pause();
            }
            music = newMusic;
            if (state.musicOn){
                if (music != null) {
                    music.play();
                }
            } else {
                if (music != null) {
                    music.pause();
                }
            }
        }
    }

    /**
     * Only ru, de and fr get a suffix; any other language gets the base name. Example: language
     * "fr" returns "i18n/locale_fr" and leaves localeSuffix as "_fr".
     */
    public static String getLocaleBundle(){
        if(Locale.getDefault().getLanguage().equals("ru")){ localeSuffix="_ru"; } else
        if(Locale.getDefault().getLanguage().equals("de")){ localeSuffix="_de"; } else
        if(Locale.getDefault().getLanguage().equals("fr")){ localeSuffix="_fr"; } else { localeSuffix=""; }
        return "i18n/locale" + localeSuffix;
    }

    public static String getLocaleSuffix() {
        return localeSuffix;
    }

    public static boolean isInitialized(){
        return initialized;
    }

    public final void showAdIfEnabled(){
        if (!state.adsDisabled){
            callbacks.showAd();
        }
    }

    /**
     * Keeps the target in the protected field and hands it to Game.setScreen, which hides the
     * previous screen and shows the new one.
     */
    protected final void applyScreen(Screen targetScreen){
        screen = targetScreen;
        setScreen(targetScreen);
    }

    public static String getPackageName(){ return "com.solvilix.tiger"; }

    /**
     * Does nothing unless saving is enabled and the level store is present, non-empty and has
     * campaign, bonus and night progress. Any exception is logged and swallowed, so callers never
     * see a failed save.
     */
    public void saveGame2() {
        try {
            if (saveEnabled && (state.levelStore != null) && (!state.levelStore.isEmpty())){
                if (state.levelStore.hasProgress(GameType.gtCampaing) && state.levelStore.hasProgress(GameType.gtBonus) && state.levelStore.hasProgress(GameType.gtNight)) {
                    Preferences preferences = Gdx.app.getPreferences(BaseGame.getPackageName());
                    String save = state.getSaveData();
                    // Serialized state is deflated, passed through loader.transform, then
                    // Base64-encoded and stored under key "save2".
                    String encoded = new String(Base64Coder.encode(loader.transform(GameUtils.deflate(save))));
                    preferences.putString("save2", encoded);
                    preferences.flush();
                    DebugLog.write("saveGame()", "complete");
                }
            }
        } catch (final Exception ex) {
            DebugLog.write("saveGame()", "failed");
        }
    }

}
