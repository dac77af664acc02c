/*
 * Implements an on/off button whose state is kept by the subclass through isOn and setOn. A touch
 * that goes down and comes up inside bounds flips the state once, using the same pressed and
 * grabbed tracking as BaseButton but with no click sound. render draws an off button at half
 * opacity and, while pressed, either activeImage or a grey copy in pressBounds; activeImage
 * depends on the pressed state, not on isOn.
 */
package com.solvilix.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.solvilix.screen.SceneManager;

public abstract class ToggleButton extends Widget {
    TextureRegion image, activeImage;
    Rectangle bounds, pressBounds;
    boolean pressed, grabbed;

    public ToggleButton(SceneManager gameScreen, String imageName, float centerX, float
            centerY, float width,
                        float height) {
        super(gameScreen);
        this.image = game.atlas.findRegion(imageName);
        this.bounds = new Rectangle(game.scale * (centerX - width / 2),
                game.scale * (centerY - height / 2), game.scale * width, game.scale * height);
        // pressBounds is 90% of bounds around the same center and is used only for the pressed
        // draw without activeImage.
        this.pressBounds = new Rectangle(game.scale * (centerX - width / 2 * .9f),
                game.scale * (centerY - height / 2 * .9f), game.scale * width * .9f,
                game.scale * height * .9f);
        pressed = grabbed = false;
    }

    protected abstract void setOn(boolean on);

    protected abstract boolean isOn();

    @Override
    public final void touchDown(float x, float y) {
        this.pressed = this.bounds.contains(x, y);
        // grabbed makes sure only gestures that began inside can toggle.
        grabbed = pressed;
    }

    @Override
    public final void touchUp(float x, float y) {
        this.pressed = this.bounds.contains(x, y);
        // setOn receives the inverse of the current state, and the subclass decides how the change
        // is stored.
        if (pressed && grabbed)
            setOn(!isOn());
        pressed = grabbed = false;
    }

    @Override
    public final void touchDragged(float x, float y) {
        this.pressed = this.bounds.contains(x, y);
    }

    @Override
    public final void render(float delta) {
        if (activeImage != null) {
            game.batch.draw(pressed ? activeImage : image,
                    bounds.x, bounds.y,
                    bounds.width,
                    bounds.height
            );
        } else if (pressed) {
            game.batch.setColor(0.7f, 0.7f, 0.7f, isOn() ? 1f : 0.5f);
            game.batch.draw(image,
                    pressBounds.x, pressBounds.y,
                    pressBounds.width,
                    pressBounds.height
            );
            game.batch.setColor(Color.WHITE);
        } else {
            game.batch.setColor(1f, 1f, 1f, isOn() ? 1f : 0.5f);
            game.batch.draw(image,
                    bounds.x, bounds.y,
                    bounds.width,
                    bounds.height
            );
            // White with full alpha is restored so the half-opacity off state does not carry into
            // later draws.
            game.batch.setColor(Color.WHITE);
        }
    }
}
