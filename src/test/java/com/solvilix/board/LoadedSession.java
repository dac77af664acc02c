package com.solvilix.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.math.MathUtils;
import com.solvilix.core.GameLoader;
import com.solvilix.core2.Event;
import com.solvilix.core2.EventListener;
import com.solvilix.core2.GameType;
import com.solvilix.core2.WindowMode;
import com.solvilix.game.GameApp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A session as the app builds it and LoadingScreen loads it (the bundled rules and level lists),
 * a board set by hand, and a log of the session's events.
 */
final class LoadedSession implements EventListener {
    static {
        Gdx.files = new HeadlessFiles();
    }

    /** The colour of the runs a test lays; the background never uses it. */
    static final int RUN = 5;
    final GameApp app = new GameApp(null, null, null, new GameLoader());
    final Game s = app.state;
    /** Each event as {ordinal, arg1, arg2, comboMultiplier}; the multiplier tells the passes of a move apart. */
    final List<int[]> log = new ArrayList<int[]>();

    LoadedSession() {
        s.loadRules(app.loader.readInternal("rules.json"));
        app.loadLevelData(GameType.gtCampaing, "levels", "levels.idx");
        app.loadLevelData(GameType.gtBonus, "bonus", "bonus.idx");
        app.loadLevelData(GameType.gtNight, "night", "night.idx");
        s.updatePageStars();
        s.tutorialDisabled = true;
        s.addListener(this);
        MathUtils.random.setSeed(1);
    }

    @Override
    public void onEvent(Event event, int a, int b) {
        log.add(new int[] {((GameEvent) event).ordinal(), a, b, s.comboMultiplier});
    }

    /** Opens the level (the one before it has a star) on a plain board. */
    void start(GameType type, int index) {
        if (index > 0) {
            s.levelStore.getProgress(type).setStars(index - 1, 1);
        }
        s.startLevel(new LevelId(type, index));
        clear();
    }

    /** Plain crystals of colour (x + 2y) % 4 + 1 everywhere: no run and no obstacle. */
    void clear() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Cell c = cell(x, y);
                c.exists = c.enabled = true;
                c.empty = false;
                c.cellType = CellKind.NORMAL;
                c.kind = c.prevKind = Cell.Kind.PLAIN;
                c.layers = c.rowBlock = c.columnBlock = c.delay = 0;
                c.colorIndex = (x + 2 * y) % 4 + 1;
            }
        }
    }

    Cell cell(int x, int y) {
        return s.board.cellAt(x, y);
    }

    /** A row of len crystals of colour RUN from (x, y) to the right. */
    void run(int x, int y, int len) {
        for (int i = 0; i < len; i++) {
            cell(x + i, y).colorIndex = RUN;
        }
    }

    /**
     * What the board screen does after a swap, then the frames until the board rests. The refill
     * draws from a fixed seed that makes no new run after a plain move of three.
     */
    void move() {
        MathUtils.random.setSeed(3);
        assertTrue(s.resolveMatches(true));
        s.settle();
        play();
    }

    void play() {
        int n = 0;
        do {
            s.update(0.1f);
        } while ((s.isBusy() || s.resolvePending || moving()) && ++n < 3000);
    }

    private boolean moving() {
        for (int i = 0; i < 64; i++) {
            if (cell(i % 8, i / 8).animating) {
                return true;
            }
        }
        return false;
    }

    void finish() {
        for (int n = 0; s.mode != WindowMode.FINISHED && n < 5000; n++) {
            s.update(0.1f);
        }
        assertEquals(WindowMode.FINISHED, s.mode);
    }

    /** Wins the level at three stars: every goal is met when its last move ends, then the finale runs. */
    void win(GameType type, int index) {
        start(type, index);
        Arrays.fill(s.collectedByColor, 99);
        s.stonesCollected = s.beeCount = s.pearlCount = 99;
        s.levelScore = s.levelConfig.starRequirements[2];
        s.setMoves(s.levelConfig.steps - 1);
        run(0, 0, 3);
        move();
        assertEquals(WindowMode.FINALE, s.mode);
        finish();
    }

    List<int[]> events(GameEvent event) {
        List<int[]> found = new ArrayList<int[]>();
        for (int[] e : log) {
            if (e[0] == event.ordinal()) {
                found.add(e);
            }
        }
        return found;
    }

    int[] last(GameEvent event) {
        List<int[]> found = events(event);
        return found.get(found.size() - 1);
    }

    /** "arg1,arg2" of each such event fired at the given combo multiplier (1 = the move's own pass). */
    List<String> at(GameEvent event, int pass) {
        List<String> found = new ArrayList<String>();
        for (int[] e : events(event)) {
            if (e[3] == pass) {
                found.add(e[1] + "," + e[2]);
            }
        }
        return found;
    }

    int score(int pass) {
        int sum = 0;
        for (int[] e : events(GameEvent.mnAddScore)) {
            sum += e[3] == pass ? e[1] : 0;
        }
        return sum;
    }
}
