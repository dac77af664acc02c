/*
 * Draws an image that can be scaled about its center. The design-unit center and size are kept,
 * and render rebuilds bounds from them and the scale field before drawing.
 */
package com.solvilix.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvilix.screen.SceneManager;

public class ScaledImage extends ImageWidget {
    float scale = 1, centerX, centerY, width, height;

    protected ScaledImage(SceneManager
                                  gameScreen, TextureRegion image, float centerX, float centerY, float width,
                          float height) {
        super(gameScreen, image, centerX, centerY, width, height);
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    ScaledImage(SceneManager gameScreen, String imageName, float centerX, float centerY, float
            width, final float
                        height) {
        super(gameScreen, imageName, centerX, centerY, width, height);
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    @Override
    public void render(float delta) {
        // Example at game.scale 1: center x 100, width 50 and scale 2 give a rectangle from x 50
        // to 150. Because bounds is rebuilt here every frame, a width set through
        // ImageWidget.setWidth is overwritten.
        bounds.set(game.scale * (centerX - (width * scale) / 2),
                game.scale * (centerY - (height * scale) / 2),
                game.scale * (width * scale),
                game.scale * (height * scale));
        super.render(delta);
    }
}
