package com.solvilix.editor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.solvilix.core.BaseGame;
import com.solvilix.core.DebugLog;
import com.solvilix.core.MaskGenerator;
import com.solvilix.core.animation.Animation;
import com.solvilix.core2.GameType;
import com.solvilix.screen.SceneManager;
import com.solvilix.screen.ShaderBatch;
import com.solvilix.ui.ImageWidget;
import com.solvilix.core.util.GameUtils;
import com.solvilix.game.GameApp;
import com.solvilix.board.Collections;
import com.solvilix.board.Game;
import com.solvilix.board.LevelId;

// Loading screen: shows a progress bar while assets load, then reads rules, levels and the saved game.
public class LoadingScreen
extends SceneManager
implements Screen {
    // Local reference to the main game
    private final GameApp app;
    // Current session profile
    private final Game profile;
    // Tracks if model data has been initialized
    private boolean loaded = false;
    // Progress bar widget
    private ImageWidget progressBar;

    public LoadingScreen(GameApp game) {
        this.app = game;
        this.profile = game.state;
    }

    @Override
    public final void show() {
        if (this.batch == null) {
            this.batch = new ShaderBatch();
        }
        this.batch.setShader(null);
        this.updateViewport(480.0f);
        app.assets = app.loader.createAssetManager();
        app.assets.load("back_level.jpg", Texture.class);
        app.assets.load("tiger.png", Texture.class);
        app.assets.load("pre.atlas", TextureAtlas.class);
        app.assets.finishLoading();
        // The counter caps the blocking wait: assets.update() runs at most 151 times before the loop
        // throws, so a missing pre.atlas fails here instead of hanging.
        int attempts = 0;
        // Wait for the preloader atlas, giving up after 150 updates
        while (!app.assets.isLoaded("pre.atlas")) {
            System.out.println("fuse: " + attempts);
            app.assets.update();
            if (++attempts > 150) {
                throw new GdxRuntimeException("pre.atlas not loaded");
            }
        }
        // Only reached once assets.isLoaded("pre.atlas") has returned true.
        app.atlas = app.assets.get("pre.atlas", TextureAtlas.class);
        // Background and tiger image
        this.selectRegion(this.app, "back_level.jpg");
        this.assets = this.app.assets;
        this.atlas = this.app.atlas;
        float centerX = this.designWidth / 2.0f;
        float centerY = this.designHeight / 2.0f;
        // anchorY is half the design height less 100. With a design height of 480, anchorY is 140, so the tiger
        // is passed 295 and the bars 40.
        float anchorY = centerY - 100.0f;
        // Stays null when tiger.png cannot be fetched, and the tiger overlay is then left out.
        Texture tigerTexture = null;
        try {
            tigerTexture = this.assets.get("tiger.png", Texture.class);
        }
        catch (Exception e) {
            // the image is optional
        }
        if (tigerTexture != null) {
            tigerTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            this.addOverlay(new ImageWidget(this, new com.badlogic.gdx.graphics.g2d.TextureRegion(tigerTexture), centerX, anchorY + 155.0f, 450.0f, 375.0f));
        }
        // Overlays are added in the order l2, bar l3, l1. The bar shares l2's position and 260x33
        // size, while l1 is 265x57.
        this.addOverlay(new ImageWidget(this, "l2", centerX, anchorY - 100.0f, 260.0f, 33.0f));
        this.progressBar = new ImageWidget(this, "l3", centerX, anchorY - 100.0f, 260.0f, 33.0f);
        this.addOverlay(this.progressBar);
        this.addOverlay(new ImageWidget(this, "l1", centerX, anchorY - 100.0f, 265.0f, 57.0f));
        this.app.loadAssets();
        if (profile.serviceConnected) {
            this.app.ensureAssetsLoaded();
        }
        if (GameApp.isInitialized() && profile.hasHandlerOf(Collections.class)) {
            new MaskGenerator(this.app).generateMasks();
        }
    }

    @Override
    public final void render(float delta) {
        this.batch.begin();
        this.drawRegion();
        // The bar's width is 260 times assets.getProgress(), so it spans the full 260 of l2 at 1.0; at 0.5
        // it is 130.
        this.progressBar.setWidth(260.0f * this.app.assets.getProgress());
        this.renderOverlays(delta);
        this.batch.end();
        // Runs once, on the first frame that assets.getProgress() exceeds 0.7: it reads img.atlas, music,
        // rules, levels and the save, then sets loaded.
        if (!this.loaded && this.app.assets.getProgress() > 0.7f) {
            this.app.atlas = this.assets.get("img.atlas", TextureAtlas.class);
            this.app.menuMusic = this.app.loadMusic("music/menu.ogg");
            this.app.mainMusic = this.app.loadMusic("music/main.ogg");
            this.app.nightMenuMusic = this.app.loadMusic("music/night_menu.ogg");
            this.app.nightGameMusic = this.app.loadMusic("music/night_game.ogg");
            if (this.app.nightGameMusic != null) {
                this.app.nightGameMusic.setVolume(1.0f);
            }
            Animation.load(this.app.state.inNightMode, this.app);
            if (GameUtils.fileExists("rules.json")) {
                app.state.loadRules(app.loader.readExternal("rules.json"));
            }
            // The bundled rules are read on every start, after any external rules.json.
            app.state.loadRules(app.loader.readInternal("rules.json"));
            com.badlogic.gdx.files.FileHandle campaignFile = new com.badlogic.gdx.files.FileHandle("lvls.json");
            // A saved lvls.json takes precedence over levels.idx, and progress for that type is
            // cleared after loading it. nght.json works the same way for night levels.
            if (campaignFile.exists()) {
                app.state.loadLevelData(GameType.gtCampaing, campaignFile.readBytes());
                app.state.clearProgress(GameType.gtCampaing);
            } else {
                app.loadLevelData(GameType.gtCampaing, "levels", "levels.idx");
            }
            app.loadLevelData(GameType.gtBonus, "bonus", "bonus.idx");
            com.badlogic.gdx.files.FileHandle nightFile = new com.badlogic.gdx.files.FileHandle("nght.json");
            if (nightFile.exists()) {
                app.state.loadLevelData(GameType.gtNight, nightFile.readBytes());
                app.state.clearProgress(GameType.gtNight);
            } else {
                app.loadLevelData(GameType.gtNight, "night", "night.idx");
            }
            com.badlogic.gdx.Preferences prefs = com.badlogic.gdx.Gdx.app.getPreferences(BaseGame.getPackageName());
            // Both entries default to an empty string, which counts as no save.
            String compressedSave = prefs.getString("save", "");
            String base64Save = prefs.getString("save2", "");
            // A successful load breaks out of this block, so updatePageStars and clearStaticState
            // only run when neither save loaded.
            loadSave: {
                // Load serialized state from base64 first
                if (!base64Save.isEmpty()) {
                    try {
                        byte[] decoded = com.badlogic.gdx.utils.Base64Coder.decode(base64Save);
                        byte[] decompressed = app.loader.decompressor.decode(app.loader.transform(decoded));
                        // Bytes after the last '}' (125) or ']' (93) are cut off before decoding.
                        // For data ending in '}' plus two trailing bytes, those two bytes are
                        // dropped.
                        int endIndex = decompressed.length - 1;
                        while (decompressed[endIndex] != 125 && decompressed[endIndex] != 93) {
                            --endIndex;
                        }
                        String stateJson = new String(decompressed, 0, endIndex + 1, "UTF-8");
                        app.state.loadSaveData(stateJson);
                        break loadSave;
                    } catch (Exception e) {
                        DebugLog.write("Error load", "Fail in load");
                        DebugLog.write("Error load", e.getMessage());
                        e.printStackTrace(System.out);
                    }
                }
                if (!compressedSave.isEmpty()) {
                    try {
                        app.state.loadSaveData(compressedSave);
                        break loadSave;
                    } catch (Exception e) {
                        DebugLog.write("Error load", "Fail in load");
                        DebugLog.write("Error load", e.getMessage());
                        e.printStackTrace(System.out);
                    }
                }
                app.state.updatePageStars();
                Game.clearStaticState();
            }
            // Set only after the save step, whether or not a save loaded.
            app.saveEnabled = true;
            if (app.state.serviceConnected) {
                app.callbacks.connectServices();
            }
            BaseGame.bundle = app.assets.get(BaseGame.getLocaleBundle(), com.badlogic.gdx.utils.I18NBundle.class);
            app.initGame();
            this.loaded = true;
        }
        this.app.assets.update();
        // Leaves this screen only when assets.getProgress() equals exactly 1.0f.
        if (this.app.assets.getProgress() == 1.0f) {
            // On first run the flag is cleared, speed and setting are set, and campaign level 0
            // opens directly on BoardScreen. Later runs play the SplashScreen intro before LevelScreen.
            if (profile.firstRun) {
                profile.firstRun = false;
                this.profile.setAnimationSpeed(100);
                this.profile.e03Setting = Game.randomInt(2);
                this.profile.startLevel(new LevelId(GameType.gtCampaing, 0));
                this.app.showScreen(BoardScreen.class);
            } else {
                this.app.showScreen(SplashScreen.class);
            }
        }
    }

    @Override
    public final void hide() {
        this.assets.unload("tiger.png");
    }
}
