/*
 * Implements a pressable image button that calls the subclass's onClick only when a touch both
 * goes down and comes up inside bounds. touchDown records the in-bounds state in both pressed and
 * grabbed and may play the click sound, touchDragged keeps pressed current as the finger moves,
 * and touchUp checks both flags before clearing them. render reads pressed to choose between the
 * normal image, pressedImage, or a darkened copy drawn in the smaller pressBounds. Bounds are
 * computed once from design units times game.scale, and touch coordinates are compared against
 * them in that scaled space.
 */
package com.solvilix.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.solvilix.core.DebugLog;
import com.solvilix.screen.SceneManager;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.LevelScreen;

public abstract class BaseButton extends Widget {
    protected TextureRegion image;
    TextureRegion pressedImage;
    public Sound clickSound;
    /**
     * bounds is the full on-screen rectangle used for hit tests and normal drawing, while
     * pressBounds is the same rectangle shrunk to 90% around its center for the darkened pressed
     * look.
     */
    protected Rectangle bounds,
            pressBounds;
    protected boolean pressed;
    boolean grabbed;
    /**
     * Kept in design units, before game.scale, so subclasses such as BreathingButton can rebuild
     * bounds from them.
     */
    protected float centerX, centerY,
            width, height;

    public BaseButton(SceneManager gameScreen, String imageName, float centerX, float centerY,
                      float width, float
                              height) {
        super(gameScreen);
        if (imageName != null) {
            this.image = game.atlas.findRegion(imageName);
        }
        // Example with game.scale 2, center (100, 50) and size 40 by 20: bounds starts at (160,
        // 80) and is 80 by 40, while pressBounds starts at (164, 82) and is 72 by 36.
        this.bounds = new Rectangle(game.scale * (centerX - width / 2),
                game.scale * (centerY - height / 2), game.scale * width, game.scale * height);
        this.pressBounds = new Rectangle(game.scale * (centerX - width / 2 * .9f),
                game.scale * (centerY - height / 2 * .9f), game.scale * width * .9f,
                game.scale * height * .9f);
        pressed = grabbed = false;
        // A name that is not found in the atlas only logs an error, and image stays null, so
        // render draws nothing.
        if (imageName != null && image == null) {
            DebugLog.write("[Error] No Image", imageName);
        }
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        refreshClickSound();
    }

    public BaseButton(SceneManager gameScreen, TextureRegion image, float centerX, float centerY, float
            width, float height) {
        super(gameScreen);
        this.image = image;
        this.bounds = new Rectangle(game.scale * (centerX - width / 2),
                game.scale * (centerY - height / 2), game.scale * width, game.scale * height);
        this.pressBounds = new Rectangle(game.scale * (centerX - width / 2 * .9f),
                game.scale * (centerY - height / 2 * .9f), game.scale * width * .9f,
                game.scale * height * .9f);
        pressed = grabbed = false;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        refreshClickSound();
    }

    /**
     * Only BoardScreen and LevelScreen games assign clickSound, and it is set to null when
     * sound is off there. Any other game keeps whatever the field already holds.
     */
    private void refreshClickSound() {
        if (game instanceof BoardScreen) {
            clickSound = ((BoardScreen) game).board.soundOn ? ((BoardScreen) game).clickSound : null;
        }
        if (game instanceof LevelScreen) {
            clickSound = ((LevelScreen) game).profile.soundOn ? ((LevelScreen) game).clickSound : null;
        }
    }

    @Override
    public void touchDown(float x, float y) {
        // grabbed remembers that the gesture began inside, so a touch that starts outside and is
        // dragged in cannot fire onClick.
        this.pressed = this.bounds.contains(x, y);
        grabbed = pressed;
        // The sound is read again on every press, so a change to the screen's sound setting
        // applies without rebuilding the button.
        refreshClickSound();
        if (pressed && clickSound != null)
            clickSound.play();
    }

    @Override
    public void touchUp(float x, float y) {
        this.pressed = this.bounds.contains(x, y);
        if (pressed && grabbed)
            onClick();
        // Both flags are cleared so the next gesture starts from a released state.
        pressed = grabbed = false;
    }

    @Override
    public void touchDragged(float x, float y) {
        this.pressed = this.bounds.contains(x, y);
    }

    public void render(float delta) {
        if (image != null) {
            // When pressedImage is set, it replaces the image at full size; without it, the
            // pressed state is shown by tinting the batch grey and drawing in pressBounds.
            if (pressedImage != null) {
                game.batch.draw(pressed ? pressedImage : image,
                        bounds.x, bounds.y,
                        bounds.width,
                        bounds.height
                );
            } else if (pressed) {
                game.batch.setColor(0.7f, 0.7f, 0.7f, 1f);
                game.batch.draw(image,
                        pressBounds.x, pressBounds.y,
                        pressBounds.width,
                        pressBounds.height
                );
                // The batch colour is reset to white so later draws in the same frame are not
                // darkened.
                game.batch.setColor(Color.WHITE);
            } else {
                game.batch.draw(image,
                        bounds.x, bounds.y,
                        bounds.width,
                        bounds.height
                );
            }
        }
    }

    protected abstract void onClick();
}
