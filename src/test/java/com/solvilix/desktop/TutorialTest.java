package com.solvilix.desktop;

import static com.solvilix.desktop.ScreenDriver.top;
import static org.junit.Assert.assertTrue;

import com.solvilix.board.LevelId;
import com.solvilix.board.Point;
import com.solvilix.core2.GameType;
import com.solvilix.core2.WindowMode;
import com.solvilix.editor.BoardScreen;
import com.solvilix.ui.windows.LevelConditionDialog;
import com.solvilix.view.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scripted help of campaign levels 2 to 7, 11 and 33 can be followed as it guides: the player
 * swipes the two uncovered cells, lines up the uncovered column, taps the uncovered bomb, or takes
 * the uncovered power-up and uses it on a crystal, until the cover lifts.
 */
public class TutorialTest {
    static ScreenDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = ScreenDriver.start(ScreenDriver.preferences(ScreenDriver.save(34, "")));
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    @Test
    public void eachTutorialLevelCanBeFinishedAsItGuides() {
        for (int index : new int[] {1, 2, 3, 4, 5, 6, 10, 32}) {
            // As the level map opens a level.
            app.run(() -> {
                app.game.state.startLevel(new LevelId(GameType.gtCampaing, index));
                app.game.showScreen(BoardScreen.class);
            });
            BoardScreen board = app.on(() -> (BoardScreen) app.game.getScreen());
            Object cover = app.on(() -> ScreenDriver.field(board, "cover"));
            // The help is over when the cover lifts, or when the level is won on the way.
            Callable<Boolean> over = () -> !ScreenDriver.<Boolean>field(cover, "active")
                    || board.board.mode == WindowMode.FINALE || board.board.mode == WindowMode.FINISHED;
            String help = "";
            for (int step = 0; step < 4; step++) {
                for (Dialog dialog; (dialog = app.on(() -> top(board))) != null;) {
                    if (dialog instanceof LevelConditionDialog) {
                        app.tap(240, 400);
                    } else {
                        app.press(dialog, "windows/close");
                    }
                }
                if (app.on(over)) {
                    break;
                }
                app.waitFor("the board to settle", 20, () -> ScreenDriver.settled(board));
                help = app.on(() -> board.board.helpText);
                List<Point> open = app.on(() -> new ArrayList<Point>(ScreenDriver.<List<Point>>field(cover, "holes")));
                if (open.size() == 1) {
                    app.tapCell(board, open.get(0).column, open.get(0).row);
                } else if (open.size() == 2) {
                    app.swipe(board, open.get(0).column, open.get(0).row, open.get(1).column, open.get(1).row);
                } else if (open.size() > 2) {
                    // A cell beside an uncovered column: it goes into the column's gap.
                    app.swipe(board, open.get(0).column, open.get(0).row, open.get(0).column + 1, open.get(0).row);
                } else {
                    // The power-up's slot on the bottom bar (slots are 96 units wide), then a crystal.
                    int slot = app.on(() -> ScreenDriver.<Integer>field(cover, "openSlot"));
                    app.tap((slot + 0.5f) * 96 * board.scale, board.screenHeight - 5);
                    app.tapCell(board, 3, 3);
                }
                ScreenDriver.sleep(100);
                app.waitFor("the move", 20, () -> ScreenDriver.settled(board) || over.call());
            }
            assertTrue("level " + (index + 1) + (help.isEmpty() ? " shows no help" : " stays at: " + help),
                    !help.isEmpty() && app.on(over));
        }
    }
}
