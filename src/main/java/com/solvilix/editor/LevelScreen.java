/*
 * Shows a paged level-selection grid: each page holds up to 20 levels in 5 columns by 4 rows, and
 * in campaign mode one bonus tile sits under the grid. show builds the overlay buttons, computes
 * the zoom, runs the daily gift streak and registers for profile events, which hide unregisters.
 * Touches go first to stacked windows, then to overlays, then to the grid. Dragging moves
 * scrollOffset, snapToPage decides whether the page changes, and render animates scrollOffset back
 * to zero while drawing the previous, current and next pages side by side.
 */
package com.solvilix.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.solvilix.core.DebugLog;
import com.solvilix.core2.Event;
import com.solvilix.core2.EventListener;
import com.solvilix.core2.GameType;
import com.solvilix.screen.SceneManager;
import com.solvilix.screen.ShaderBatch;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.GatedButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.Collections;
import com.solvilix.board.Game;
import com.solvilix.board.LevelId;
import com.solvilix.board.LevelInfo;
import com.solvilix.board.GameEvent;
import com.solvilix.b.goals.MissionManager;
import com.solvilix.effects.FireflySwarm;
import com.solvilix.effects.FlashEffect;
import com.solvilix.ui.windows.BonusWindow;
import com.solvilix.ui.windows.CreditsDialog;
import com.solvilix.ui.windows.LikerWindow;
import com.solvilix.ui.windows.LuckySpinWindow;
import com.solvilix.ui.windows.MessageWindow;
import com.solvilix.ui.windows.MissionsWindow;
import com.solvilix.ui.windows.SettingsWindow;
import com.solvilix.ui.windows.ShopWindow;

import java.util.Date;

/**
 * Serves as its own input processor (show installs it) and as a profile event listener from show
 * until hide. Windows opened with pushScreen get the first claim on touches and on back, and
 * overlays are the fixed buttons drawn over the grid.
 */
public class LevelScreen extends SceneManager implements InputProcessor, Screen, EventListener {

    /**
     * Index 4 is kept for the level that is next to play; other levels use info.iconIndex(level),
     * which has to stay within 0..4.
     */
    private static final String[] LEVEL_ICONS = {"menu/level0", "menu/level1", "menu/level2", "menu/level3", "menu/level4"};
    /**
     * Chosen by bonusIndex modulo the array length, so any non-negative page number maps to an
     * icon.
     */
    private static final String[] BONUS_ICONS = {"menu/bonus0", "menu/bonus1", "menu/bonus2", "menu/bonus3", "menu/bonus4"};

    private float delta;
    /**
     * True while render is animating scrollOffset toward zero; resetScroll clears it.
     */
    private boolean scrolling;
    /**
     * Set only when a press or drag starts inside the grid band, and cleared when a drag leaves
     * that band.
     */
    private boolean dragging;
    /**
     * Written by drawPage just before it draws the bonus tile, then read by drawTile to pick the
     * bonus icon.
     */
    private int bonusIndex;
    /**
     * Previous pointer position in screen pixels, used to get the movement of each drag event.
     */
    private int lastX;
    private int lastY;
    private float zoom;
    /**
     * Pixels per second for the snap animation, set in show to three screen widths per second.
     */
    private float scrollSpeed;
    /**
     * Rotation in degrees for the campaign decorations; render turns it around once it passes 7 or
     * -7.
     */
    private float wobble = 0.0F;
    private float wobbleDirection = 1.0F;
    /**
     * Seconds since the screen started rendering, used for the sine pulses of the icons.
     */
    private float time = 0.0F;
    /**
     * Fraction of the screen width a drag has to pass to change page. With a width of 480 the drag
     * must exceed 120 pixels.
     */
    private float snapRatio;
    /**
     * Sum of absolute x and y pointer movement since the press; touchUp treats less than one
     * twentieth of the screen height as a tap.
     */
    private int dragDistance;
    /**
     * Sign of the per-frame change to scrollOffset: -1, 0 or 1. render stops the animation once
     * scrollOffset crosses zero in that direction.
     */
    private int scrollDirection;
    /**
     * Ratio of grid height to width: a row is 5 units high and a column 4 units wide.
     */
    private final float gridAspect;

    public Sound clickSound;
    public final GameApp game;
    public final Game profile;

    private TextureRegion decorA;
    private TextureRegion decorB;
    private TextureRegion decorC;
    /**
     * Horizontal shift in pixels of the shown pages; a positive value moves the pages right and
     * brings the previous page in from the left. touchDragged clamps it to 0.2 screen widths when
     * there is no neighbour page on that side.
     */
    float scrollOffset;

    private ImageWidget nightIcon;
    private TextLabel nightLabel;
    /**
     * Created only when the profile has a Collections handler and null otherwise, which is why
     * render checks it.
     */
    private BonusButton bonusButton;
    private FlashEffect eyes;
    private FireflySwarm effects;
    private Sound nightMusic;
    /**
     * Label colour for opened levels; inactiveColor is the colour for locked ones.
     */
    private final Color activeColor;
    private final Color inactiveColor;
    /**
     * Enabled again on every frame from two profile flags.
     */
    private GatedButton rewardButton;

    /**
     * Only stores references. Assets, font, batch setup and overlays come from show, so show has
     * to run before render or any touch handling.
     */
    public LevelScreen(GameApp game) {

        gridAspect = 1.25F;
        activeColor = new Color(140330239);
        inactiveColor = new Color(140330064);
        zoom = 1.0F;
        dragDistance = 0;
        snapRatio = 0.25F;
        scrollDirection = 0;
        this.game = game;
        profile = game.state;
    }

    /**
     * Returns true when no window is stacked, which leaves the back action to the caller.
     * Otherwise it forwards back to the topmost window and returns false.
     */
    public final boolean handleBack() {
        boolean result = true;
        if (hasScreens() && !screens.isEmpty()) {
            screens.get(screens.size() - 1).handleBack();
            result = false;
        }
        return result;
    }

    @Override
    public final void show() {
        float position;
        // The batch is created once and reused on later shows.
        if (batch == null) {
            batch = new ShaderBatch();
        }
        batch.setShader(null);
        // The viewport is set before designHeight is read for the zoom calculation below.
        updateViewport(480F);

        float space;
        // On the first show nightIcon and nightLabel are still null, which updateBackground checks
        // for.
        updateBackground();
        // zoom is the factor by which the grid needs more width than remains after 190 units of
        // side space. Example: designWidth 400 needs 500; designHeight 640 leaves 450, so zoom =
        // 500 / 450 ≈ 1.11. zoom is never below 1.
        space = designHeight - 190F;
        if (space > designWidth * gridAspect)
            zoom = 1.0F;
        else
            zoom = (designWidth * gridAspect) / space;

        // assets and atlas must be set before the font and the regions are looked up below.
        assets = game.assets;
        atlas = game.atlas;
        game.setMusic(profile.inNightMode ? game.nightMenuMusic : game.menuMusic, profile.musicOn);
        clickSound = game.loadSound("sound/click.mp3");
        nightMusic = game.loadSound("sound/night.mp3");
        // Example: a screen width of 480 gives 1440 pixels per second.
        scrollSpeed = screenWidth * 3F;
        font = assets.get(GameApp.localize("1.fnt"));
        // Linear filtering because render and drawTile scale this font each frame.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        decorA = atlas.findRegion("menu/p1-11");
        decorB = atlas.findRegion("menu/p2-12");
        decorC = atlas.findRegion("menu/p3-13");
        // This screen receives the touch events from here on.
        Gdx.input.setInputProcessor(this);
        game.controller.toMenu();
        // Cleared so that a repeated show does not stack duplicate buttons or leave old windows
        // open.
        screens.clear();
        overlays.clear();
        font.getData().setScale(1F);
        // Y of the top button row: 23 plus 30 design units below the top edge.
        position = designHeight - 23F - 30F;
        rewardButton = new GatedButton(this, "menu/reward", position) {
            @Override
            protected final void onClick() {
                LevelScreen.this.game.callbacks.showRewards();
            }
        };
        addOverlay(rewardButton);
        // The shop button exists only while ads are enabled.
        if (Game.isAdsEnabled())
            addOverlay(new BaseButton(this, "menu/shop", 433F, 52F, 60F, 60F) {
                @Override
                protected final void onClick() {
                    pushScreen(new ShopWindow(LevelScreen.this, LevelScreen.this.game));
                }
            }
            );
        addOverlay(new BaseButton(this, "menu/next", 290F, 52F, 60F, 60F) {
            @Override
            protected final void onClick() {
                // The page advances at once, but scrollOffset starts one screen width to the right
                // and moves with direction -1, so the new page slides in from the right until
                // render stops it at zero.
                if (profile.canGoNextPage()) {
                    scrollOffset = screenWidth;
                    profile.nextPage();
                    scrolling = true;
                    scrollDirection = -1;
                }
            }
        }
        );
        addOverlay(new BaseButton(this, "menu/prev", 190F, 52F, 60F, 60F) {
            @Override
            protected final void onClick() {
                // Mirror of the next button: offset starts one width to the left and direction 1
                // moves it up to zero.
                if (profile.hasPreviousPage()) {
                    scrollOffset = -screenWidth;
                    profile.previousPage();
                    scrolling = true;
                    scrollDirection = 1;
                }
            }
        }
        );
        addOverlay(new BaseButton(this, "menu/button-menu", 361F, 52F, 60F, 60F) {
            @Override
            protected final void onClick() {
                LevelScreen.this.game.controller.clickInfo();
                pushScreen(new CreditsDialog(LevelScreen.this, LevelScreen.this.game));
            }
        }
        );
        addOverlay(new BaseButton(this, "menu/settings", 47F, 52F, 60F, 60F) {
            @Override
            protected final void onClick() {
                pushScreen(new SettingsWindow(LevelScreen.this, profile, LevelScreen.this.game));
            }
        }
        );
        if (Game.isAchievementsEnabled())
            addOverlay(new BaseButton(this, "menu/achieves", 120F, 52F, 60F, 60F) {
                @Override
                protected final void onClick() {
                    LevelScreen.this.game.callbacks.showAchievements();
                }
            }
            );
        if (!profile.adsDisabled && Game.isAdsEnabled()) {
            // This button opens the missions window when the profile has missions, and the
            // purchase flow otherwise.
            addOverlay(new BaseButton(this, "menu/noads", 360F, designHeight - 23F - 30F, 60F, 60F) {
                @Override
                protected final void onClick() {
                    if (profile.missions != null)
                        pushScreen(new MissionsWindow(LevelScreen.this));
                    else
                        LevelScreen.this.game.showPurchase();
                }
            }
            );
            if (profile.missions != null) {
                MissionManager manager = profile.missions;
                // Current time in whole seconds.
                long now = System.currentTimeMillis() / 1000L;
                int showMark = 0;
                // A new mission can be started, or a finished one is waiting
                if (manager.missions.size() < 4 && now - manager.lastMissionStart > MissionManager.missionCooldown)
                    showMark = 1;
                // Finished missions are counted only if the mark was not already set by the check
                // above.
                if (showMark == 0) {
                    int completed = 0;
                    for(int index = 0; index < manager.missions.size(); index++){
                        if (manager.missions.get(index).isComplete())
                            completed++;
                    }
                    if (completed > 0)
                        showMark = 1;
                }
                // The mark sits at x 385, just to the right of the button at 360, and 25 units
                // lower.
                if (showMark > 0)
                    addOverlay(new ImageWidget(this, "windows/missions/mark", 385F, designHeight - 23F - 30F - 25F, 12F, 12F));
            }
        }
        // position is reassigned inline. Example: designWidth 480 gives 480 - 17 - 48 + 16 = 431.
        addOverlay(new BaseButton(this, "windows/settings/like", position = designWidth - 17F - 48F + 16F, designHeight - 23F - 30F, 64F, 60F) {
            @Override
            protected final void onClick() {
                pushScreen(new LikerWindow(LevelScreen.this, LevelScreen.this.game));
            }
        }
        );
        if (profile.roulette.hasBonus)
            addOverlay(new RouletteButton(this, Math.max(designHeight / 2F - 255F, 84F)));
        game.prepare();
        // Registered before the gift checks below, so events they raise during show reach onEvent;
        // hide removes the listener.
        profile.addListener(this);
        // Track consecutive daily visits
        Date today = new Date();
        // java.util.Date gives years counted from 1900 and months from 0. The same values are
        // stored and later passed back to the same constructor, so the comparison stays
        // consistent.
        int year = today.getYear();
        int month = today.getMonth();
        int day = today.getDate();
        if (profile.lastDay != -1) {
            Date lastVisit = new Date(profile.lastYear, profile.lastMonth, profile.lastDay);
            // Rounding absorbs an hour's change in day length: 23 hours gives 0.96, counted as 1
            // day.
            int days = Math.round((new Date(year, month, day).getTime() - lastVisit.getTime()) / 86400000F);
            // A gap of one day claims the next gift without reset, a gap above one day or a
            // negative gap restarts at giftIndex 0, and a gap of zero (same day) claims nothing.
            // lastDay of -1 means no earlier visit, and the gift is claimed.
            if (days < 0) {
                profile.giftIndex = 0;
                profile.claimGift();
            } else if (days != 1) {
                if (days > 1) {
                    profile.giftIndex = 0;
                    profile.claimGift();
                }
            } else {
                profile.claimGift();
            }
        } else {
            profile.claimGift();
        }
        // Today is stored only after the comparison, so the next show compares against this visit.
        profile.lastDay = day;
        profile.lastMonth = month;
        profile.lastYear = year;
        // When this flag is set, music is refreshed once and the flag is cleared.
        if (profile.unusedFlagU) {
            game.refreshMusic();
            profile.unusedFlagU = false;
        }
        if (profile.isNightAvailable()) {
            addOverlay(new BaseButton(this, "windows/bonus/get", 240F, designHeight - 23F - 30F, 150F, 60F) {
                @Override
                protected final void onClick() {
                    // After the toggle, updateBackground picks the background, icon, label and
                    // music for the new mode; the night sound plays only when entering night mode
                    // with music on.
                    profile.toggleNight();
                    updateBackground();
                    if (profile.inNightMode && profile.musicOn)
                    	GameApp.playSound(nightMusic);
                }
            }
            );
            // The label at 220 and the icon at 280 sit on either side of the toggle button at 240.
            addOverlay(nightLabel = new TextLabel(this, GameApp.translate("Night"), new Color(2969855), 220F, designHeight - 23F - 30F, 40F, 1));
            addOverlay(nightIcon = new ImageWidget(this, "menu/night", 280F, designHeight - 23F - 30F, 35F, 35F));
            updateBackground();
        }
        // Both are updated in render only when the profile is not in campaign mode.
        effects = new FireflySwarm(this);
        eyes = new FlashEffect(this, "menu/eyes");
        if (profile.hasHandlerOf(Collections.class)) {
            // Same unit as in drawTile. Example: designWidth 480, zoom 1 and designHeight 800 give
            // unit 24 and y = 400 - 240 = 160, with x at 0.78 * 480 = 374.4.
            position = 480F / (20F * zoom);
            position = (designHeight / 2F) - (10F * Math.min(designWidth / (20F * zoom), position));
            // A click only sets triggered; render switches screens later.
            addOverlay(bonusButton = new BonusButton(this, "windows/bonus/get", designWidth * 0.78F, position));
            addOverlay(new TextLabel(this, GameApp.translate("Collections"), new Color(2969855), designWidth * 0.78F, position, 40F, 1));
        }
    }

    @Override
    public final void render(float delta) {
        this.delta = delta;
        time += delta;
        // Reset every frame because drawTile changes the font scale for each tile.
        font.getData().setScale(0.5F * scale);
        if (scrolling) {
            // Example: speed 1440 and delta 1/60 move 24 pixels per frame, so a full 480-pixel
            // slide takes 20 frames.
            scrollOffset += (float)scrollDirection * scrollSpeed * delta;
            // Direction 0 stops the animation at once, and overshooting zero in either direction
            // stops it with the offset set exactly to zero.
            if (scrollDirection == 0)
                resetScroll();
            if (scrollDirection == -1 && scrollOffset < 0.0F)
                resetScroll();
            if (scrollDirection == 1 && scrollOffset > 0.0F)
                resetScroll();
        }
        batch.begin();
        drawRegion();
        if (profile.isCampaign())
        {
            // At 5 degrees per second, one swing from 0 up to 7 takes 1.4 seconds.
            wobble = wobble + delta * 5F * wobbleDirection;
            if (wobble > 7.0F)
                wobbleDirection = -1F;
            if (wobble < -7F)
                wobbleDirection = 1.0F;
            // Each decoration is drawn at its region size times scale and rotated by wobble around
            // the origin passed to draw; decorB is enlarged 1.5 times, placed left of x 0 and
            // turned a further 45 degrees around its bottom-left corner.
            batch.draw(decorA, screenWidth - 0.7F * decorA.getRegionWidth() * scale, screenHeight - 0.7F * decorA.getRegionHeight() * scale, decorA.getRegionWidth(), decorA.getRegionHeight(), decorA.getRegionWidth() * scale, decorA.getRegionHeight() * scale, 1.0F, 1.0F, wobble);
            batch.draw(decorB, 0.0F - 1.5F * decorB.getRegionWidth() * scale, 0.2F * decorB.getRegionHeight() * scale, 0.0F, 0.0F, 1.5F * decorB.getRegionWidth() * scale, 1.5F * decorB.getRegionHeight() * scale, 1.0F, 1.0F, wobble - 45F);
            batch.draw(decorC, screenWidth - 0.7F * decorC.getRegionWidth() * scale, (0.0F - 0.3F) * decorC.getRegionHeight() * scale, decorC.getRegionWidth(), 0.0F, decorC.getRegionWidth() * scale, decorC.getRegionHeight() * scale, 1.0F, 1.0F, wobble);
        } else
        {
            // Outside campaign mode the night effects replace the swinging decorations.
            effects.update(this.delta);
            eyes.render(this.delta);
        }
        // Previous, current and next pages are all drawn, so neighbours show up while a page is
        // dragged or sliding.
        drawPage(-1);
        drawPage(0);
        drawPage(1);
        batch.setColor(Color.WHITE);
        // The reward button is enabled only while both flags are set.
        rewardButton.enabled = profile.unusedFlagBa && profile.menuRewardShown;
        // Windows are rendered after overlays, so they sit on top.
        renderOverlays(delta);
        renderScreens(delta);
        batch.setColor(Color.WHITE);
        batch.end();
        // The screen switch waits until after batch.end, outside the drawing pass.
        if (bonusButton != null)
        {
            if (bonusButton.triggered)
            {
                game.showScreen(CollectionScreen.class);
                bonusButton.triggered = false;
            }
        }
    }

    private void resetScroll() {
        scrolling = false;
        scrollOffset = 0.0F;
        scrollDirection = 0;
    }

    /**
     * page is relative to the current page: -1, 0 or 1.
     */
    private void drawPage(int page) {
        int columns = 5;
        int rows = 4;
        GameType type = profile.currentLevelType();
        // count is the number of levels of the current type, the upper limit for tile indices.
        int count = profile.levelStore.getProgress(type).count;
        for(int column = 0; column < columns; column++){
            for(int row = 0; row < rows; row++){

                // Level index is page * 20 + row * 5 + column. Example: page 2 drawn as the next
                // page (page = 1), row 1, column 3 gives 3 * 20 + 5 + 3 = 68. Indices past the type's
                // count or below zero, as for page -1, are skipped.
                int index = (profile.getCurrentPage() + page) * 20 + row * 5 + column;
                if (index < count && index >= 0) {
                    // Neighbour pages (page = -1 and 1) sit one page span plus a gap away, so they
                    // scroll into view during a swipe. zoom is never below 1, so the gap term is
                    // never negative.
                    float offset = (scrollOffset + (float)page * designWidth) + (float) page * Math.max(designWidth / (float) columns, (1.0F - 1.0F / zoom) * designWidth);
                    drawTile(type, index, column, row, offset);
                }
            }
        }
        if (profile.isCampaign())
        {
            // The bonus level for a page has the same number as the page, and it is drawn in
            // column 2 of a fifth row, which touchUp maps back as column 2, row 4.
            bonusIndex = profile.getCurrentPage() + page;
            if (bonusIndex >= 0 && bonusIndex < profile.levelStore.getProgress(GameType.gtBonus).count)
            {
                // Uses the same offset formula as the level tiles, so the bonus tile moves with
                // its page.
                float offset = ((scrollOffset + (float)page * designWidth) + (float) page * Math.max(designWidth / 5F, (1.0F - 1.0F / zoom) * designWidth));
                drawTile(GameType.gtBonus, bonusIndex, 2, rows, offset);
            }
        }
    }

    private void drawTile(GameType type, int level, int column, int row, float offset) {
        LevelInfo info = profile.levelStore.getProgress(type);
        // unit is one grid unit in the 480-unit design width and margin centres the 20-unit grid.
        // Example: zoom 1 gives unit = 24 and margin = 0; zoom 1.2 gives unit = 20 and margin = 40.
        float unit = 480F / (20F * zoom);
        // Same grid unit in screen pixels, used for text placement.
        float screenUnit = screenWidth / (20F * zoom);
        // The grid is 20 units wide: 5 columns of 4 units each.
        float margin = (480F - unit * 20F) / 2.0F;
        // Locked levels are drawn at 30 percent alpha.
        batch.setColor(1.0F, 1.0F, 1.0F, (info.opened[level] ? 1.0F : 0.3F));
        font.setColor(info.opened[level] ? activeColor : inactiveColor);
        // The next level to play overrides the colour with brown.
        if (info.isNextToPlay(level))
            font.setColor(Color.BROWN);
        // Text shrinks with zoom in step with the icons.
        font.getData().setScale(scale * 0.85F / zoom);
        if (type == GameType.gtBonus)
        {
            // An unlocked bonus level that has not been played yet pulses
            if (type == GameType.gtBonus && profile.levelStore.getProgress(type).opened[level] && profile.bonusCounts[level] == 0) {
                // pulse runs from 0 to 4 units with a period of about 1.05 seconds (2π / 6).
                float pulse = 2.0F + 2.0F * MathUtils.sin(this.time * 6.0F);
            // Columns are 4 units apart, starting 2 units in. Example: column 3 with unit = 24 is at
            // 336 plus centring and scroll offset.
            drawTexture("menu/bonus_active", (float)(2 + 4 * column) * unit + margin + offset, designHeight / 2.0F - (float)(row - 2) * unit * 4.0F * 1.25F, pulse + 3.0F * unit * 0.95F);

            } else
            {
                drawTexture(BONUS_ICONS[bonusIndex % BONUS_ICONS.length], (float)(2 + 4 * column) * unit + margin + offset, designHeight / 2.0F - (float)(row - 2) * unit * 4.0F * 1.25F, 3.0F * unit * 0.95F);
            }
        } else if (info.isNextToPlay(level))
        {
            float pulse = 2.0F + 2.0F * MathUtils.sin(this.time * 6.0F);
            // The next level uses icon 4 and gets the same pulse as an unplayed bonus level.
            drawTexture(LEVEL_ICONS[4], (float)(2 + 4 * column) * unit + margin + offset, designHeight / 2.0F - (float)(row - 2) * unit * 4.0F * 1.25F, pulse + 3.0F * unit * 0.95F);
        } else
        {
            drawTexture(LEVEL_ICONS[info.iconIndex(level)], (float)(2 + 4 * column) * unit + margin + offset, designHeight / 2.0F - (float)(row - 2) * unit * 4.0F * 1.25F, 3.0F * unit * 0.95F);
        }
        if (type != GameType.gtBonus)
        {
            // Text is placed in screen units (screenUnit), while textures use design units (unit), so both
            // scale factors must change together.
            font.draw(batch, info.labels[level], (float)(2 + 4 * column) * screenUnit + (margin + offset) * scale, screenHeight / 2.0F - (float)(row - 2) * screenUnit * 4.0F * 1.25F - screenUnit * 0.6F, 0.0F, 1, false);
        } else
        {
            font.setColor(activeColor);
            // Bonus labels are moved half a unit left and 1.5 units lower, with a star to their
            // right. For column 2 the star is at (12 - 0.07 - 0.5) = 11.43 units against the icon
            // at 10.
            font.draw(batch, info.labels[level], (float)(2 + 4 * column) * screenUnit + (margin + offset) * scale - screenUnit / 2.0F, screenHeight / 2.0F - (float)(row - 2) * screenUnit * 4.0F * 1.25F - 0.6F * screenUnit - 1.5F * screenUnit, 0.0F, 1, false);
            batch.setColor(Color.WHITE);
            drawTexture("elements/bonus_star", ((column + 1) * 4 - 0.07F) * unit + margin + offset - unit / 2.0F, designHeight / 2.0F - (float)(row - 2) * unit * 4.0F * 1.25F - unit - 1.5F * unit, (0.95F * unit));
        }
        batch.setColor(Color.WHITE);
        // The chest is drawn one unit left of the tile centre, 2.2 units below it, at 1.8 units in
        // size.
        if (profile.isTreasureLevel(type, level))
            drawTexture("menu/chest", ((float)(2 + 4 * column) * unit + margin + offset - 1.0F * unit), (designHeight / 2.0F - (float)(row - 2) * unit * 4F * 1.25F) - 2.2F * unit, 1.8F * unit);
    }

    @Override
    public final void hide() {
        // Stops profile events from reaching this screen while it is hidden.
        profile.removeListener(this);
    }

    @Override
    public final boolean touchDown(int x, int y) {
        boolean handled = true;
        if (!screenTouchDown(x, y))
        {
            overlayTouchDown(x, y);
            float designY = designHeight - y / scale;
            float band = 1.25F * screenWidth;
            dragging = false;
            if (designY > (screenHeight - band) / 2.0F && designY < (band + screenHeight) / 2.0F)
            {
                lastX = x;
                lastY = y;
                dragDistance = 0;
                dragging = true;
            }
            handled = false;
        }
        return handled;
    }

    @Override
    public final boolean touchUp(int x, int y) {
        boolean handled = true;
        if (!screenTouchUp(x, y)) {
            overlayTouchUp(x, y);
            float areaHeight = (screenWidth * 1.25F) / zoom;
            float areaWidth = screenWidth / zoom;
            float top = (screenHeight - areaHeight) / 2.0F;
            float left = (screenWidth - areaWidth) / 2.0F;
            if (y > top && y < screenHeight - top && x > left && x < screenWidth - left)
            {
                // A short touch selects the tile under it in the 5x4 grid
                if (dragDistance < screenHeight / 20F)
                {
                    // Example: screenWidth 480, screenHeight 800 and zoom 1 give an area of 480 by
                    // 600 with top 100. A touch at x 300, y 250 gives column 3 and row 1, so level
                    // 8 plus 20 times the page.
                    x = MathUtils.floor((((float)x - left) / areaWidth) * 5F);
                    y = MathUtils.floor((((float)y - top) / areaHeight) * 5F);
                    DebugLog.write("", "x=" + x + " y=" + y);
                    // Rows 0 to 3 are level tiles, and row 4 holds only the bonus tile in column
                    // 2.
                    if (x >= 0 && y >= 0 && x < 5 && y < 4)
                    {
                        int index = y * 5 + 20 * profile.getCurrentPage() + x;
                        // A touch on a locked level does nothing apart from the snap.
                        if (profile.isLevelUnlocked(profile.currentLevelType(), index))
                        {
                            profile.startLevel(new LevelId(profile.currentLevelType(), index));
                            game.showScreen(BoardScreen.class);
                        }
                    } else
                    if (x == 2 && y == 4 && profile.isCampaign())
                        if (profile.isLevelUnlocked(GameType.gtBonus, profile.getCurrentPage()))
                        {
                            profile.startLevel(new LevelId(GameType.gtBonus, profile.getCurrentPage()));
                            game.showScreen(BoardScreen.class);
                        } else
                        {
                            // A locked bonus tile opens a message window instead of starting the
                            // level.
                            pushScreen(new MessageWindow(this, GameApp.translate("Complete20")));
                        }
                    snapToPage();
                } else
                {
                    snapToPage();
                }
            }
            handled = false;
        }
        return handled;
    }

    @Override
    public final boolean touchDragged(int x, int y) {
        boolean handled = true;
        if (!screenTouchDragged(x, y))
        {
            overlayTouchDragged(x, y);
            float designY = designHeight - y / scale;
            float band = 1.25F * screenWidth;
            if (designY < (screenHeight - band) / 2.0F)
            {
                if (dragging)
                {
                    snapToPage();
                    dragging = false;
                }
            } else
            if (designY > (band + screenHeight) / 2.0F)
            {
                if (dragging)
                {
                    snapToPage();
                    dragging = false;
                }
            } else
            if (dragging)
            {
                dragDistance = dragDistance + (Math.abs(x - lastX) + Math.abs(y - lastY));
                scrollOffset = scrollOffset + (float)(x - lastX);
                // Without a neighbour page the drag stops at 0.2 screen widths, for example 96
                // pixels at width 480.
                if (!profile.hasPreviousPage() && scrollOffset > 0.2F * screenWidth)
                    scrollOffset = 0.2F * screenWidth;
                if (!profile.canGoNextPage() && scrollOffset < -0.2F * screenWidth)
                    scrollOffset = -0.2F * screenWidth;
                lastX = x;
                lastY = y;
            } else
            {
                // A drag that enters the band without an earlier press starts tracking here, and
                // this first event does not move the page.
                lastX = x;
                lastY = y;
                dragDistance = 0;
                dragging = true;
            }
            handled = false;
        }
        return handled;
    }

    private void snapToPage() {
        // With width 480 and snapRatio 0.25: offset 150 with a previous page becomes -330 on that
        // page and slides right to zero. With no previous page, or at offsets up to 120, it slides
        // back left.
        if (scrollOffset > snapRatio * screenWidth)
            if (!profile.hasPreviousPage())
            {
                scrolling = true;
                scrollDirection = -1;
            } else
            {
                scrollOffset = scrollOffset - screenWidth;
                profile.previousPage();
                scrolling = true;
                scrollDirection = 1;
            }
        else
        if (scrollOffset > 0.0F)
        {
            scrolling = true;
            scrollDirection = -1;
        } else
        if (!(scrollOffset > (-snapRatio) * screenWidth) && profile.canGoNextPage())
        {
            scrollOffset = scrollOffset + screenWidth;
            profile.nextPage();
            scrolling = true;
            scrollDirection = -1;
        } else
        {
            scrolling = true;
            scrollDirection = 1;
        }
        // Cleared so the next gesture starts its count from zero.
        dragDistance = 0;
    }

    @Override
    public final void popScreen() {
        // After the top window is removed, the profile is resumed when hasScreens still reports
        // true.
        super.popScreen();
        if (hasScreens())
            profile.resume();
    }

    @Override
    public final void onEvent(Event event, int id, int params) {
        // Events that are not GameEvent values fail at this cast, and a null event is ignored.
        GameEvent message = (GameEvent) event;
        if (message == null) return;
        switch (message) {
        default:
            break;
        case mnGift:
            // id is passed to the gift window, and the game is saved.
            pushScreen(new BonusWindow(this, profile, id));
            game.saveGame2();
            break;
        case mnUpdateCoins:
            game.saveGame2();
            break;
        case mnRollResult:
            // Roll results are only logged: id 0 is free, 1 is paid, 2 is a try.
            switch (id) {
            default:
                break;
            case 1:
                game.controller.log("Paid roll: " + params);
                break;
            case 0:
                game.controller.log("Free roll: " + params);
                break;
            case 2:
                game.controller.log("Try roll");
                break;
            }
            break;
        case mnRealBuy:
            // id indexes Game.buyPrices, so it must be within that array.
            ShopWindow.showPurchaseResult(this, Game.buyPrices[id]);
            break;
        }
    }

    private void updateBackground() {
        // Background, icon and label follow isCampaign, while the music follows inNightMode.
        selectRegion(game, profile.isCampaign() ? "back_level.jpg" : "night.jpg");
        if (nightIcon != null)
            nightIcon.setImage(profile.isCampaign() ? "menu/night" : "menu/day");
        if (nightLabel != null)
            nightLabel.text = GameApp.translate(profile.isCampaign() ? "Night" : "Day");
        game.setMusic(profile.inNightMode ? game.nightMenuMusic : game.menuMusic, this.profile.musicOn);
    }

    /**
     * A roulette button that grows and shrinks around its centre and moves left while pages
     * scroll.
     */
    private final class RouletteButton extends BaseButton {

        float time;
        float amplitude;
        Rectangle baseBounds;

        RouletteButton(SceneManager screen, float y) {
            super(screen, "menu/roulette", 0.0F, y, 156F, 156F);
            time = 0.0F;
            baseBounds = new Rectangle(bounds);
            // Pulse amplitude in screen pixels, so the pulse matches the screen scale.
            amplitude = 3F * screen.scale;
        }

        @Override
        protected final void onClick() {
            pushScreen(new LuckySpinWindow(LevelScreen.this));
        }

        @Override
        public final void render(float delta) {
            time += delta;
            // Bounds are restored from baseBounds every frame, so the pulse and the shift do not
            // add up across frames.
            bounds.x = baseBounds.x;
            bounds.y = baseBounds.y;
            bounds.width = baseBounds.width;
            bounds.height = baseBounds.height;
            if (scrollOffset != 0.0F)
            {
                // Scrolling in either direction moves the button left by the size of the offset.
                bounds.x = baseBounds.x - Math.abs(scrollOffset);
            }
            // Pulse the button size
            float pulse = MathUtils.sin(time * 3F) * amplitude;
            // The pulse spans ±3 * scale pixels on each side with a period of about 2.1 seconds
            // (2π / 3).
            bounds.set(bounds.x - pulse, bounds.y - pulse, bounds.width + 2.0F * pulse, bounds.height + 2.0F * pulse);
            super.render(delta);
        }
    }

    /**
     * A click is only recorded here; render polls triggered, opens the collection screen and
     * clears the flag.
     */
    final class BonusButton extends BaseButton {

        boolean triggered;

        public BonusButton(SceneManager screen, String image, float x, float y) {
            super(screen, image, x, y, 180F, 60F);
            triggered = false;
        }

        @Override
        protected final void onClick() {
            triggered = true;
        }
    }
}
