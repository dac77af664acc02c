package com.solvilix.desktop;

import static com.solvilix.desktop.ScreenDriver.top;
import static org.junit.Assert.assertEquals;

import com.solvilix.board.LevelId;
import com.solvilix.core2.GameType;
import com.solvilix.core2.WindowMode;
import com.solvilix.editor.BoardScreen;
import com.solvilix.effects.CandyRibbonEffect;
import com.solvilix.effects.CharacterActor;
import java.util.TreeSet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The effects of a level: the mascot picks its next clip by the weights of its table, and the
 * candy ribbon of a night level fills up to its top once nine candies are collected.
 */
public class EffectsTest {
    static ScreenDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = ScreenDriver.start(ScreenDriver.preferences(ScreenDriver.save(4, "")));
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    static BoardScreen open(GameType type, int index) {
        app.run(() -> {
            app.game.state.startLevel(new LevelId(type, index));
            app.game.showScreen(BoardScreen.class);
        });
        BoardScreen board = app.on(() -> (BoardScreen) app.game.getScreen());
        app.tap(240, 400);
        app.waitFor("the goals to close", 5, () -> top(board) == null && board.board.mode == WindowMode.PLAYING);
        return board;
    }

    @Test
    public void theMascotPlaysEachClipItsTableWeighs() {
        BoardScreen board = open(GameType.gtCampaing, 1);
        CharacterActor mascot = app.on(() -> ScreenDriver.widget(board, "CharacterActor"));
        // After clip 4, clips 0 and 1 weigh one each; after clip 7, only clip 7 has a weight.
        String picked = app.on(() -> {
            TreeSet<Integer> after4 = new TreeSet<Integer>();
            TreeSet<Integer> after7 = new TreeSet<Integer>();
            board.batch.begin();
            for (int i = 0; i < 60; i++) {
                for (int clip : new int[] {4, 7}) {
                    mascot.setAnimation(clip);
                    mascot.current.finished = true;
                    mascot.render(0f);
                    (clip == 4 ? after4 : after7).add(ScreenDriver.<Integer>field(mascot, "index"));
                }
            }
            board.batch.end();
            return after4 + " " + after7;
        });
        assertEquals("[0, 1] [7]", picked);
    }

    @Test
    public void theNightRibbonFillsToItsTopWithNineCandies() {
        BoardScreen board = open(GameType.gtNight, 0);
        CandyRibbonEffect ribbon = app.on(() -> ScreenDriver.field(board, "ribbon"));
        app.run(() -> board.board.collector.collected = 9);
        app.waitFor("a full ribbon", 5, () -> ScreenDriver.<Float>field(ribbon, "phase") == 1f);
        // Vertex 7, the right quad's top corner: its y and its texture v.
        float[] drawn = app.on(() -> ScreenDriver.<float[]>field(ribbon, "vertices"));
        float[] full = app.on(() -> ScreenDriver.<float[]>field(ribbon, "baseVertices"));
        assertEquals(full[36], drawn[36], 0.01f);
        assertEquals(full[39], drawn[39], 0.0001f);
    }
}
