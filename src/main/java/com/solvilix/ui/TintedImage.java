package com.solvilix.ui;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.screen.SceneManager;

public final class TintedImage extends ImageWidget {
    Color color;

    public TintedImage(SceneManager gameScreen, String imageName, float x, float y, Color
            color) {
        // Fixed drawing size of 100 by 108.
        super(gameScreen, imageName, x, y, 100f, 108f);
        this.color = color;
    }

    public final void render(float delta) {
        // remember the batch color so it can be restored after the tinted draw
        int initColor = Float.floatToRawIntBits(game.batch.getPackedColor());
        // baseColor is a copy of the batch colour, not the object held in the batch
        // itself.
        Color baseColor = game.batch.getColor().cpy();
        // Each byte of the raw bits becomes one channel in 0..1, from the lowest byte for r to the
        // highest for a. 0xff becomes 1.
        baseColor.r = (float) (initColor & 0xff) / 255;
        baseColor.g = (float) ((initColor >>> 8) & 0xff) / 255;
        baseColor.b = (float) ((initColor >>> 16) & 0xff) / 255;
        baseColor.a = (float) ((initColor >>> 24) & 0xff) / 255;
        game.batch.setColor(color);
        super.render(delta);
        game.batch.setColor(baseColor);
    }
}
