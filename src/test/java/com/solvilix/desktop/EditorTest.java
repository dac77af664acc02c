/*
 * Runs the desktop program twice in a row through ScreenDriver: first in editor mode to generate
 * and save a level, then in test mode to open it from the saved files. The two runs share only
 * lvls.json and nght.json in the working folder, so these are deleted before and after the test,
 * making each test start and end without them.
 */
package com.solvilix.desktop;

import static com.solvilix.desktop.ScreenDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.board.Level;
import com.solvilix.core2.GameType;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.LevelEditorScreen;
import com.solvilix.editor.BoardEditorScreen;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.windows.LevelConditionDialog;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * "--editor" opens the level editor: a tap opens a level in the one-level editor, Generate puts a
 * new level in its place, and Save writes lvls.json and nght.json to the working folder. The
 * editor's Test then runs the program with "--test gtCampaing 3", which reads them and opens that
 * level directly.
 */
public class EditorTest {
    /**
     * Relative paths, resolved against the working folder where the editor writes.
     */
    static final File CAMPAIGN = new File("lvls.json");
    static final File NIGHT = new File("nght.json");

    @Before
    @After
    public void removeSavedLists() {
        CAMPAIGN.delete();
        NIGHT.delete();
    }

    @Test
    public void theEditorGeneratesAndSavesALevelThatTheTestStartOpens() throws Exception {
        // preferences(null) starts with no save.
        ScreenDriver editor = ScreenDriver.start(ScreenDriver.preferences(null), "--editor");
        String generated;
        try {
            editor.waitFor("the editor", 5, () -> editor.game.getScreen() instanceof LevelEditorScreen);
            LevelEditorScreen list = editor.on(() -> (LevelEditorScreen) editor.game.getScreen());
            // Level 4 is the fourth mini board of the top row: 20 to a row, each 1.9 cells high.
            float cell = list.screenWidth / 20f;
            Level packed = editor.on(() -> editor.game.state.levelStore.getProgress(GameType.gtCampaing).getLevel(3));
            // A quarter cell into the fourth column and half the 1.9-cell height down lands inside
            // the fourth board.
            editor.tap(3.25f * cell, 0.95f * cell);
            editor.waitFor("the level editor", 5, () -> editor.game.getScreen() instanceof BoardEditorScreen);
            BoardEditorScreen one = editor.on(() -> (BoardEditorScreen) editor.game.getScreen());
            // The editor opens the very Level object held at index 3 of the campaign.
            assertTrue(editor.on(() -> one.level == packed && one.levelIndex == 3 && one.levelType == GameType.gtCampaing));

            // Pressing this button makes a new level at index 3, holding its place in the list,
            // and the new level has conditions.
            editor.press(editor.on(() -> ScreenDriver.<BaseButton>widget(one, "SaveLevelButton")));
            Level made = editor.on(() -> one.level);
            assertNotEquals(packed, made);
            assertTrue(editor.on(() -> editor.game.state.levelStore.getProgress(GameType.gtCampaing).getLevel(3) == made
                    && !made.conditions.isEmpty()));

            editor.press(editor.on(() -> ScreenDriver.<BaseButton>widget(one, "BackButton")));
            editor.waitFor("the level list", 5, () -> editor.game.getScreen() instanceof LevelEditorScreen);
            // The second editor button is Save, which writes both files.
            editor.press(list, "windows/editor/button", 1);
            assertTrue(CAMPAIGN.exists() && NIGHT.exists());
            generated = editor.on(() -> editor.game.state.buildLevelSummary(GameType.gtCampaing));
            // The file holds exactly the campaign summary text, all 60 levels.
            assertEquals(generated, new String(Files.readAllBytes(CAMPAIGN.toPath())));
            JsonValue levels = new JsonReader().parse(generated);
            assertEquals(60, levels.size);
        } finally {
            // The editor run is stopped, even on failure, before the second run starts.
            editor.stop();
        }

        ScreenDriver test = ScreenDriver.start(ScreenDriver.preferences(null), "--test", "gtCampaing", "3");
        try {
            // The test run opens index 3 directly, with its goals dialog on top.
            test.waitFor("level 4", 5, () -> test.game.getScreen() instanceof BoardScreen
                    && test.game.state.currentLevel.index == 3 && top((BoardScreen) test.game.getScreen()) instanceof LevelConditionDialog);
            // The same summary shows that the saved list, generated level included, was read back.
            assertEquals(generated, test.on(() -> test.game.state.buildLevelSummary(GameType.gtCampaing)));
            assertEquals(GameType.gtCampaing, test.on(() -> test.game.state.currentLevel.type));
        } finally {
            test.stop();
        }
    }
}
