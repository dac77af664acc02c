/*
 * Shows the campaign or night level list as a scrolling grid of miniature boards, each with its
 * goals, difficulty, rewards, limit and label, and lets the editor add, save, shuffle, sort,
 * reorder or open levels. show() loads fonts and sprites and builds a row of overlay buttons.
 * render() redraws the eight visible rows from the level store every frame, moving the shared
 * xPos/yPos cursor down through each cell. The touch handlers turn a press, drag and release into
 * either a tap that opens BoardEditorScreen or a move from pressedIndex to dropIndex. levelType
 * and scrollOffset are the state that the buttons, the drawing and the hit tests all share.
 */
package com.solvilix.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.solvilix.screen.ShaderBatch;
import com.solvilix.core2.GameType;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.CellSpec;
import com.solvilix.board.Game;
import com.solvilix.board.Goal;
import com.solvilix.board.Level;
import com.solvilix.board.LevelInfo;

/**
 * Editor overview of one level list, campaign or night. Levels are shown 20 per row with 8 rows
 * visible; a drag reorders them and a tap opens one in BoardEditorScreen.
 */
public class LevelEditorScreen extends BoardSprites implements InputProcessor, Screen {

    /**
     * The level lists are reached only through profile.levelStore.getProgress(levelType), looked
     * up again at each use, so a list change from a button shows on the next frame.
     */
    private final Game profile;
    private final GameApp game;

    private com.badlogic.gdx.graphics.g2d.TextureRegion bonusStarRegion;
    private com.badlogic.gdx.graphics.g2d.TextureRegion dividerRegion;
    /**
     * Width of one level column in design units, designWidth / 20; cellHeight is 1.9 times this.
     */
    private float cellSize;
    private float cellHeight;
    /**
     * Chooses which list is shown and edited. It keeps its value across show calls, so the
     * background chosen in show matches the list last selected with N or D.
     */
    private GameType levelType = GameType.gtCampaing;
    /**
     * Level index under the initial press; it stays fixed for the whole gesture, while dropIndex
     * follows the finger.
     */
    private int pressedIndex;
    private int dropIndex;
    /**
     * Screen-pixel press position, used only to tell a tap from a drag in touchUp.
     */
    private int lastTouchX;
    private int lastTouchY;
    private boolean dragging = false;
    /**
     * Drawing cursor in design units for the level being drawn; render moves yPos down line by
     * line and drawReward reads both.
     */
    private float xPos;
    private float yPos;
    /**
     * Number of 20-level rows scrolled past at the top of the grid; the Up button keeps it from
     * going below 0.
     */
    private int scrollOffset = 0;
    /**
     * Per-iteration state of the render loop, kept in fields rather than locals.
     */
    private Level level;
    private int drawIndex;

    public LevelEditorScreen(GameApp game) {
        this.game = game;
        profile = game.state;
    }

    /**
     * Takes design units and shifts the text up 4 before scaling. Each overload sets the font
     * color itself, so no color carries over from an earlier call.
     */
    private void drawText(CharSequence text, float x, float y, Color color) {
        this.font.setColor(color);
        this.font.draw(this.batch, text, this.scale * x, this.scale * (y + 4.0f));
    }

    private void drawText(CharSequence text, float x, float y) {
        this.font.setColor(Color.WHITE);
        this.font.draw(this.batch, text, this.scale * x, this.scale * (y + 4.0f));
    }

    /**
     * Converts design units to screen units by multiplying position and size by scale; with scale
     * 2, (10, 20, 4, 4) becomes (20, 40, 8, 8).
     */
    private void drawSprite(com.badlogic.gdx.graphics.g2d.TextureRegion region, float x, float y, float width, float height) {
        this.batch.draw(region, x * this.scale, y * this.scale, width * this.scale, height * this.scale);
    }

    @Override
    public final void show() {
        this.assets = this.game.assets;
        this.atlas = this.game.atlas;
        updateViewport(480.0f);
        // If designWidth is 480, cellSize is 24 and cellHeight is 45.6.
        this.cellSize = this.designWidth / 20.0f;
        this.cellHeight = this.cellSize * 1.9f;

        this.batch = new ShaderBatch();

        this.font = this.assets.get(GameApp.localize("1.fnt"));
        // Linear filtering keeps the glyphs smooth, because render draws the font at 0.15 times
        // scale.
        this.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        loadSprites();
        this.bonusStarRegion = this.atlas.findRegion("elements/bonus_star");
        this.dividerRegion = this.atlas.findRegion("windows/editor/divider");
        // Cleared so that a second show does not stack a second row of buttons on top of the
        // first.
        this.overlays.clear();
        if (levelType == GameType.gtCampaing) {
            selectRegion(this.game, "back_level.jpg");
        } else {
            selectRegion(this.game, "night.jpg");
        }
        // The buttons are laid out from right to left, one cellSize apart, half a cell above the
        // bottom, each 0.8 cell square; with cellSize 24 the add button is centred at 468, Save at
        // 444, and so on down to SW at 300.
        final float addX = this.designWidth - this.cellSize * 0.5f;
        addOverlay(new BaseButton(this, "windows/editor/button", addX, this.cellSize * 0.5f, this.cellSize * 0.8f, 0.8f * this.cellSize) {
            @Override
            protected final void onClick() {
                // New levels always go to the campaign list
                LevelEditorScreen.this.profile.levelStore.getProgress(GameType.gtCampaing).addLevel();
            }
        });
        addOverlay(new TextLabel(this, "+", Color.BLUE, addX, this.cellSize * 0.35f, 20.0f, 1));
        final float saveX = addX - this.cellSize;
        addOverlay(new BaseButton(this, "windows/editor/button", saveX, this.cellSize * 0.5f, this.cellSize * 0.8f, 0.8f * this.cellSize) {
            @Override
            protected final void onClick() {
                LevelEditorScreen.this.saveLevels();
            }
        });
        addOverlay(new TextLabel(this, "Save", Color.BLUE, saveX, this.cellSize * 0.25f - 2.0f, 10.0f, 1));
        final float nightX = saveX - this.cellSize;
        addOverlay(new BaseButton(this, "windows/editor/button", nightX, this.cellSize * 0.5f, this.cellSize * 0.8f, 0.8f * this.cellSize) {
            @Override
            protected final void onClick() {
                // Only the list and the background change; scrollOffset is kept, and the next
                // frame draws the night list.
                LevelEditorScreen.this.levelType = GameType.gtNight;
                LevelEditorScreen.this.selectRegion(LevelEditorScreen.this.game, "night.jpg");
            }
        });
        addOverlay(new TextLabel(this, "N", Color.BLUE, nightX, this.cellSize * 0.25f - 2.0f, 10.0f, 1));
        final float dayX = nightX - this.cellSize;
        addOverlay(new BaseButton(this, "windows/editor/button", dayX, this.cellSize * 0.5f, this.cellSize * 0.8f, 0.8f * this.cellSize) {
            @Override
            protected final void onClick() {
                LevelEditorScreen.this.levelType = GameType.gtCampaing;
                LevelEditorScreen.this.selectRegion(LevelEditorScreen.this.game, "back_level.jpg");
            }
        });
        addOverlay(new TextLabel(this, "D", Color.BLUE, dayX, this.cellSize * 0.25f - 2.0f, 10.0f, 1));
        final float upX = dayX - this.cellSize;
        addOverlay(new BaseButton(this, "windows/editor/button", upX, this.cellSize * 0.5f, this.cellSize * 0.8f, 0.8f * this.cellSize) {
            @Override
            protected final void onClick() {
                if (LevelEditorScreen.this.scrollOffset > 0) {
                    LevelEditorScreen.this.scrollOffset--;
                }
            }
        });
        addOverlay(new TextLabel(this, "Up", Color.BLUE, upX, this.cellSize * 0.25f - 2.0f, 10.0f, 1));
        final float downX = upX - this.cellSize;
        addOverlay(new BaseButton(this, "windows/editor/button", downX, this.cellSize * 0.5f, this.cellSize * 0.8f, 0.8f * this.cellSize) {
            @Override
            protected final void onClick() {
                // Down is allowed while count reaches the end of the 8 visible rows. At
                // scrollOffset 0 that needs at least 160 levels, so with exactly 160 the bottom
                // row is empty after one scroll.
                if (LevelEditorScreen.this.profile.levelStore.getProgress(LevelEditorScreen.this.levelType).count >= (LevelEditorScreen.this.scrollOffset + 8) * 20) {
                    LevelEditorScreen.this.scrollOffset++;
                }
            }
        });
        addOverlay(new TextLabel(this, "Down", Color.BLUE, downX, this.cellSize * 0.25f - 2.0f, 10.0f, 1));
        final float mixX = downX - this.cellSize;
        addOverlay(new BaseButton(this, "windows/editor/button", mixX, this.cellSize * 0.5f, this.cellSize * 0.8f, 0.8f * this.cellSize) {
            @Override
            protected final void onClick() {
                // Reorders the list currently shown; SW below sorts it by difficulty instead.
                LevelEditorScreen.this.profile.levelStore.getProgress(LevelEditorScreen.this.levelType).shuffle();
            }
        });
        addOverlay(new TextLabel(this, "Mix", Color.BLUE, mixX, this.cellSize * 0.25f - 2.0f, 10.0f, 1));
        final float swapX = mixX - this.cellSize;
        addOverlay(new BaseButton(this, "windows/editor/button", swapX, this.cellSize * 0.5f, this.cellSize * 0.8f, 0.8f * this.cellSize) {
            @Override
            protected final void onClick() {
                LevelEditorScreen.this.profile.levelStore.getProgress(LevelEditorScreen.this.levelType).sortByDifficulty();
            }
        });
        addOverlay(new TextLabel(this, "SW", Color.BLUE, swapX, this.cellSize * 0.25f - 2.0f, 10.0f, 1));
        // Set last, after all overlays exist, so no touch arrives while the button row is half
        // built.
        com.badlogic.gdx.Gdx.input.setInputProcessor(this);
    }

    @Override
    public final void render(float delta) {
        this.font.getData().setScale(0.15f * this.scale);
        this.batch.begin();
        // The background goes first so that the level cells, the divider and the overlays are
        // drawn over it.
        drawRegion();
        // The 160 slots are 8 rows of 20 levels, starting at row scrollOffset. The loop stops at
        // the first index past count, so a short list leaves the rest of the grid empty.
        for (int i = 0; i < 160; i++) {
            // With scrollOffset 2, i = 0 gives drawIndex 40, the first level of the top visible
            // row.
            this.drawIndex = i + (20 * this.scrollOffset);
            if (this.drawIndex >= this.profile.levelStore.getProgress(this.levelType).count) {
                break;
            }
            this.level = this.profile.levelStore.getProgress(this.levelType).getLevel(this.drawIndex);
            int row = this.drawIndex / 20;
            int column = this.drawIndex % 20;
            // Each board starts one board step in from its column's left edge; with cellSize 24
            // and a boardWidth of 8 the step is 2.4, so column 3 starts at x 74.4.
            this.xPos = this.cellSize * (column + 1.0f / (Game.boardWidth + 2));
            this.yPos = this.designHeight - ((row - this.scrollOffset) * this.cellHeight);
            // The pressed level gets a full-cell background behind it while a drag is in progress;
            // when it is scrolled out of view the loop never reaches it and no highlight is drawn.
            if (this.dragging && this.pressedIndex == this.drawIndex) {
                int selectedColumn = this.pressedIndex % 20;
                int selectedRow = (this.pressedIndex / 20) - this.scrollOffset;
                drawSprite(backSprite, selectedColumn * this.cellSize, this.designHeight - ((1 + selectedRow) * this.cellHeight), this.cellSize, this.cellHeight);
            }
            // The miniature board occupies a band one cellSize tall, just below the top of the
            // cell.
            this.yPos -= this.cellSize;
            // Cells are placed one step apart (smallCellSize - 1) but drawn one unit larger, so
            // neighbouring sprites overlap by one unit and leave no gaps.
            float smallCellSize = 1.0f + (this.cellSize / (Game.boardWidth + 2));
            for (int x = 0; x < Game.boardWidth; x++) {
                for (int y = 0; y < Game.boardHeight; y++) {
                    // The grid is indexed [x][y], and y + 1 is used so that row 0 sits one step
                    // above yPos, with higher y drawn further up.
                    CellSpec cell = this.level.grid.get(x).get(y);
                    if (cell.exists) {
                        drawSprite(backSprite, this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        // Only layer counts of 1 and 2 get an ice sprite; any other count shows
                        // none.
                        if (cell.layers == 1) {
                            drawSprite(iceSprites[0], this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        }
                        if (cell.layers == 2) {
                            drawSprite(iceSprites[1], this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        }
                        // colorIndex is used as an index into crystalSprites, so any value other than
                        // -1 must fall inside that array. Traps and unplayable cells show no
                        // crystal.
                        if (cell.colorIndex != -1 && !cell.randomColor && cell.colored) {
                            drawSprite(crystalSprites[cell.colorIndex], this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        }
                        if (cell.columnBlock != 0) {
                            drawSprite(lianaSprite, this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        }
                        if (cell.rowBlock > 0) {
                            drawSprite(boxSprites[0], this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        }
                        // A second box sprite is stacked for rowBlock above 1. Any count above 2
                        // looks the same as 2.
                        if (cell.rowBlock > 1) {
                            drawSprite(boxSprites[1], this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        }
                        if (cell.delay != 0) {
                            drawSprite(chain1Sprite, this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        }
                        if (cell.stone) {
                            drawSprite(stoneSprite, this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        }
                        if (cell.randomColor && !cell.stone && cell.rowBlock == 0 && cell.columnBlock == 0) {
                            // The trap marker is drawn only on otherwise plain cells. It sits
                            // between a call with 1,1,1,0.2 and a call back to Color.WHITE, so sprites
                            // drawn after it are not affected.
                            this.batch.setColor(1.0f, 1.0f, 1.0f, 0.2f);
                            drawSprite(rainbowSprite, this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                            this.batch.setColor(Color.WHITE);
                        }
                        // The wall sprite is drawn after every other layer, so it covers them.
                        if (cell.empty) {
                            drawSprite(wallSprite, this.xPos + ((smallCellSize - 1.0f) * x), this.yPos + ((smallCellSize - 1.0f) * (y + 1)), smallCellSize, smallCellSize);
                        }
                    }
                }
            }
            // Goal icons are 4 by 4 units, placed 5 units apart in one line below the board.
            this.yPos -= 2.0f;
            float slot = 0.0f;
            // slot grows for every goal, so a goal type missing from the switch leaves an empty
            // gap instead of shifting later icons left.
            for (Goal condition : this.level.conditions) {
                switch (condition.type) {
                    case Color0:
                        this.drawSprite(crystalSprites[0], this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Color1:
                        this.drawSprite(crystalSprites[1], this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Color2:
                        this.drawSprite(crystalSprites[2], this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Color3:
                        this.drawSprite(crystalSprites[3], this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Color4:
                        this.drawSprite(crystalSprites[4], this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Color5:
                        this.drawSprite(crystalSprites[5], this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Time:
                        this.drawSprite(clockSprite, this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Ice:
                        this.drawSprite(iceSprites[0], this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Stones:
                        this.drawSprite(stoneSprite, this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Boxes:
                        this.drawSprite(boxSprites[0], this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Score:
                        this.drawSprite(this.bonusStarRegion, this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Images:
                        this.drawSprite(imageSprite, this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Pearls:
                        this.drawSprite(pearlAreaSprite, this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Steps:
                        this.drawSprite(thingSprites[3], this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                    case Chains:
                        this.drawSprite(this.chain1Sprite, this.xPos + (5.0f * slot), this.yPos, 4.0f, 4.0f);
                        break;
                }
                slot += 1.0f;
            }
            this.yPos -= 5.0f;
            // Difficulty 0 to 4 is shown as a word coloured from green to red; any other value
            // draws nothing, but the cursor still moves down.
            switch (this.level.difficulty) {
                case 0:
                    drawText("Легко", this.xPos, this.yPos, Color.GREEN);
                    break;
                case 1:
                    drawText("Норма", this.xPos, this.yPos, Color.LIME);
                    break;
                case 2:
                    drawText("Средне", this.xPos, this.yPos, Color.YELLOW);
                    break;
                case 3:
                    drawText("Сложно", this.xPos, this.yPos, Color.ORANGE);
                    break;
                case 4:
                    drawText("Жесть", this.xPos, this.yPos, Color.RED);
                    break;
            }
            this.yPos -= 5.0f;
            // Only rewards 1 to 3 are drawn. A zero count is skipped but keeps its place, so later
            // rewards do not shift left.
            drawReward(this.level.rewards[1], 1);
            drawReward(this.level.rewards[2], 2);
            drawReward(this.level.rewards[3], 3);
            this.yPos -= 5.0f;
            // A time limit takes precedence; otherwise the step count is drawn in yellow when
            // hasSteps is true and in the dark colour when it is not.
            if (this.level.hasTimeout()) {
                drawText("Time: " + this.level.timeout, this.xPos, this.yPos, BoardScreen.lightColor);
            } else if (this.level.hasSteps()) {
                drawText("Steps: " + this.level.steps, this.xPos, this.yPos, Color.YELLOW);
            } else {
                drawText("Steps: " + this.level.steps, this.xPos, this.yPos, BoardScreen.darkColor);
            }
            this.yPos -= 5.0f;
            LevelInfo levelInfo = this.profile.levelStore.getProgress(this.levelType);
            // labels must have an entry for every index below count.
            drawText("Level: " + levelInfo.labels[this.drawIndex], this.xPos, this.yPos);
        }
        // Slots pressedIndex and pressedIndex + 1 are the two boundaries on either side of the
        // pressed level, so no divider is drawn for them.
        if (this.dragging && this.pressedIndex != this.dropIndex && this.pressedIndex + 1 != this.dropIndex) {
            // dividerIndexAt rounds to the nearest boundary, so the right half of column 19 in row
            // r gives (r + 1) * 20, the first slot of the next row; a second divider then marks
            // the right edge of row r, where the finger actually is.
            drawSprite(this.dividerRegion, (this.cellSize * (this.dropIndex % 20)) - 2.0f, this.designHeight - (this.cellHeight * ((this.dropIndex / 20) + 1 - this.scrollOffset)), 4.0f, this.cellHeight);
            if (this.dropIndex % 20 == 0) {
                // Also mark the end of the previous row
                drawSprite(this.dividerRegion, this.designWidth - 2.0f, this.designHeight - (this.cellHeight * ((this.dropIndex / 20) - this.scrollOffset)), 4.0f, this.cellHeight);
            }
        }
        // Overlays are drawn last, inside the same begin/end, so the buttons stay on top of the
        // grid.
        renderOverlays(delta);
        this.batch.end();
    }

    /**
     * unit is a tenth of a cell. Each reward slot is 3 units wide, with the count text first and
     * the coin one unit to its right; with cellSize 24, slot 3 puts its text at xPos + 14.4 and
     * its coin at xPos + 16.8.
     */
    private void drawReward(int count, int slot) {
        if (count != 0) {
            int offset = slot - 1;
            float unit = this.cellSize / 10.0f;
            drawText(Integer.toString(count), this.xPos + offset * 3 * unit, this.yPos);
            drawSprite(coinSprite, this.xPos + (offset * 3 + 1) * unit, this.yPos, unit * 1.5f, unit * 1.5f);
        }
    }

    @Override
    public final void hide() {
    }

    @Override
    public final boolean touchDown(int x, int y) {
        // Returns true only when screenTouchDown claims the press; otherwise the press starts a
        // possible tap or drag on the grid.
        boolean processDown = true;
        if (!screenTouchDown(x, y)) {
            overlayTouchDown(x, y);
            this.dragging = true;
            // pressedIndex and dropIndex are both taken from the press point, so a press in the
            // right half of a cell gives dropIndex = pressedIndex + 1.
            this.pressedIndex = cellIndexAt(x, y);
            this.dropIndex = dividerIndexAt(x, y);
            this.lastTouchX = x;
            this.lastTouchY = y;
            processDown = false;
        }
        return processDown;
    }

    @Override
    public final boolean touchUp(int x, int y) {
        if (screenTouchUp(x, y)) {
            return true;
        }
        overlayTouchUp(x, y);
        this.dragging = false;
        // The release point is compared with the press point in screen pixels to tell a tap from a
        // drag.
        float dx = this.lastTouchX - x;
        float dy = this.lastTouchY - y;
        // The tap threshold is half a cell on screen; with cellSize 24 and scale 2, a move shorter
        // than 24 pixels counts as a tap.
        if (Math.sqrt((dx * dx) + (dy * dy)) < this.cellSize * this.scale / 2.0f) {
            int index = cellIndexAt(x, y);
            // Only levels that are drawn can be opened: from the first visible row up to the
            // smaller of count and the end of the eighth visible row.
            if (index >= this.scrollOffset * 20 && index < Math.min(this.profile.levelStore.getProgress(this.levelType).count, (this.scrollOffset + 8) * 20)) {
                // The level is opened before the editor screen is shown, so BoardEditorScreen
                // starts with it already selected.
                this.game.openLevel(this.levelType, index);
                this.game.showScreen(BoardEditorScreen.class);
            }
        }
        // The move is applied whenever the two indices differ, whether or not the release was a
        // tap.
        if (this.pressedIndex != this.dropIndex) {
            this.profile.levelStore.getProgress(this.levelType).moveLevel(this.pressedIndex, this.dropIndex);
        }
        return false;
    }

    // Level index under a touch point, 20 levels per row
    private int cellIndexAt(int x, int y) {
        // Touch y grows downward, so the row counts from the top of the grid; with cellSize 24,
        // cellHeight 45.6, scale 2 and scrollOffset 0, the point (100, 200) gives column 2, row 2
        // and index 42.
        return com.badlogic.gdx.math.MathUtils.floor(x / this.cellSize / this.scale) + (com.badlogic.gdx.math.MathUtils.floor(y / this.cellHeight / this.scale) + this.scrollOffset) * 20;
    }

    // Insertion slot nearest to a touch point
    private int dividerIndexAt(int x, int y) {
        // Adding 0.5 before flooring picks the nearest column boundary: at scale 2, x 100 gives
        // 2.08 + 0.5, so slot 2, and x 130 gives 2.71 + 0.5, so slot 3.
        return com.badlogic.gdx.math.MathUtils.floor(x / this.cellSize / this.scale + 0.5f) + (com.badlogic.gdx.math.MathUtils.floor(y / this.cellHeight / this.scale) + this.scrollOffset) * 20;
    }

    @Override
    public final boolean touchDragged(int x, int y) {
        if (screenTouchDragged(x, y)) {
            return true;
        }
        overlayTouchDragged(x, y);
        // Only the drop slot follows the finger; pressedIndex stays as recorded in touchDown.
        this.dropIndex = dividerIndexAt(x, y);
        return false;
    }

    public final void saveLevels() {
        // Both lists are written on every save, campaign to lvls.json and night to nght.json,
        // replacing the old contents because append is false; getBytes uses the platform's default
        // charset.
        new com.badlogic.gdx.files.FileHandle("lvls.json").writeBytes(this.profile.buildLevelSummary(GameType.gtCampaing).getBytes(), false);
        new com.badlogic.gdx.files.FileHandle("nght.json").writeBytes(this.profile.buildLevelSummary(GameType.gtNight).getBytes(), false);
    }
}
