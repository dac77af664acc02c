/*
 * Shows a treasure dialog where the player picks one of four chests laid out in a 2×2 grid and
 * then collects that chest's reward. The constructor builds the background, the header label and
 * four chest buttons, placed by chestX and chestY. A click runs selectChest, which marks the
 * matching slot of the session's treasureHunt as selected and used. It then swaps the buttons for
 * a result label, a collect button and per-slot displays built by RevealedChest and DimmedChest.
 * The collect button credits the selected slot's coins and power-up, records the current level
 * index in gottenTreasures and pops the screen.
 */
package com.solvilix.game.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvilix.view.Dialog;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;
import com.solvilix.board.ItemSlots;
import com.solvilix.board.ItemSlots.Slot;
import com.solvilix.effects.EffectConfig;
import com.solvilix.effects.EffectType;
import com.solvilix.effects.SparkleEmitter;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.InertWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.ui.TintedImage;

/**
 * The treasure window: of four chests the player opens one and takes its reward; the other chests
 * then show, dimmed, what they held.
 */
public final class Point extends Dialog {

    /**
     * The offsets are assigned first because chestX and chestY read them while the chest buttons
     * are created further down.
     */
    public Point(SceneManager scene, Game session) {
        super(scene);
        this.offsetLeft = -70;
        this.offsetRight = 70;
        this.offsetTop = 40;
        this.offsetBottom = -130;
        this.session = session;
        // Every later placement is relative to this centre, taken from the dialog's own width and
        // height.
        this.centerX = this.width / 2.0f;
        this.centerY = this.height / 2.0f;
        addDimmer();

        // background
        this.addChild(new NinePatchPanel(scene, "windows/treasure/back", this.centerX, this.centerY,
                420, 580, 100));

        // header
        this.addChild(new NinePatchPanel(scene, "windows/common/aqua_rounded_corners",
                this.centerX, this.centerY + 187, 300, 100, 15));
        // Kept in a field so selectChest can remove it once a chest is picked.
        this.chooseLabel = new TextLabel(scene, GameApp.translate("ChooseACheast"),
                new Color(0x3D3DFF), this.centerX, this.centerY + 190, 50, 1);
        this.addChild(this.chooseLabel);

        // chests
        this.chests = new BaseButton[4];
        // Chest 0 sits top-left, at (centerX - 70, centerY + 40); each button's index matches the
        // slot index it selects in treasureHunt.slots.
        this.addChild(this.chests[0] = new BaseButton(scene, "windows/treasure/chest", this.chestX(0), this.chestY(0),
                100, 100) {

            @Override
            protected final void onClick() {
                Point.this.selectChest(0);
            }

            @Override
            public final void render(float delta) {
                // Draws only the chest image stretched to the button bounds, in place of
                // BaseButton's own drawing.
                this.game.batch.draw(this.image, this.bounds.x,
                        this.bounds.y, this.bounds.width, this.bounds.height);
            }
        });

        this.addChild(this.chests[1] = new BaseButton(scene, "windows/treasure/chest", this.chestX(1), this.chestY(1),
                100, 100) {

            @Override
            protected final void onClick() {
                Point.this.selectChest(1);
            }

            @Override
            public final void render(float delta) {
                this.game.batch.draw(this.image, this.bounds.x,
                        this.bounds.y, this.bounds.width, this.bounds.height);
            }
        });

        this.addChild(this.chests[2] = new BaseButton(scene, "windows/treasure/chest", this.chestX(2), this.chestY(2),
                100, 100) {

            @Override
            protected final void onClick() {
                Point.this.selectChest(2);
            }

            @Override
            public final void render(float delta) {
                this.game.batch.draw(this.image, this.bounds.x,
                        this.bounds.y, this.bounds.width, this.bounds.height);
            }
        });

        // Chest 3 sits bottom-right, at (centerX + 70, centerY - 130).
        this.addChild(this.chests[3] = new BaseButton(scene, "windows/treasure/chest", this.chestX(3), this.chestY(3),
                100, 100) {

            @Override
            protected final void onClick() {
                Point.this.selectChest(3);
            }

            @Override
            public final void render(float delta) {
                this.game.batch.draw(this.image, this.bounds.x,
                        this.bounds.y, this.bounds.width, this.bounds.height);
            }
        });
        // The buttons' click sound is cleared; selectChest plays its own treasure_select sound
        // instead.
        for (int i = 0; i < 4; ++i) {
            this.chests[i].clickSound = null;
        }
        // Indexed by the values in Slot.kinds: 0 to 3 are the four item icons and 4 is the coin,
        // so any kind outside 0..4 throws ArrayIndexOutOfBoundsException when a chest is revealed.
        this.itemIcons = new TextureRegion[5];
        this.itemIcons[0] = this.context.atlas.findRegion("windows/things/t1_little");
        this.itemIcons[1] = this.context.atlas.findRegion("windows/things/t2_little");
        this.itemIcons[2] = this.context.atlas.findRegion("windows/things/t3_little");
        this.itemIcons[3] = this.context.atlas.findRegion("windows/things/t4_little");
        this.itemIcons[4] = this.context.atlas.findRegion("elements/coin");

        // The opening sound plays once, when the dialog is built, and only if the session has
        // sound on.
        if (session.soundOn) {
            GameApp.playSound(this.context.game.loadSound("sound/treasure_found.mp3"));
        }
    }

    /**
     * Indexes 0 and 2 form the left column and 1 and 3 the right. Any other index falls through
     * and returns 0, which is an absolute coordinate, not one relative to the centre.
     */
    private float chestX(int index) {
        float x = 0;

        switch (index) {
            case 0:
            case 2:
                x = this.centerX + this.offsetLeft;
                break;
            case 1:
            case 3:
                x = this.centerX + this.offsetRight;
        }
        return x;
    }

    /**
     * Indexes 0 and 1 form the top row, at centerY + 40, and 2 and 3 the bottom row, at centerY -
     * 130.
     */
    private float chestY(int index) {
        float y = 0;

        switch (index) {
            case 0:
            case 1:
                y = this.centerY + this.offsetTop;
                break;
            case 2:
            case 3:
                y = this.centerY + this.offsetBottom;
        }
        return y;
    }

    @Override
    public final void update(float delta, Boolean show) {
        // Stores the visibility flag and then draws the frame through render.
        this.visible = show;
        render(delta);
    }

    @Override
    public final boolean handleBack() {
        return false;
    }

    final float centerX;
    final float centerY;

    /**
     * Horizontal and vertical distances of the chest grid from the centre; the vertical pair is
     * uneven, which pushes the grid below the header.
     */
    final float offsetLeft;
    final float offsetRight;
    final float offsetTop;
    final float offsetBottom;

    TextLabel chooseLabel;

    final TextureRegion[] itemIcons;

    /**
     * Runs once per dialog, because it removes every chest button. The slot is marked only when
     * treasureHunt and its slots exist and the index is in range. The screen switches to the
     * result view even when that marking is skipped.
     */
    final void selectChest(int index) {
        if (this.session.soundOn) {
            GameApp.playSound(this.context.game.loadSound("sound/treasure_select.mp3"));
        }

        Game session = this.session;
        if (session.treasureHunt != null) {
            ItemSlots hunt = session.treasureHunt;
            if (hunt.slots != null) {
                if (index >= 0 && index < hunt.slots.length) {
                    Slot slot = hunt.slots[index];
                    hunt.selected = slot;
                    // The used flag is what the reveal loop below reads to tell the chosen chest
                    // from the others.
                    slot.used = true;
                }
            }
        }
        // The buttons are removed so no second chest can be picked.
        this.removeChild(this.chooseLabel);
        for (int i = 0; i < this.chests.length; ++i) {
            this.removeChild(this.chests[i]);
        }
        this.addChild(new TextLabel(this.context, GameApp.translate("YouFoundTreasure"), new Color(0x3D3DFF),
                this.centerX, this.centerY + 210, 40, 1));
        // The collect button is centred at centerY - 285, near the bottom of the 580-high
        // background, and the GetIt label below is placed at the same point.
        this.addChild(new BaseButton(this.context, "windows/treasure/button", this.centerX,
                this.centerY - 295 + 10, 200, 82) {

            @Override
            protected final void onClick() {
                // The reward is read from treasureHunt.selected at click time. A zero amount adds
                // no coins, and a power-up is granted with slot.count only when powerUp is set.
                Game currentSession = Point.this.session;
                if (currentSession.treasureHunt != null) {
                    Slot slot = currentSession.treasureHunt.selected;
                    if (slot.amount != 0) {
                        currentSession.addCoins(slot.amount);
                    }
                    if (slot.powerUp != null) {
                        currentSession.addPowerup(slot.powerUp, slot.count);
                    }
                    // Records the current level's index so the session knows this level's treasure
                    // was collected.
                    currentSession.gottenTreasures.add(currentSession.currentLevel.index);
                }
                // The dialog closes only through this button, after the reward has been applied.
                this.game.popScreen();
            }
        });
        this.addChild(new TextLabel(this.context, GameApp.translate("GetIt"), new Color(0x3D3DFF),
                this.centerX, this.centerY - 295 + 10, 40, 1));
        // the unchosen chests are shown dimmed; the chosen one is added after them
        RevealedChest revealedChest = null;
        // Reads slots 0 to 3 directly, so this step needs treasureHunt with at least four slots.
        // If several slots are flagged used, only the last one is kept as revealedChest and the
        // others get no display at all.
        for (int i = 0; i < 4; ++i) {
            DimmedChest dimChest = null;
            if (this.session.treasureHunt.slots[i].used) {
                // Both chest constructors attach their images and labels to the dialog while being
                // built, so those widgets are added at this slot's place in the loop. Only the
                // RevealedChest object itself, which draws nothing, is added after the dimmed
                // ones.
                revealedChest = new RevealedChest(this.context, this.session.treasureHunt.slots[i],
                        this.chestX(i), this.chestY(i));
            } else {
                dimChest = new DimmedChest(this.context, this.session.treasureHunt.slots[i],
                        this.chestX(i), this.chestY(i));
            }
            if (dimChest != null) {
                this.addChild(dimChest);
            }
        }
        this.addChild(revealedChest);
    }

    /**
     * Builds the display for the chosen slot as separate children of the dialog: a spinning,
     * pulsing highlight, an open chest image that swells, reward labels above the grid and a coin
     * sparkle effect.
     */
    final class RevealedChest extends InertWidget {

        protected RevealedChest(SceneManager scene, Slot slot, float x, float y) {
            super(scene);
            this.slot = slot;
            Point.this.addChild(new ImageWidget(this.game, "windows/treasure/highlight", x, y, 300, 300) {

                // Each anonymous widget keeps its own clock, counted in seconds from its first
                // render.
                float time = 0;

                @Override
                public final void render(float delta) {
                    this.time += delta;
                    // Scale swings between 0.7 and 1.3. For example, at time π/4 the sine is 1, so
                    // the 300-wide highlight is drawn 390 wide.
                    float scale = 1 + 0.3f * com.badlogic.gdx.math.MathUtils.sin(this.time * 2);
                    float w = this.bounds.width * scale;
                    float h = this.bounds.height * scale;
                    // Shifts the position by half the growth to keep the image centred: at 390
                    // wide, x moves left by 45. It also rotates the image about its middle at 120
                    // degrees per second.
                    this.game.batch.draw(this.image, this.bounds.x - (w - this.bounds.width) / 2.0f,
                            this.bounds.y - (h - this.bounds.height) / 2.0f, w / 2.0f, h / 2.0f, w,
                            h, 1, 1, this.time * 120);
                }
            });
            TextLabel textLabel;

            final float cx = Point.this.centerX;
            // Reward labels sit 170 above the centre, on a line across the whole window rather
            // than beside the chest.
            final float cy = Point.this.centerY + 170;

            // Kind 0 shows two value and icon pairs, while kinds 1 and 2 show one pair each. Any
            // other kind adds only the highlight and the sparkle.
            switch (slot.getKind()) {
                case 0:
                    Point.this.addChild(new ImageWidget(this.game,
                            "windows/treasure/open_chest_all", x, y, 150, 162) {

                        float time = 0;

                        @Override
                        public final void render(float delta) {
                            // At 2.3 radians per second, one swell cycle takes about 2.7 seconds.
                            this.time += 2.3f * delta;
                            float scale = 0.05f * this.bounds.width;
                            // For the 150-wide chest the offset ranges from -7.5 to 7.5. It is
                            // taken off x and y and doubled onto the size, so the image grows and
                            // shrinks about its centre, between 135 and 165 wide.
                            float offset = scale * com.badlogic.gdx.math.MathUtils.sin(this.time);

                            this.game.batch.draw(this.image, this.bounds.x - offset, this.bounds.y -
                                    offset, this.bounds.width + offset * 2.0f, this.bounds.height + offset * 2.0f);
                        }
                    });
                    // Pair layout from left to right: value at cx - 60, icon at cx - 20, value at
                    // cx + 25, icon at cx + 60.
                    textLabel = new TextLabel(this.game, Integer.toString(this.slot.values[0]),
                            new Color(0x3D3DFF), cx - 60, cy, 40, 1);
                    Point.this.addChild(textLabel);

                    Point.this.addChild(new ImageWidget(this.game,
                            Point.this.itemIcons[this.slot.kinds[0]], cx - 20, cy, 45, 45));
                    textLabel = new TextLabel(this.game, Integer.toString(this.slot.values[1]),
                            new Color(0x3D3DFF), cx + 25.0f, cy, 40, 1);
                    Point.this.addChild(textLabel);
                    Point.this.addChild(new ImageWidget(this.game,
                            Point.this.itemIcons[this.slot.kinds[1]], cx + 60, cy, 45, 45));
                    break;

                case 1:
                    Point.this.addChild(new ImageWidget(this.game,
                            "windows/treasure/open_chest_gold", x, y, 150, 162) {

                        float time = 0;

                        @Override
                        public final void render(float delta) {
                            this.time += 2.3f * delta;
                            float scale = 0.05f * this.bounds.width;
                            float offset = scale * com.badlogic.gdx.math.MathUtils.sin(this.time);

                            this.game.batch.draw(this.image, this.bounds.x - offset, this.bounds.y -
                                    offset, this.bounds.width + offset * 2.0f, this.bounds.height + offset * 2.0f);
                        }
                    });
                    // A single pair is centred as value at cx - 20 and icon at cx + 20.
                    textLabel = new TextLabel(this.game, Integer.toString(this.slot.values[0]),
                            new Color(0x3D3DFF), cx - 20.0f, cy, 40, 1);
                    Point.this.addChild(textLabel);
                    Point.this.addChild(new ImageWidget(this.game,
                            Point.this.itemIcons[this.slot.kinds[0]], cx + 20, cy, 45, 45));
                    break;

                case 2:
                    Point.this.addChild(new ImageWidget(this.game,
                            "windows/treasure/open_chest_treasure", x, y, 150, 162) {

                        float time = 0;

                        @Override
                        public final void render(float delta) {
                            this.time += 2.3f * delta;
                            float scale = 0.05f * this.bounds.width;
                            float offset = scale * com.badlogic.gdx.math.MathUtils.sin(this.time);

                            this.game.batch.draw(this.image, this.bounds.x - offset, this.bounds.y -
                                    offset, this.bounds.width + offset * 2.0f, this.bounds.height + offset * 2.0f);
                        }
                    });
                    textLabel = new TextLabel(this.game, Integer.toString(this.slot.values[0]),
                            new Color(0x3D3DFF), cx - 20.0f, cy, 40, 1);
                    Point.this.addChild(textLabel);
                    Point.this.addChild(new ImageWidget(this.game,
                            Point.this.itemIcons[this.slot.kinds[0]], cx + 20, cy, 45, 45));
                    break;
            }
            // The coin sparkle starts at the chosen chest's grid position, not at the reward line.
            Point.this.addChild(new SparkleEmitter(this.game, new EffectConfig(
                    EffectType.COINS, x, y)));
        }

        /**
         * Draws nothing itself; everything it shows was added to the dialog as separate children.
         */
        @Override
        public final void render(float delta) {
        }

        Slot slot;
    }

    /**
     * Shows an unchosen slot's contents at its own grid position: the open chest image at half
     * alpha, with smaller value and icon pairs 70 below it.
     */
    final class DimmedChest extends InertWidget {

        protected DimmedChest(SceneManager scene, Slot slot, float x, float y) {
            super(scene);
            this.slot = slot;

            TextLabel textLabel;

            switch (slot.getKind()) {
                case 0:
                    // White tint with alpha 0.5 keeps the original colours but lets the background
                    // show through.
                    Point.this.addChild(new TintedImage(this.game, "windows/treasure/open_chest_all",
                            x, y, new Color(1, 1, 1, 0.5f)));
                    // Changes only the local copy of y, moving the labels below this chest and
                    // leaving the caller's coordinates untouched.
                    y -= 70;
                    textLabel = new TextLabel(this.game, Integer.toString(slot.values[0]),
                            new Color(0x6B3B0FFF), x - 20.0f - 12.0f, y, 30, 1);
                    Point.this.addChild(textLabel);
                    Point.this.addChild(new ImageWidget(this.game,
                            Point.this.itemIcons[slot.kinds[0]], x - 20 + 12.0f, y + 2, 25, 25));
                    textLabel = new TextLabel(this.game, Integer.toString(slot.values[1]),
                            new Color(0x6B3B0FFF), x + 20.0f - 12.0f + 5.0f, y, 30, 1);
                    Point.this.addChild(textLabel);
                    Point.this.addChild(new ImageWidget(this.game,
                            Point.this.itemIcons[slot.kinds[1]], x + 20.0f + 12.0f, y + 2, 25, 25));
                    break;
                case 1:
                    Point.this.addChild(new TintedImage(this.game, "windows/treasure/open_chest_gold",
                            x, y, new Color(1, 1, 1, 0.5f)));
                    y -= 70;
                    // The single pair is split 12 either side of the chest's x.
                    textLabel = new TextLabel(this.game, Integer.toString(slot.values[0]),
                            new Color(0x6B3B0FFF), x - 12.0f, y, 30, 1);
                    Point.this.addChild(textLabel);
                    Point.this.addChild(new ImageWidget(this.game,
                            Point.this.itemIcons[slot.kinds[0]], x + 12.0f, y + 2, 25, 25));
                    break;
                case 2:
                    Point.this.addChild(new TintedImage(this.game, "windows/treasure/open_chest_treasure",
                            x, y, new Color(1, 1, 1, 0.5f)));
                    y -= 70;
                    // Kind 2 uses a narrower gap, 10 either side of x.
                    textLabel = new TextLabel(this.game, Integer.toString(slot.values[0]),
                            new Color(0x6B3B0FFF), x - 10.0f, y, 30, 1);
                    Point.this.addChild(textLabel);
                    Point.this.addChild(new ImageWidget(this.game,
                            Point.this.itemIcons[slot.kinds[0]], x + 10.0f, y + 2, 25, 25));
                    break;
            }
        }

        @Override
        public final void render(float delta) {
        }

        Slot slot;
    }

    /**
     * Filled in the constructor with one button per slot, indexed 0 to 3 in grid order.
     * selectChest uses it to remove every button.
     */
    BaseButton[] chests;
}
