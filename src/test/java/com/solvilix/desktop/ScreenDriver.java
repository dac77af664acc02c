package com.solvilix.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Base64Coder;
import com.solvilix.board.Game;
import com.solvilix.core.BaseGame;
import com.solvilix.core.GameCallbacks;
import com.solvilix.core.GameController;
import com.solvilix.core.GameLoader;
import com.solvilix.core.util.GameUtils;
import com.solvilix.core2.WindowMode;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.LevelScreen;
import com.solvilix.editor.LoadingScreen;
import com.solvilix.editor.SplashScreen;
import com.solvilix.game.GameApp;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.Widget;
import com.solvilix.ui.windows.LevelConditionDialog;
import com.solvilix.view.Dialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the desktop program as DesktopLauncher.main joins it (its Start, DesktopCallbacks and
 * DesktopController around a GameApp with the real GameLoader) on the lwjgl3 backend, on its own
 * thread, with its preferences in a temporary folder. Checks and input run on the render thread
 * through Gdx.app.postRunnable; input goes to the screen's InputProcessor in window pixels, y down,
 * as the backend delivers a mouse.
 */
final class ScreenDriver {
    final GameApp game;
    /** The platform calls (GameCallbacks) the program made, as "name[args]". */
    final List<String> platformCalls = Collections.synchronizedList(new ArrayList<String>());
    /** The screens shown, in order, as seen frame by frame. */
    final List<String> screensSeen = Collections.synchronizedList(new ArrayList<String>());
    /** The analytics events (GameController) the program sent, as "name[args]", aliases and what they call. */
    final List<String> controllerCalls = Collections.synchronizedList(new ArrayList<String>());
    private final Thread thread;
    private volatile Throwable failure;

    private ScreenDriver(File preferences, final String[] args) {
        game = new GameApp(recording(GameCallbacks.class, new DesktopLauncher.DesktopCallbacks(), platformCalls),
                recording(GameController.class, new DesktopLauncher.DesktopController(), controllerCalls), null,
                new GameLoader());
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Tiger");
        config.setWindowedMode(480, 800);
        config.setPreferencesConfig(preferences.getAbsolutePath(), FileType.Absolute);
        thread = new Thread(() -> {
            try {
                new Lwjgl3Application(new DesktopLauncher.Start(game, args), config);
            } catch (Throwable t) {
                failure = t;
            }
        }, "lwjgl3");
        Object previous = Gdx.app;
        thread.start();
        while (Gdx.app == previous && thread.isAlive()) {
            sleep(5);
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                String shown = game.getScreen() == null ? "none" : game.getScreen().getClass().getSimpleName();
                if (screensSeen.isEmpty() || !screensSeen.get(screensSeen.size() - 1).equals(shown)) {
                    screensSeen.add(shown);
                }
                Gdx.app.postRunnable(this);
            }
        });
    }

    /** The desktop's own type, with each call noted in calls; an alias is noted with the call it makes. */
    @SuppressWarnings("unchecked")
    private static <T> T recording(Class<T> type, T desktop, List<String> calls) {
        return (T) Proxy.newProxyInstance(ScreenDriver.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, arguments) -> {
                    calls.add(method.getName() + (arguments == null ? "" : Arrays.toString(arguments)));
                    try {
                        return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, arguments)
                                : method.invoke(desktop, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /** Starts the program with these arguments and waits until the loading screen is done. */
    static ScreenDriver start(File preferences, String... args) {
        ScreenDriver driver = new ScreenDriver(preferences, args);
        driver.waitFor("the loading screen to finish", 60,
                () -> driver.game.getScreen() != null && !(driver.game.getScreen() instanceof LoadingScreen));
        return driver;
    }

    /**
     * A preferences folder that holds this save as the game stores it ("save2": deflated, passed
     * through the loader and Base64), or none when json is null.
     */
    static File preferences(String json) throws Exception {
        File folder = Files.createTempDirectory("tiger-prefs").toFile();
        folder.deleteOnExit();
        new File(folder, BaseGame.getPackageName()).deleteOnExit();
        if (json != null) {
            Properties prefs = new Properties();
            prefs.setProperty("save2",
                    new String(Base64Coder.encode(new GameLoader().transform(GameUtils.deflate(json)))));
            try (OutputStream out = new FileOutputStream(new File(folder, BaseGame.getPackageName()))) {
                prefs.storeToXML(out, null);
            }
        }
        return folder;
    }

    /** A later run's save: campaign levels 1 to open-1 won, today already visited. */
    static String save(int open, String more) {
        StringBuilder levels = new StringBuilder();
        for (int i = 0; i < open - 1; i++) {
            levels.append(i == 0 ? "" : ",").append("{\"b\":5000,\"s\":3}");
        }
        LocalDate today = LocalDate.now();
        return "{\"firstRun\":false,\"levels\":[" + levels + "],\"lastDay\":" + today.getDayOfMonth()
                + ",\"lastMonth\":" + (today.getMonthValue() - 1) + ",\"lastYear\":" + (today.getYear() - 1900)
                + (more.isEmpty() ? "" : "," + more) + "}";
    }

    /** Runs the call on the render thread and returns its result. */
    <T> T on(Callable<T> call) {
        if (Thread.currentThread() == thread) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        CompletableFuture<T> result = new CompletableFuture<T>();
        if (failure != null || !thread.isAlive()) {
            throw new AssertionError("the program stopped", failure);
        }
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(20, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            throw new AssertionError(e.getCause().toString(), e.getCause());
        } catch (Exception e) {
            throw new AssertionError("the render thread did not answer", failure != null ? failure : e);
        }
    }

    void run(Runnable action) {
        on(() -> {
            action.run();
            return null;
        });
    }

    /** Waits, frame by frame, until the condition holds on the render thread. */
    void waitFor(String what, double seconds, Callable<Boolean> condition) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (Gdx.app == null || game.getScreen() == null || !on(condition)) {
            if (System.nanoTime() > end || failure != null) {
                throw new AssertionError("timed out waiting for " + what, failure);
            }
            sleep(10);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // Input, in window pixels with y down, to the screen that has the input.

    void touchDown(float x, float y) {
        run(() -> Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0));
    }

    void touchDragged(float x, float y) {
        run(() -> Gdx.input.getInputProcessor().touchDragged((int) x, (int) y, 0));
    }

    void touchUp(float x, float y) {
        run(() -> Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, 0));
    }

    void tap(float x, float y) {
        touchDown(x, y);
        touchUp(x, y);
    }

    /** Taps the middle of a button as it is laid out (its bounds are pixels, y up). */
    void press(BaseButton button) {
        Rectangle bounds = on(() -> new Rectangle(ScreenDriver.<Rectangle>field(button, "bounds")));
        float height = Gdx.graphics.getHeight();
        tap(bounds.x + bounds.width / 2f, height - (bounds.y + bounds.height / 2f));
    }

    /** Taps the n-th button drawn with this atlas region among the widgets of a screen or dialog. */
    void press(Object owner, String region, int n) {
        press(on(() -> button(owner, region, n)));
    }

    void press(Object owner, String region) {
        press(owner, region, 0);
    }

    /** Swipes on the board from one cell to its neighbour (column from the left, row from the bottom). */
    void swipe(BoardScreen board, int x1, int y1, int x2, int y2) {
        float height = Gdx.graphics.getHeight();
        float[] from = on(() -> new float[] {board.columnToX(x1 + 0.5f), height - board.rowToY(y1 + 0.5f)});
        float[] to = on(() -> new float[] {board.columnToX(x2 + 0.5f), height - board.rowToY(y2 + 0.5f)});
        touchDown(from[0], from[1]);
        touchDragged((from[0] + to[0]) / 2f, (from[1] + to[1]) / 2f);
        touchDragged(to[0], to[1]);
        touchUp(to[0], to[1]);
    }

    /** Taps a board cell. */
    void tapCell(BoardScreen board, int x, int y) {
        float height = Gdx.graphics.getHeight();
        float[] at = on(() -> new float[] {board.columnToX(x + 0.5f), height - board.rowToY(y + 0.5f)});
        tap(at[0], at[1]);
    }

    /**
     * From the level map, taps the tile of a campaign level of its first page, checks that the
     * level opens with its goals, and closes them with a tap.
     */
    BoardScreen play(int index) {
        waitFor("the splash to end", 10, () -> !(game.getScreen() instanceof SplashScreen));
        if (!on(() -> game.getScreen() instanceof LevelScreen && ((LevelScreen) game.getScreen()).screens.isEmpty())) {
            run(() -> game.showScreen(LevelScreen.class));
        }
        LevelScreen map = on(() -> (LevelScreen) game.getScreen());
        float zoom = on(() -> field(map, "zoom"));
        float width = map.screenWidth / zoom;
        float height = width * 1.25f;
        tap((map.screenWidth - width) / 2f + (index % 5 + 0.5f) * width / 5f,
                (map.screenHeight - height) / 2f + (index / 5 + 0.5f) * height / 5f);
        waitFor("the level", 5, () -> game.getScreen() instanceof BoardScreen);
        BoardScreen board = on(() -> (BoardScreen) game.getScreen());
        assertEquals(index, (int) on(() -> board.board.currentLevel.index));
        assertTrue(on(() -> top(board) instanceof LevelConditionDialog));
        tap(map.screenWidth / 2f, map.screenHeight / 2f);
        waitFor("the goals to close", 5, () -> board.screens.isEmpty() && board.board.mode == WindowMode.PLAYING);
        return board;
    }

    /** The top dialog of a screen, or null. */
    static Dialog top(SceneManager screen) {
        return screen.screens.isEmpty() ? null : screen.screens.get(screen.screens.size() - 1);
    }

    /** The board has stopped: no swipe, fall or effect runs, and the move has been counted. */
    static boolean settled(BoardScreen board) {
        if ((float) field(board, "swapTime") >= 0 || board.board.isBusy() || board.board.resolvePending) {
            return false;
        }
        for (int x = 0; x < Game.boardWidth; x++) {
            for (int y = 0; y < Game.boardHeight; y++) {
                if (board.board.board.cellAt(x, y).animating) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The widgets of a screen (its overlays) or of a dialog (its children). */
    static List<Widget> widgets(Object owner) {
        return field(owner, owner instanceof Dialog ? "children" : "overlays");
    }

    static BaseButton button(Object owner, String region, int n) {
        for (Widget widget : widgets(owner)) {
            if (widget instanceof BaseButton) {
                Object image = field(widget, "image");
                if (image instanceof TextureAtlas.AtlasRegion && ((TextureAtlas.AtlasRegion) image).name.equals(region)
                        && n-- == 0) {
                    return (BaseButton) widget;
                }
            }
        }
        fail("no button " + region + " on " + owner.getClass().getSimpleName());
        return null;
    }

    /** The first widget of this class on a screen or dialog. */
    static <T> T widget(Object owner, String simpleName) {
        for (Widget widget : widgets(owner)) {
            if (widget.getClass().getSimpleName().equals(simpleName)) {
                @SuppressWarnings("unchecked")
                T found = (T) widget;
                return found;
            }
        }
        fail("no " + simpleName + " on " + owner.getClass().getSimpleName());
        return null;
    }

    /** A field of the object, private or inherited, by name. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    /** Ends the program and waits for its thread. */
    void stop() throws InterruptedException {
        if (thread.isAlive() && Gdx.app != null) {
            Gdx.app.postRunnable(() -> Gdx.app.exit());
        }
        thread.join(20000);
        if (thread.isAlive()) {
            throw new AssertionError("the program did not end");
        }
    }
}
