package com.solvilix.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.solvilix.board.Cell;
import com.solvilix.board.CellKind;
import com.solvilix.board.Game;
import com.solvilix.board.GameEvent;
import com.solvilix.board.Objective;
import com.solvilix.board.Point;
import com.solvilix.board.PowerUp;
import com.solvilix.core.animation.Animation;
import com.solvilix.core.animation.CubicSpline;
import com.solvilix.core2.BaseModule;
import com.solvilix.core2.Event;
import com.solvilix.core2.EventListener;
import com.solvilix.core2.GameType;
import com.solvilix.core2.WindowMode;
import com.solvilix.effects.BeeSwarm;
import com.solvilix.effects.Candy;
import com.solvilix.effects.CandyRibbonEffect;
import com.solvilix.effects.Chain;
import com.solvilix.effects.CharacterActor;
import com.solvilix.effects.ComboBanner;
import com.solvilix.effects.Cover;
import com.solvilix.effects.Direction;
import com.solvilix.effects.DripEffect;
import com.solvilix.effects.Fragment;
import com.solvilix.effects.Leaves;
import com.solvilix.effects.Liana;
import com.solvilix.effects.LianaEffect;
import com.solvilix.effects.LightningEffect;
import com.solvilix.effects.ParticleEmitter;
import com.solvilix.effects.Ripple;
import com.solvilix.effects.SparkleEffect;
import com.solvilix.effects.WaveGrid;
import com.solvilix.game.GameApp;
import com.solvilix.screen.ShaderBatch;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.InertWidget;
import com.solvilix.ui.PulseButton;
import com.solvilix.ui.TextLabel;
import com.solvilix.ui.windows.BonusAvailableDialog;
import com.solvilix.ui.windows.FailDialog;
import com.solvilix.ui.windows.GoogleOfferDialog;
import com.solvilix.ui.windows.ItemWindow;
import com.solvilix.ui.windows.LevelConditionDialog;
import com.solvilix.ui.windows.LikerWindow;
import com.solvilix.ui.windows.MenuSettingsWindow;
import com.solvilix.ui.windows.MessageWindow;
import com.solvilix.ui.windows.NewToolWindow;
import com.solvilix.ui.windows.NightLevelsWindow;
import com.solvilix.ui.windows.PieceFoundWindow;
import com.solvilix.ui.windows.ShopWindow;
import com.solvilix.ui.windows.WinWindow;

import java.util.Arrays;

/**
 * The screen on which a level is played. The caller starts the level in the session first
 * (startLevel, advanceLevel or restartLevel) and then shows this screen. show() builds the HUD and
 * the effects for that level, pauses the session and opens the level goals, whose release resumes
 * it. Board cells are addressed as the session does: column x from the left, row y from the
 * bottom.
 */
public class BoardScreen extends BoardSprites implements Screen, InputProcessor, EventListener {

    /** Text colour of time limits and timed score goals. */
    public static Color lightColor = new Color(0x7FDBFFFF);
    /** Text colour of move limits. */
    public static Color darkColor = new Color(0x6B3B0FFF);

    /** Design height of the top bar, and the design width of one bottom-bar slot. */
    private static final float TOP_BAR = 200f;
    private static final float SLOT = 96f;
    /** Seconds a swipe takes to move two cells. */
    private static final float SWAP_TIME = 0.15f;

    public final GameApp app;
    public final Game board;

    /** Size of one board cell in pixels. */
    public float cellSize;
    public Sound clickSound;
    public Sound lightningSound;
    public MoveMeter moveMeter;
    /** The goal icon of the bee goal; a bee pulses it when it arrives. */
    public PulseButton imageActor;
    /** The column under the finger and the horizontal step of the last swipe; the mascot turns to them. */
    public int touchCol;
    public int swapDx;
    /** Icon of the Color3 goal. */
    public String crystalPath = "elements/crystal3";

    private final int columns = BaseModule.boardWidth;
    private final int rows = BaseModule.boardHeight;
    /** Board origin and bottom-bar height in pixels. */
    private float boardX;
    private float boardY;
    private float barHeight;
    private float time;

    private Sound explosionSound;
    private Sound mixSound;
    private Sound unboxSound;
    private Sound pickSound;
    private Sound nightSound;
    private Sound bubbleSound;

    private BeeSwarm bees;
    private Candy candies;
    private CandyRibbonEffect ribbon;
    private Chain chains;
    private ComboBanner banners;
    private Cover cover;
    private DripEffect drips;
    private Fragment fragments;
    private Leaves leaves;
    private Liana lianas;
    private LianaEffect lianaGrowth;
    private LightningEffect lightning;
    private Ripple ripples;
    private SparkleEffect scores;
    private WaveGrid boxes;
    private ParticleEmitter touchParty;
    private ParticleEmitter bombParty;
    private ParticleEmitter bigBombParty;
    private ParticleEmitter attackParty;
    private ParticleEmitter iceParty;
    private ParticleEmitter hLineParty;
    private ParticleEmitter vLineParty;

    /** Goal icons and counters by Objective ordinal; null where the level has no such goal. */
    private final PulseButton[] goalIcons = new PulseButton[Objective.values().length];
    private final TextLabel[] goalLabels = new TextLabel[Objective.values().length];
    private TextLabel coinLabel;
    private TextLabel scoreLabel;
    private TextLabel[] powerupLabels;
    /** Where bees fly to, in pixels. */
    private float beeTargetX;
    private float beeTargetY;

    private PowerUp selectedPowerUp;
    private int selectedCol = -1;
    private int selectedRow;
    private boolean dragging;
    private int downX;
    private int downY;
    private int downCol;
    private int downRow;

    /** The running swipe: its two cells, its clock (negative when none runs), and whether it moves back. */
    private int swapX1;
    private int swapY1;
    private int swapX2;
    private int swapY2;
    private float swapTime = -1f;
    private boolean swapBack;

    /** The tutorial bubble: whether it shows, its anchor cell, or the power-up slot in helpCol when helpThing. */
    private boolean helpVisible;
    private int helpCol;
    private int helpRow;
    private boolean helpThing;

    /** The campaign page whose bonus level this level may open, and whether it was open already. */
    private int bonusPage;
    private boolean bonusWasOpen;

    public BoardScreen(GameApp app) {
        // Runs while GameApp is being built: only references are stored here.
        this.app = app;
        this.game = app;
        this.board = app.state;
    }

    @Override
    public void show() {
        if (batch == null) {
            batch = new ShaderBatch();
        }
        batch.setShader(null);
        updateViewport(480f);
        assets = app.assets;
        atlas = app.atlas;
        font = assets.get(GameApp.localize("1.fnt"), BitmapFont.class);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loadSprites();
        clickSound = app.loadSound("sound/click.mp3");
        lightningSound = app.loadSound("sound/lightning.mp3");
        explosionSound = app.loadSound("sound/explosion.mp3");
        mixSound = app.loadSound("sound/mix.mp3");
        unboxSound = app.loadSound("sound/unbox.mp3");
        pickSound = app.loadSound("sound/pick.mp3");
        nightSound = app.loadSound("sound/night.mp3");
        bubbleSound = app.loadSound("sound/bubble.mp3");

        boolean night = board.nightLevel;
        selectRegion(app, night ? "night.jpg" : "back_game.jpg");
        app.setMusic(night ? app.nightGameMusic : app.mainMusic, board.musicOn);
        Animation.load(night, app);

        screens.clear();
        overlays.clear();
        // The board fills the width between the bars, with cells of at most 56 units: 8 cells take
        // 448 of the 480 units, and the bottom bar is one and a half cells high.
        float cell = Math.min(56f, (designHeight - TOP_BAR - 10f) / (rows + 1.5f));
        cellSize = cell * scale;
        barHeight = cellSize * 1.5f;
        boardX = (480f - cell * columns) / 2f * scale;
        boardY = barHeight + ((designHeight - TOP_BAR) * scale - barHeight - cellSize * rows) / 2f;

        time = 0f;
        selectedPowerUp = null;
        selectedCol = -1;
        dragging = false;
        swapTime = -1f;
        touchCol = 0;
        swapDx = 0;
        helpVisible = false;
        helpThing = false;
        bonusPage = board.currentLevel.type == GameType.gtCampaing ? board.currentLevel.index / 20 : -1;
        bonusWasOpen = bonusPage < 0 || board.isLevelUnlocked(GameType.gtBonus, bonusPage);

        buildHud();
        buildEffects(night);

        board.addListener(this);
        // The tutorial's step for a level's first move runs here; later steps run as moves end.
        board.updateTutorial();
        board.pause();
        pushScreen(new LevelConditionDialog(this));
        Gdx.input.setInputProcessor(this);
        app.controller.startLevel();
    }

    /**
     * Goal icons and counters, score and moves on the top bar (mascot in the middle), power-up
     * counts on the bottom bar. The counters read the session's texts every frame.
     */
    private void buildHud() {
        float top = designHeight;
        Arrays.fill(goalIcons, null);
        Arrays.fill(goalLabels, null);
        imageActor = null;
        coinLabel = null;
        float goalY = top - 45f;
        Objective[] goals = {board.levelConfig.primaryGoal, board.levelConfig.secondaryGoal};
        for (Objective goal : goals) {
            String icon = goal == null ? null : goalIcon(goal);
            if (icon == null || goalIcons[goal.ordinal()] != null) {
                continue;
            }
            goalIcons[goal.ordinal()] = new PulseButton(this, icon, 380f, goalY, 40f, 40f);
            goalLabels[goal.ordinal()] = new TextLabel(this, "", Color.WHITE, 440f, goalY, 30f, 1);
            addOverlay(goalIcons[goal.ordinal()]);
            addOverlay(goalLabels[goal.ordinal()]);
            if (goal == Objective.Images) {
                imageActor = goalIcons[goal.ordinal()];
                beeTargetX = (380f - cell() / 2f) * scale;
                beeTargetY = (goalY - cell() / 2f) * scale;
            }
            goalY -= 50f;
        }
        if (board.board.bonusEnabled) {
            addOverlay(new ImageWidget(this, "elements/coin", 380f, goalY, 36f, 36f));
            addOverlay(coinLabel = new TextLabel(this, "", Color.WHITE, 440f, goalY, 30f, 1));
        }
        addOverlay(new ImageWidget(this, scorePanelSprite, 80f, top - 45f, 130f, 50f));
        addOverlay(scoreLabel = new TextLabel(this, "", Color.YELLOW, 80f, top - 45f, 30f, 1));
        addOverlay(moveMeter = new MoveMeter());
        powerupLabels = new TextLabel[PowerUp.values().length];
        for (PowerUp powerUp : PowerUp.values()) {
            float x = (powerUp.ordinal() + 0.7f) * SLOT;
            addOverlay(powerupLabels[powerUp.ordinal()] = new TextLabel(this, "", Color.WHITE, x + 12f,
                    barHeight / scale * 0.3f, 20f, 1));
        }
    }

    /** Design size of one cell. */
    private float cell() {
        return cellSize / scale;
    }

    private void buildEffects(boolean night) {
        bees = new BeeSwarm(this);
        candies = new Candy(this);
        chains = new Chain(this);
        banners = new ComboBanner(this);
        cover = new Cover(this);
        drips = new DripEffect(this);
        fragments = new Fragment(this);
        leaves = new Leaves(this);
        lianas = new Liana(this);
        lianaGrowth = new LianaEffect(this);
        lightning = new LightningEffect(this);
        ripples = new Ripple(this);
        scores = new SparkleEffect(this);
        boxes = new WaveGrid(this);
        touchParty = new ParticleEmitter(this, "party/onetouch.party", 32);
        bombParty = new ParticleEmitter(this, "party/bomb.party");
        bombParty.setSound(explosionSound, 1);
        bigBombParty = new ParticleEmitter(this, "party/bigbomb.party");
        bigBombParty.setSound(explosionSound, 1);
        attackParty = new ParticleEmitter(this, "party/attacker.party", 32);
        iceParty = new ParticleEmitter(this, "party/ice.party");
        hLineParty = new ParticleEmitter(this, "party/hline.party");
        vLineParty = new ParticleEmitter(this, "party/vline.party");
        // The night data has six clips, so the mascot skips the two that need the day data.
        addOverlay(new CharacterActor(this, night, 1f));
        ribbon = null;
        if (night) {
            addOverlay(ribbon = new CandyRibbonEffect(this));
        }
    }

    @Override
    public void render(float delta) {
        // The session stands still under any dialog.
        if (screens.isEmpty()) {
            board.update(delta);
            if (!bonusWasOpen && board.isLevelUnlocked(GameType.gtBonus, bonusPage)) {
                bonusWasOpen = true;
                pushScreen(new BonusAvailableDialog(this, app));
            }
        }
        Animation.update(delta);
        updateSwap(delta);
        time += delta;
        refreshHud();

        batch.begin();
        drawRegion();
        batch.draw(topSprite, 0f, screenHeight - TOP_BAR * scale, screenWidth, TOP_BAR * scale);
        batch.draw(bottomSprite, 0f, 0f, screenWidth, barHeight);
        drawBoard();
        drawSlots();
        drawScore();
        drawEffects(delta);
        batch.setColor(Color.WHITE);
        renderOverlays(delta);
        cover.draw();
        drawHelp();
        batch.setColor(Color.WHITE);
        renderScreens(delta);
        batch.end();
    }

    private void refreshHud() {
        Objective[] goals = Objective.values();
        for (int i = 0; i < goals.length; i++) {
            if (goalLabels[i] != null) {
                goalLabels[i].text = goalText(goals[i]);
            }
        }
        if (coinLabel != null) {
            coinLabel.text = board.coinDropsText;
        }
        scoreLabel.text = board.scoreText;
        for (PowerUp powerUp : PowerUp.values()) {
            powerupLabels[powerUp.ordinal()].text = board.isPowerupUnlocked(powerUp) ? board.getPowerupText(powerUp) : "";
        }
    }

    /** The atlas icon of a goal, or null for goals shown by the score alone. */
    private String goalIcon(Objective goal) {
        switch (goal) {
        case Ice:
            return "elements/ice0-task";
        case Stones:
            return "elements/stone";
        case Chains:
            return "elements/chain1";
        case Boxes:
            return "elements/box";
        case Pearls:
            return "elements/pearl";
        case Images:
            return "elements/image";
        case Color0:
        case Color1:
        case Color2:
        case Color4:
        case Color5:
            return "elements/crystal" + goal.ordinal();
        case Color3:
            return crystalPath;
        default:
            return null;
        }
    }

    /** What is left of a goal, as the session keeps it. */
    private String goalText(Objective goal) {
        switch (goal) {
        case Ice:
            return board.iceText;
        case Stones:
            return board.stonesLeftText;
        case Chains:
            return board.chainText;
        case Boxes:
            return board.boxText;
        case Pearls:
            return board.pearlLeftText;
        case Images:
            return board.beesLeftText;
        case Color0:
        case Color1:
        case Color2:
        case Color3:
        case Color4:
        case Color5:
            return board.collectedTexts[goal.ordinal() - Objective.Color0.ordinal()];
        default:
            return board.scoreText;
        }
    }

    /**
     * Draws every existing cell by layer: back, ice, the crystal or special with its kind's mark,
     * then box, chain and liana. Moving cells are drawn where their curves put them, cut off at the
     * edges of the board.
     */
    private void drawBoard() {
        batch.flush();
        HdpiUtils.glScissor((int) boardX, (int) boardY, (int) (cellSize * columns), (int) (cellSize * rows));
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                Cell cell = board.board.cellAt(x, y);
                if (cell == null || !cell.exists) {
                    continue;
                }
                float px = columnToX((float) x);
                float py = rowToY((float) y);
                batch.draw(backSprite, px, py, cellSize, cellSize);
                if (cell.empty) {
                    batch.draw(wallSprite, px, py, cellSize, cellSize);
                    continue;
                }
                if (cell.layers > 0) {
                    batch.draw(iceSprites[Math.min(cell.layers, iceSprites.length) - 1], px, py, cellSize, cellSize);
                }
                if (cell.enabled) {
                    float dx = 0f;
                    float dy = 0f;
                    if (cell.animating) {
                        dx = (cell.positionCurve.endValue() - cell.positionCurve.evaluate(cell.animationTime)) * cellSize;
                        dy = cell.getRemainingTime() * cellSize;
                    }
                    if (swapTime >= 0f) {
                        float progress = swapBack ? 1f - swapTime / SWAP_TIME : swapTime / SWAP_TIME;
                        if (x == swapX1 && y == swapY1) {
                            dx += (swapX2 - swapX1) * progress * cellSize;
                            dy += (swapY2 - swapY1) * progress * cellSize;
                        } else if (x == swapX2 && y == swapY2) {
                            dx += (swapX1 - swapX2) * progress * cellSize;
                            dy += (swapY1 - swapY2) * progress * cellSize;
                        }
                    }
                    drawTile(cell, px + dx, py + dy);
                }
                if (cell.rowBlock > 0) {
                    batch.draw(boxSprites[Math.min(cell.rowBlock, boxSprites.length) - 1], px, py, cellSize, cellSize);
                }
                if (cell.delay > 0) {
                    batch.draw(cell.delay > 1 ? chain2Sprite : chain1Sprite, px, py, cellSize, cellSize);
                }
                if (cell.columnBlock != 0 && !lianaGrowth.occupiedField[x][y]) {
                    batch.draw(lianaSprite, px, py, cellSize, cellSize);
                }
            }
        }
        if (selectedCol >= 0) {
            batch.draw(selectionSprite, columnToX((float) selectedCol), rowToY((float) selectedRow), cellSize, cellSize);
        }
        if (board.helpShown && board.hintTile != null) {
            batch.setColor(1f, 1f, 1f, 0.5f + 0.5f * MathUtils.sin(time * 6f));
            batch.draw(hintSprite, columnToX((float) board.hintTile.column), rowToY((float) board.hintTile.row), cellSize, cellSize);
            batch.draw(hintSprite, columnToX((float) board.hintTile.targetColumn), rowToY((float) board.hintTile.targetRow),
                    cellSize, cellSize);
            batch.setColor(Color.WHITE);
        }
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    /** One crystal or special; lines carry the splash across or along them. */
    private void drawTile(Cell cell, float x, float y) {
        int color = cell.colorIndex;
        if (cell.cellType == CellKind.BOMB) {
            batch.draw(bombSprites[color], x, y, cellSize, cellSize);
        } else if (cell.cellType == CellKind.RAINBOW) {
            batch.draw(rainbowFrames[(int) (time * 12f) % rainbowFrames.length], x, y, cellSize, cellSize);
        } else if (cell.cellType == CellKind.STONE) {
            batch.draw(stoneSprite, x, y, cellSize, cellSize);
        } else if (cell.cellType == CellKind.COLLECTIBLE) {
            batch.draw(cell.kind == Cell.Kind.CANDY ? candySprite : pearlAreaSprite, x, y, cellSize, cellSize);
        } else {
            batch.draw(crystalSprites[color], x, y, cellSize, cellSize);
            if (cell.cellType == CellKind.LINE_H || cell.cellType == CellKind.LINE_V) {
                batch.draw(splashSprite, x, y, cellSize / 2f, cellSize / 2f, cellSize, cellSize, 1f, 1f,
                        cell.cellType == CellKind.LINE_H ? 0f : 90f);
            }
        }
        // Time, coin and bee cells carry their mark.
        if (cell.kind == Cell.Kind.TIME) {
            batch.draw(clockSprite, x + cellSize / 2f, y, cellSize / 2f, cellSize / 2f);
        } else if (cell.kind == Cell.Kind.COIN) {
            batch.draw(coinSprite, x + cellSize / 2f, y, cellSize / 2f, cellSize / 2f);
        } else if (cell.kind == Cell.Kind.BEE) {
            batch.draw(imageSprite, x + cellSize / 2f, y, cellSize / 2f, cellSize / 2f);
        }
    }

    /**
     * The five bottom-bar slots: the four power-ups (grey while locked, marked while selected) and
     * the settings.
     */
    private void drawSlots() {
        float size = Math.min(SLOT * scale, barHeight) * 0.8f;
        float y = (barHeight - size) / 2f;
        for (int slot = 0; slot < thingSprites.length; slot++) {
            float x = (slot + 0.5f) * SLOT * scale - size / 2f;
            if (slot < PowerUp.values().length && PowerUp.values()[slot] == selectedPowerUp) {
                batch.draw(selectedThingSprite, x, y, size, size);
            }
            batch.draw(thingSprites[slot], x, y, size, size);
            if (slot < PowerUp.values().length && !board.isPowerupUnlocked(PowerUp.values()[slot])) {
                batch.draw(graySprite, x, y, size, size);
            }
        }
    }

    /**
     * The panel behind the goal counters, and the score bar under the score. The bar fills toward
     * the third star; each star threshold carries a star, lit once the score reaches it.
     */
    private void drawScore() {
        batch.draw(countersSprite, 340f * scale, (designHeight - 125f) * scale, 130f * scale, 110f * scale);
        int[] stars = board.levelConfig.starRequirements;
        float last = Math.max(1, stars[stars.length - 1]);
        float left = 20f * scale;
        float width = 120f * scale;
        float height = 12f * scale;
        float y = (designHeight - 85f) * scale;
        float fill = Math.min(1f, board.levelScore / last);
        batch.draw(scoreLineSprite, left, y, width * fill, height);
        for (int star : stars) {
            batch.setColor(1f, 1f, 1f, board.levelScore >= star ? 1f : 0.4f);
            batch.draw(littleStarSprite, left + width * star / last - height, y - height / 2f, height * 2f, height * 2f);
        }
        batch.setColor(Color.WHITE);
        batch.draw(starPointerSprite, left + width * fill - height / 2f, y - height, height, height);
    }

    private void drawEffects(float delta) {
        fragments.update(delta);
        chains.update(delta);
        leaves.update(delta);
        boxes.update(delta);
        ripples.update(delta);
        for (int i = lianas.items.size() - 1; i >= 0; i--) {
            Liana.LianaSegment segment = lianas.items.get(i);
            segment.update(delta);
            if (segment.done) {
                lianas.occupied[segment.column][segment.row] = false;
                lianas.pool.free(segment);
                lianas.items.remove(i);
            }
        }
        for (int i = lianaGrowth.activeLianas.size() - 1; i >= 0; i--) {
            LianaEffect.LianaPart part = lianaGrowth.activeLianas.get(i);
            part.update(delta);
            if (part.done) {
                lianaGrowth.occupiedField[part.column][part.row] = false;
                lianaGrowth.pool.free(part);
                lianaGrowth.activeLianas.remove(i);
            }
        }
        batch.setColor(Color.WHITE);
        for (int i = drips.drips.size() - 1; i >= 0; i--) {
            DripEffect.Drip drip = drips.drips.get(i);
            drip.update(delta);
            if (drip.done) {
                drips.pool.free(drip);
                drips.drips.remove(i);
            }
        }
        for (int i = candies.candies.size() - 1; i >= 0; i--) {
            Candy.CandyParticle candy = candies.candies.get(i);
            candy.update(delta);
            if (candy.done) {
                candies.pool.free(candy);
                candies.candies.remove(i);
                if (ribbon != null) {
                    ribbon.image.startPulse();
                }
            }
        }
        lightning.update(delta);
        touchParty.update(delta);
        bombParty.update(delta);
        bigBombParty.update(delta);
        attackParty.update(delta);
        iceParty.update(delta);
        hLineParty.update(delta);
        vLineParty.update(delta);
        bees.update(delta);
        scores.update(delta);
        banners.update(delta);
    }

    /** The tutorial text in a bubble over its anchor cell, or over its power-up slot. */
    private void drawHelp() {
        String text = board.helpText;
        if (!helpVisible || text == null || text.isEmpty()) {
            return;
        }
        float bottom = helpThing ? barHeight : rowToY((float) helpRow);
        float height = cellSize * 1.4f;
        batch.draw(messageBackSprite, boardX, bottom, cellSize * columns, height);
        float pointerX = helpThing ? (helpCol + 0.5f) * SLOT * scale - cellSize / 2f : columnToX((float) helpCol);
        batch.draw(pointerSprite, pointerX + cellSize * 0.2f, bottom, cellSize * 0.6f, cellSize * 0.4f);
        // Lines of text a third of a cell high.
        font.getData().setScale(1f);
        font.getData().setScale(cellSize * 0.35f / font.getLineHeight());
        font.setColor(darkColor);
        font.draw(batch, text, boardX + cellSize * 0.2f, bottom + height - cellSize * 0.25f, cellSize * (columns - 0.4f),
                Align.center, true);
    }

    @Override
    public void hide() {
        board.removeListener(this);
        overlays.clear();
        screens.clear();
    }

    // Geometry: columns grow to the right and rows upward, from the board's bottom-left corner.

    public int columnToX(int column) {
        return (int) columnToX((float) column);
    }

    public float columnToX(float column) {
        return boardX + column * cellSize;
    }

    public int rowToY(int row) {
        return (int) rowToY((float) row);
    }

    public float rowToY(float row) {
        return boardY + row * cellSize;
    }

    private float centreX(int column) {
        return columnToX(column + 0.5f);
    }

    private float centreY(int row) {
        return rowToY(row + 0.5f);
    }

    // Input: touches come in screen pixels with y down. Dialogs take them first; the board answers
    // only while the session plays and nothing blocks it.

    private boolean boardInput() {
        return !moveMeter.inputBlocked && swapTime < 0f && board.mode == WindowMode.PLAYING;
    }

    @Override
    public boolean touchDown(int x, int y) {
        if (screenTouchDown(x, y)) {
            return true;
        }
        overlayTouchDown(x, y);
        downX = x;
        downY = y;
        downCol = MathUtils.floor((x - boardX) / cellSize);
        downRow = MathUtils.floor((screenHeight - y - boardY) / cellSize);
        dragging = boardInput() && downCol >= 0 && downCol < columns && downRow >= 0 && downRow < rows;
        if (dragging) {
            touchCol = downCol;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y) {
        if (screenTouchDragged(x, y)) {
            return true;
        }
        overlayTouchDragged(x, y);
        int dx = x - downX;
        int dy = downY - y;
        if (dragging && Math.max(Math.abs(dx), Math.abs(dy)) > cellSize / 2f) {
            // A swipe of half a cell swaps with the neighbour in its main direction.
            dragging = false;
            int stepX = Math.abs(dx) > Math.abs(dy) ? Integer.signum(dx) : 0;
            int stepY = stepX == 0 ? Integer.signum(dy) : 0;
            swapDx = stepX;
            startSwap(downCol, downRow, downCol + stepX, downRow + stepY);
        }
        return false;
    }

    @Override
    public boolean touchUp(int x, int y) {
        if (screenTouchUp(x, y)) {
            return true;
        }
        overlayTouchUp(x, y);
        if (dragging) {
            dragging = false;
            tapCell(downCol, downRow);
        } else if (screenHeight - y < barHeight && !moveMeter.inputBlocked) {
            tapSlot((int) (x / (SLOT * scale)));
        }
        touchCol = 0;
        swapDx = 0;
        return false;
    }

    /**
     * A tap uses the selected power-up on the cell, fires a bomb, or selects the cell; a second
     * tap on a neighbour of the selected cell swaps the two.
     */
    private void tapCell(int x, int y) {
        // A power-up can be selected under the cover only where the tutorial uncovers its slot;
        // it is then used on any cell.
        if (cover.active && !cover.hasHoleAt(x, y) && selectedPowerUp == null) {
            return;
        }
        if (selectedPowerUp != null) {
            PowerUp powerUp = selectedPowerUp;
            if (board.usePowerup(powerUp, x, y)) {
                app.controller.useTool(powerUp.ordinal());
                selectedPowerUp = null;
                if (powerUp == PowerUp.Sword) {
                    play(pickSound);
                }
            }
            return;
        }
        if (board.activateTile(x, y)) {
            selectedCol = -1;
        } else if (selectedCol >= 0 && Math.abs(selectedCol - x) + Math.abs(selectedRow - y) == 1) {
            startSwap(selectedCol, selectedRow, x, y);
        } else {
            selectedCol = x;
            selectedRow = y;
        }
    }

    /**
     * Slots 0 to 3 are the power-ups: a locked one does nothing, one with none left offers to buy
     * more, Shuffle works at once and the others are selected for a tap on the board. Slot 4 opens
     * the settings.
     */
    private void tapSlot(int slot) {
        if (cover.active && slot != cover.openSlot) {
            return;
        }
        if (slot == PowerUp.values().length) {
            pushScreen(new MenuSettingsWindow(this, board, app));
            return;
        }
        if (slot < 0 || slot > PowerUp.values().length || !boardInput()) {
            return;
        }
        PowerUp powerUp = PowerUp.values()[slot];
        if (!board.isPowerupUnlocked(powerUp)) {
            return;
        }
        if (board.powerupCounts.get(powerUp) <= 0) {
            pushScreen(new ItemWindow(this, powerUp));
        } else if (powerUp == PowerUp.Shuffle) {
            if (board.usePowerup(powerUp, 0, 0)) {
                app.controller.useTool(powerUp.ordinal());
            }
            selectedPowerUp = null;
        } else {
            selectedPowerUp = selectedPowerUp == powerUp ? null : powerUp;
        }
    }

    /** Starts moving two neighbouring free cells toward each other's place. */
    private void startSwap(int x1, int y1, int x2, int y2) {
        Cell first = board.board.cellAt(x1, y1);
        Cell second = board.board.cellAt(x2, y2);
        selectedCol = -1;
        if (first == null || second == null || !first.isFree() || !second.isFree() || board.isBusy()
                || !boardInput()) {
            return;
        }
        if (cover.active && !(cover.hasHoleAt(x1, y1) && cover.hasHoleAt(x2, y2))) {
            return;
        }
        swapX1 = x1;
        swapY1 = y1;
        swapX2 = x2;
        swapY2 = y2;
        swapBack = false;
        swapTime = 0f;
    }

    /**
     * When the two cells have arrived, exchanges them in the session and resolves the board; two
     * specials go off together. A swap that matches nothing is exchanged back and moves back.
     */
    private void updateSwap(float delta) {
        if (swapTime < 0f) {
            return;
        }
        swapTime += delta;
        if (swapTime < SWAP_TIME) {
            return;
        }
        swapTime = -1f;
        if (swapBack) {
            return;
        }
        Cell first = board.board.cellAt(swapX1, swapY1);
        Cell second = board.board.cellAt(swapX2, swapY2);
        exchange(first, second);
        if (special(first) && special(second)) {
            // Two specials swapped together both go off: the board's move finder counts this swap.
            board.fireSwappedSpecials(swapX1, swapY1, swapX2, swapY2);
        } else if (board.resolveMatches(true)) {
            board.settle();
        } else {
            exchange(first, second);
            swapBack = true;
            swapTime = 0f;
        }
    }

    private static boolean special(Cell cell) {
        return cell.cellType == CellKind.BOMB || cell.cellType == CellKind.LINE_H || cell.cellType == CellKind.LINE_V
                || cell.cellType == CellKind.RAINBOW;
    }

    private static void exchange(Cell first, Cell second) {
        int colorIndex = first.colorIndex;
        int cellType = first.cellType;
        int kind = first.kind;
        first.colorIndex = second.colorIndex;
        first.cellType = second.cellType;
        first.kind = second.kind;
        second.colorIndex = colorIndex;
        second.cellType = cellType;
        second.kind = kind;
    }

    private void play(Sound sound) {
        if (board.soundOn) {
            GameApp.playSound(sound);
        }
    }

    /**
     * The session's notices: the end of the level and its messages open their windows, the
     * tutorial moves its bubble and cover, and the board's events start their effects.
     */
    @Override
    public void onEvent(Event code, int a, int b) {
        GameEvent event = (GameEvent) code;
        if (event == null) {
            return;
        }
        switch (event) {
        case mnLevelWin:
            app.controller.winLevel();
            pushScreen(new WinWindow(this, a, b));
            if (Game.hasGoogleServices() && !board.serviceConnected && !board.hardConnected
                    && !app.googleOfferShown) {
                pushScreen(new GoogleOfferDialog(this, app));
            }
            break;
        case mnLevelFail:
            pushScreen(new FailDialog(this));
            break;
        case mnHelp:
            time = 0f;
            break;
        case mnNoMove:
            play(mixSound);
            break;
        case mnMessageBox:
            // 1 with a power-up ordinal announces an unlocked power-up; the tutorial sends 0.
            pushScreen(a == 1 ? new NewToolWindow(this, PowerUp.values()[b]) : new MessageWindow(this, board.helpText));
            break;
        case mnHelpText:
            // The tutorial anchors its text at a cell and then uncovers cells; no text ends it.
            helpCol = a;
            helpRow = b;
            helpThing = false;
            helpVisible = board.helpText != null && !board.helpText.isEmpty();
            if (helpVisible) {
                cover.activate();
            } else {
                cover.deactivate();
            }
            break;
        case mnCoverAll:
            cover.activate();
            break;
        case mnHelpTextThing:
            helpCol = a;
            helpThing = true;
            helpVisible = true;
            cover.activate();
            break;
        case mnEraseCoverXY:
            cover.holes.add(new Point(a, b));
            break;
        case mnEraseCoverThing:
            cover.openSlot = a;
            break;
        case mnEraseCover:
            cover.deactivate();
            break;
        case mnAddScore: {
            // The cell comes packed as columns * x + y.
            SparkleEffect.Sparkle sparkle = scores.pool.obtain();
            sparkle.text = Integer.toString(a);
            sparkle.color.set(sparkle.palette[MathUtils.random(sparkle.palette.length - 1)]);
            sparkle.x = b / columns;
            sparkle.y = b % columns;
            sparkle.time = 0f;
            sparkle.alive = true;
            scores.particles.add(sparkle);
            break;
        }
        case mnCloseWindows:
            screens.clear();
            break;
        case mnHLine:
            lightning.spawn(true, b, 0f);
            hLineParty.spawn(centreX(a), centreY(b), Direction.LEFT);
            hLineParty.spawn(centreX(a), centreY(b), Direction.RIGHT);
            break;
        case mnVLine:
            lightning.spawn(false, a, 0f);
            vLineParty.spawn(centreX(a), centreY(b), Direction.UP);
            vLineParty.spawn(centreX(a), centreY(b), Direction.DOWN);
            break;
        case mnCrystalDestroyed:
            touchParty.spawn(centreX(a), centreY(b), Direction.NONE);
            break;
        case mnBomb:
            bombParty.spawn(centreX(a), centreY(b), Direction.NONE);
            break;
        case mnBigBomb:
            bigBombParty.spawn(centreX(a), centreY(b), Direction.NONE);
            break;
        case mnAttack:
            attackParty.spawn(centreX(a), centreY(b), Direction.NONE);
            break;
        case mnDropStone:
            ripples.items.add(ripples.new RippleParticle(a));
            break;
        case mnDropCrystal:
            // The cell comes packed as columns * y + x, with the crystal id of Fragment.
            if (b >= 0) {
                fragments.spawn(a % columns, a / columns, b);
            }
            break;
        case mnDropBox: {
            WaveGrid.Patch patch = boxes.pool.obtain();
            patch.spawn(Math.min(board.board.cellAt(a, b).rowBlock, boxSprites.length - 1), a, b);
            boxes.patches.add(patch);
            play(unboxSound);
            break;
        }
        case mnDropIce: {
            Leaves.LeafSegment leaf = leaves.pool.obtain();
            leaf.setPosition(a, b);
            leaves.leaves.add(leaf);
            iceParty.spawn(centreX(a), centreY(b), Direction.NONE);
            break;
        }
        case mnDropChain: {
            Chain.ChainSegment segment = chains.pool.obtain();
            segment.setPosition(a, b);
            chains.segments.add(segment);
            break;
        }
        case mnEnlargeLiana: {
            LianaEffect.LianaPart part = lianaGrowth.pool.obtain();
            part.sprite = crystalSprites[board.board.cellAt(a, b).colorIndex];
            part.x = columnToX((float) a);
            part.y = rowToY((float) b);
            part.column = a;
            part.row = b;
            lianaGrowth.occupiedField[a][b] = true;
            lianaGrowth.activeLianas.add(part);
            break;
        }
        case mnDropLiana: {
            Liana.LianaSegment segment = lianas.pool.obtain();
            segment.x = columnToX((float) a);
            segment.y = rowToY((float) b);
            segment.column = a;
            segment.row = b;
            lianas.occupied[a][b] = true;
            lianas.items.add(segment);
            break;
        }
        case mnWow:
            // 0 and 1 praise a cascade, 2 announces the finale.
            banners.banners[a].elapsed = 0f;
            banners.banners[a].done = false;
            play(banners.sounds[a]);
            break;
        case mnOfferLike:
            pushScreen(new LikerWindow(this, app));
            break;
        case mnFindTreasure:
            pushScreen(new com.solvilix.game.windows.Point(this, board));
            break;
        case mnNightEffect:
            // Drops run from the candy image to the goal cells the burst is about to hit.
            for (Point slot : board.collector.slots) {
                if (slot.column >= 0 && ribbon != null) {
                    drips.spawn(candyX(), candyY(), centreX(slot.column), centreY(slot.row), 1f);
                }
            }
            play(nightSound);
            break;
        case mnGetCandy: {
            Candy.CandyParticle candy = candies.pool.obtain();
            candy.reset();
            candy.xCurve.addKey(0f, columnToX((float) a));
            candy.xCurve.addKey(0.6f, candyX() - cellSize / 2f);
            candy.yCurve.addKey(0f, rowToY((float) b));
            candy.yCurve.addKey(0.6f, candyY() - cellSize / 2f);
            candies.candies.add(candy);
            play(bubbleSound);
            break;
        }
        case mnOpenNight:
            pushScreen(new NightLevelsWindow(this, app));
            break;
        case mnBee: {
            // A bee climbs from its cell to the top and comes down on the bee goal icon.
            BeeSwarm.Bee bee = bees.pool.obtain();
            bee.reset();
            bee.xValues[0] = columnToX((float) a);
            bee.xValues[1] = (bee.xValues[0] + beeTargetX) / 2f;
            bee.xValues[2] = beeTargetX;
            bee.yValues[0] = rowToY((float) b);
            bee.yValues[1] = bees.altitude;
            bee.yValues[2] = beeTargetY;
            if (bee.xPath == null) {
                bee.xPath = new CubicSpline(bees.phases, bee.xValues, 3);
                bee.yPath = new CubicSpline(bees.phases, bee.yValues, 3);
            } else {
                bee.xPath.set(bees.phases, bee.xValues, 3);
                bee.yPath.set(bees.phases, bee.yValues, 3);
            }
            bees.bees.add(bee);
            break;
        }
        case mnDropPearl:
            fragments.spawn(a, b, 6);
            break;
        case mnFoundPiece:
            app.controller.foundPiece(a, board.collections.getCollection(a).getFilledCount());
            pushScreen(new PieceFoundWindow(this, a));
            break;
        case mnEmphasize:
            if (goalIcons[a] != null) {
                goalIcons[a].startPulse();
            }
            break;
        case mnRealBuy:
            ShopWindow.showPurchaseResult(this, Game.buyPrices[a]);
            break;
        default:
            break;
        }
    }

    /** Centre of the candy image on the night ribbon, in pixels. */
    private float candyX() {
        return designWidth * 0.666f * scale;
    }

    private float candyY() {
        return (designHeight - designWidth * 0.25f) * scale;
    }

    /**
     * The moves or time counter of the top bar. It is not drawn while the goals show (visible) or
     * while the win shows (hidden); the fail window blocks the board with it while it leaves
     * (inputBlocked).
     */
    public final class MoveMeter extends InertWidget {
        public boolean visible = true;
        public boolean hidden;
        public boolean inputBlocked;
        private final TextLabel label;

        MoveMeter() {
            super(BoardScreen.this);
            label = new TextLabel(BoardScreen.this, "", board.levelConfig.hasTimeout() ? lightColor : darkColor, 95f,
                    designHeight - 140f, 36f, 1);
        }

        @Override
        public void render(float delta) {
            if (!visible || hidden) {
                return;
            }
            float size = 50f * scale;
            batch.draw(clockSprite, 45f * scale - size / 2f, (designHeight - 140f) * scale - size / 2f, size, size);
            label.text = Integer.toString(board.levelConfig.hasTimeout() ? board.timeLeft : board.movesLeft);
            label.render(delta);
        }
    }
}
