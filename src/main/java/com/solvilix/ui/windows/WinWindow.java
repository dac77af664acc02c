/*
 * Builds the level-complete dialog for a BoardScreen. It shows swaying light rays, a rainbow that
 * swings into place with a particle trail, message panels with either the score or the earned
 * reward, navigation buttons, and up to three stars that fly in one after another with sounds.
 * Most animated parts are anonymous InertWidget children. Their render methods read either the
 * dialog's shared elapsed counter or their own timers. update advances elapsed and then renders,
 * so every child sees the same clock. Buttons switch screens through the GameApp navigator. The
 * constructor shows the screen's move meter, and the close button hides it again.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.solvilix.core.animation.Animation;
import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.core2.GameType;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.BreathingButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.InertWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.ui.VisibleImage;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.LevelScreen;

public class WinWindow extends Dialog {
    /**
     * The shared clock for the rainbow. It starts at zero and is only advanced in update.
     */
    private float elapsed = 0;
    final Game game;
    final GameApp navigator;

    protected NinePatchPanel messageBox;

    /**
     * Each star waits its delay, plays its sound once, flies in over fadeStart seconds, and then
     * stays drawn at rest over its slot.
     */
    private final class StarReveal extends InertWidget {
        VisibleImage starless;
        com.badlogic.gdx.graphics.g2d.TextureRegion sprite;
        Rectangle bounds;
        final float offsetX;
        final float offsetY;
        final float startDelay;
        final float fadeStart;
        float elapsed = 0;
        com.badlogic.gdx.audio.Sound sound;

        StarReveal(SceneManager scene, String imageName, float x, float y, float dx, float delay,
                   VisibleImage starless, com.badlogic.gdx.audio.Sound sound) {
            super(scene);
            scene.addOverlay(starless);
            this.starless = starless;

            sprite = scene.atlas.findRegion(imageName);
            // A 94 by 94 square centred on (x, y), in scaled units. At scale 1 and x = 100, it
            // spans 53 to 147.
            bounds = new Rectangle(scene.scale * (x - 47), scene.scale * (y - 47), scene.scale * 94, scene.scale * 94);

            offsetX = dx;
            offsetY = 200;
            startDelay = delay;
            fadeStart = .3f;

            // elapsed starts at minus the delay, so render returns early until the delay has
            // passed. With a delay of 0.6, the first visible frame comes after 0.6 seconds.
            elapsed = -delay;
            this.game = scene;
            this.sound = sound;
        }

        @Override
        public void render(float delta) {
            elapsed += delta;
            if (elapsed < 0) return;
            // sound is cleared after the first frame even when sound is off. It plays at most
            // once, and switching sound on later never replays it.
            if (sound != null) {
                if (WinWindow.this.game.soundOn)
                    GameApp.playSound(sound);
                sound = null;
            }

            if (elapsed > fadeStart) {
                // The empty placeholder is hidden only once the star has landed. During the
                // flight, both are drawn.
                starless.visible = false;
                game.batch.draw(sprite, bounds.x, bounds.y, bounds.width, bounds.height);
                return;
            }

            // star flies in from above, shrinking while it fades in
            float t = elapsed / fadeStart;
            game.batch.setColor(1, 1, 1, t);
            // Size goes from 5x at t = 0 to 1x at t = 1. Subtracting 2 * (1 - t) widths keeps it
            // centered on the slot: at t = 0.5 it is 3 widths wide and shifted one width left.
            float scalex = 5 - 4 * t;
            float scaley = 5 - 4 * t;
            // The offset shrinks linearly to zero. With dx = -200 at t = 0.5, the star is 100 left
            // of its slot and 100 above it.
            game.batch.draw(sprite,
                    bounds.x + offsetX * (1 - t) - bounds.width * 2 * (1 - t),
                    bounds.y + offsetY * (1 - t) - bounds.height * 2 * (1 - t),
                    bounds.width * scalex,
                    bounds.height * scaley);
            // The tint is reset so later draws in the same batch are not drawn with partial alpha.
            game.batch.setColor(Color.WHITE);
        }
    }

    public WinWindow(final BoardScreen screen, final int reward, final int rewardType) {
        super(screen);
        // cx and cy are unscaled dialog units. Widgets that draw directly multiply them by scale.
        float cx = width / 2f;
        float cy = height - 300;
        game = screen.board;

        navigator = screen.app;

        final ParticleEffect partyEffect = screen.assets.get("party/win.party", ParticleEffect.class);
        // A separate emitter is built from the effect's first emitter, so this dialog starts and
        // moves its own copy.
        final ParticleEmitter partyEmitter = new ParticleEmitter(partyEffect.getEmitters().first());
        partyEmitter.start();

        final com.badlogic.gdx.audio.Sound winSound1 = screen.app.loadSound("sound/win1.mp3");
        final com.badlogic.gdx.audio.Sound winSound2 = screen.app.loadSound("sound/win2.mp3");

        addDimmer();
        // light rays swaying behind the stars
        addChild(new InertWidget(screen) {
            private final float baseSpeed = 10;
            final float rayX = cx * scale;
            final float rayY = cy * scale;
            final float originX = 0;
            final float originY = 50;
            final com.badlogic.gdx.graphics.g2d.TextureRegion ray = game.atlas.findRegion("windows/win/ray");

            private float angle = 0;
            private float speed = baseSpeed;

            @Override
            public void render(float delta) {
                // The angle sweeps between about 0 and 20 degrees at 10 degrees per second. It can
                // overshoot either end by one frame's step before the direction flips.
                angle += speed * delta;
                if (angle > 20) speed = -baseSpeed;
                if (angle < 0) speed = baseSpeed;

                for (int i = 0; i < 8; i++) {
                    // There are eight rays spaced 18 degrees apart, starting at 27 degrees. The (i
                    // - 3.5) factor fans the outer rays more. At angle 20, ray 0 turns by -11.2
                    // degrees, ray 7 by +11.2, and rays 3 and 4 by only ±1.6.
                    game.batch.draw(ray,
                            rayX, rayY,
                            originX, originY, 400, 100,
                            scale, scale, i * 18 + 27 + angle * (i - 3.5f) * 0.16f);
                }
            }
        });

        // rainbow swings into place, the particles follow its end
        addChild(new InertWidget(screen) {
            final float rotateTime = 2f;
            final float startAngle = 90;
            final float rainbowX = (cx - 125) * scale;
            final float rainbowY = (cy + 156) * scale;
            final float originX = 125 * scale;
            final float originY = 0;
            final float radius = 105 * scale;
            final float holdTime = 2;
            final float endTime = 2.5f;
            final com.badlogic.gdx.graphics.g2d.TextureRegion rainbow = game.atlas.findRegion("windows/win/rainbow");

            @Override
            public void render(float delta) {
                // For the first two seconds the angle runs 180, then 90 at one second, then 0 at
                // two seconds. After that it stays at 0.
                float angle = WinWindow.this.elapsed > 2 ? 0 : (180 - WinWindow.this.elapsed * 90);
                game.batch.draw(rainbow, rainbowX, rainbowY, originX, originY, 250 * scale, 125 * scale, 1, 1, angle);
                // The emitter is drawn until 2.5 seconds, so the particles keep coming from the
                // rainbow's resting end for half a second after it stops.
                if (WinWindow.this.elapsed < endTime) {
                    final float radians = angle / 180 * (float) Math.PI;
                    // The emitter sits on a circle of radius 105 times scale around the screen's
                    // horizontal centre. At 90 degrees it is straight above the rainbow's base, at
                    // rainbowY + radius.
                    partyEmitter.setPosition(screenWidth / 2f + radius * MathUtils.cos(radians), rainbowY + radius * MathUtils.sin(radians));
                    partyEmitter.draw(game.batch, delta);
                }
            }
        });

        addChild(messageBox = new NinePatchPanel(screen, "windows/message_box", cx, cy, 377, 312, 100));

        addChild(new NinePatchPanel(screen, "windows/common/orange_rounded_corners", cx, cy + 71, 301, 62, 15));
        addChild(new NinePatchPanel(screen, "windows/common/orange_rounded_corners", cx, cy - 5, 301, 62, 15));
        // In normal levels the panels show the level progress, then either the score (when reward
        // is zero or less) or the reward. In bonus mode they show a fixed title and the coin drops
        // as a coin reward.
        if (!game.board.bonusEnabled) {
            addChild(new TextLabel(screen, GameApp.translate("Level") + " " + game.getLevelProgressText() + " " + GameApp.translate("Complete"),
                    new Color(0x8C5519FF), cx, cy + 71, 40, Align.center));

            if (reward <= 0) {
                addChild(new TextLabel(screen, GameApp.translate("Score") + ": " + game.scoreText,
                        new Color(0x8C5519FF), cx, cy - 5, 40, Align.center));
            } else {
                showEarnedReward(screen, cx, cy, Integer.toString(reward), rewardType);
            }
        } else {
            addChild(new TextLabel(screen, GameApp.translate("LevelComplete"), new Color(0x8C5519FF), cx, cy + 71, 40, Align.center));
            showEarnedReward(screen, cx, cy, game.coinDropsText, 0);
        }

        final float buttonY = cy - 92;

        // When the no-ads button is shown, the Next button moves 30 right and the levels button
        // moves 41 right to make room for it at cx - 117.
        final boolean showNoAds = !game.adsDisabled && Game.isAdsEnabled();

        addChild(new BreathingButton(screen, "windows/win/button",
                cx + 53 + (showNoAds ? 30 : 0), buttonY, 134) {
            @Override
            protected void onClick() {
                // The game moves on to the next level if one exists. Otherwise it goes to the
                // level list, and a campaign level also asks for an ad.
                if (WinWindow.this.game.hasNextLevel()) {
                    WinWindow.this.game.advanceLevel();
                    navigator.showScreen(BoardScreen.class);
                } else {
                    navigator.showScreen(LevelScreen.class);
                    if (WinWindow.this.game.currentLevel.type == GameType.gtCampaing)
                        navigator.showAdIfEnabled();
                }
            }
        });

        addChild(new TextLabel(screen, GameApp.translate("Next"),
                new Color(0x3D3DFF), cx + 53 + (showNoAds ? 30 : 0), buttonY, 40, Align.center));

        addChild(new BaseButton(screen, "windows/settings/levels", cx - 75 + (showNoAds ? 41 : 0), buttonY, 70, 70) {
            @Override
            protected void onClick() {
                // The game's screen stack is cleared before switching, so the level list opens
                // with nothing stacked behind it.
                game.screens.clear();
                navigator.showScreen(LevelScreen.class);
            }
        });

        if (showNoAds) {
            addChild(new BaseButton(screen, "menu/noads", cx - 75 - 42, buttonY + 1, 68, 68) {
                @Override
                public void onClick() {
                     navigator.purchaseNoAds();
                }
            });
        }

        addChild(new BaseButton(screen, "windows/close", cx + 171, cy + 144, 52, 52) {
            @Override
            protected void onClick() {
                // The move meter is hidden again here, undoing the last step of the constructor.
                screen.moveMeter.hidden = true;
                game.popScreen();
                navigator.showScreen(LevelScreen.class);
            }
        });

        // starLevel 0 to 3 picks how many slots get a StarReveal. The rest show only the empty
        // placeholder. The outer stars start 200 to the side, and the middle one drops straight
        // down.
        if (game.levelConfig.starLevel > 0) {
            addChild(new StarReveal(screen, "windows/win/star",
                    cx - 100, cy + 159, -200, 0,
                    new VisibleImage(screen, "windows/win/nostar", cx - 100, 161 + cy), winSound2));
        } else {
            addChild(new VisibleImage(screen, "windows/win/nostar", cx - 100, 161 + cy));
        }

        if (game.levelConfig.starLevel >= 2) {
            // The middle star's 0.3 second delay equals fadeStart, so it starts just as the left
            // star lands. The right star follows at 0.6.
            addChild(new StarReveal(screen, "windows/win/star",
                    cx, cy + 159, 0, .3f,
                    new VisibleImage(screen, "windows/win/nostar", cx, 161 + cy), winSound1));
        } else {
            addChild(new VisibleImage(screen, "windows/win/nostar", cx, 161 + cy));
        }

        if (game.levelConfig.starLevel >= 3) {
            addChild(new StarReveal(screen, "windows/win/star",
                    cx + 100, cy + 159, 200, .6f,
                    new VisibleImage(screen, "windows/win/nostar", 100 + cx, 161 + cy), winSound2));
        } else {
            addChild(new VisibleImage(screen, "windows/win/nostar", 100 + cx, 161 + cy));
        }

        final float starCenterX = cx;

        // from time to time a shine runs over one of the earned stars
        addChild(new InertWidget(screen) {
            final float size = 94 * scale;
            final float spacing = 100 * scale;
            // x is the left edge of the leftmost star, and starIndex * spacing steps to the star
            // picked.
            final float y = (cy + 161) * scale - size / 2;
            final float x = starCenterX * scale - spacing - size / 2;
            // Each shine cycle runs the timer from -1 up to duration. The first cycle is 3 seconds
            // long, and later cycles last a random 1 to 3 seconds.
            float timer = -1;
            float duration = 3;
            int starIndex = 0;
            final com.badlogic.gdx.graphics.g2d.TextureRegion starSprite = screen.atlas.findRegion("windows/win/star");
            final Texture starTexture = starSprite.getTexture();

            @Override
            public void render(float delta) {
                timer += delta;

                // The current shader is saved and restored at the end. Whatever applyDefaults,
                // applyRegion and setSpot set up applies only to the star drawn here.
                ShaderProgram previousShader = game.batch.getShader();
                game.batch.applyDefaults();
                game.batch.applyRegion(starSprite);

                if (timer > duration) {
                    timer = -1;
                    duration = 1 + MathUtils.random(2f);
                    // MathUtils.random(int) includes its bound, so starIndex is 0..starLevel-1. The
                    // max keeps the bound at 0 when no star was earned.
                    starIndex = MathUtils.random(Math.max(WinWindow.this.game.levelConfig.starLevel - 1, 0));
                }

                game.batch.setSpot(timer);

                // With no earned stars, nothing is drawn, but the timer and the batch setup still
                // run every frame.
                if (WinWindow.this.game.levelConfig.starLevel > 0) {
                    game.batch.draw(starTexture, x + starIndex * spacing, y, size, size);
                }

                game.batch.setShader(previousShader);
            }
        });

        addChild(new InertWidget(screen) {
            final Animation animation = Animation.current.createAnimation(
                    0, scale * 1.5f, screenWidth * 0.1f, screenHeight / 2f - (350 * scale))
                    .reflect(screenWidth);

            @Override
            public void render(float delta) {
                animation.draw(game.batch, delta);
            }
        });

        // The move meter stays visible while the dialog is open.
        screen.moveMeter.hidden = false;
    }

    private void showEarnedReward(final BoardScreen screen, float cx, float cy, String reward, int rewardType) {
        String earnedText = GameApp.translate("YouEarned");
        // The icon moves 10 further right when the translated text is 10 or more characters long,
        // so it clears the longer label.
        float iconX = cx + (earnedText.length() >= 10 ? 90 : 80);
        addChild(new TextLabel(screen, earnedText + " " + reward, new Color(0x8C5519FF), cx - 17, cy - 5, 40, Align.center));
        // rewardType 0 shows a coin and 1 shows dust. Any other value shows the text with no icon.
        switch (rewardType) {
            case 0: //coins
                addChild(new ImageWidget(screen, "elements/coin", iconX, cy - 5, 36, 36));
                break;
            case 1: //dust
                addChild(new ImageWidget(screen, "windows/shop/dust", iconX, cy - 5, 40, 33));
                break;
        }
    }

    @Override
    public void update(float time, Boolean visible) {
        // elapsed is advanced before render, so the rainbow and its emitter use this frame's time.
        elapsed += time;
        this.visible = visible;
        render(time);
    }

    @Override
    public boolean handleBack() {
        // Back always returns to the level list, whatever state the dialog is in.
        navigator.showScreen(LevelScreen.class);
        return false;
    }
}
