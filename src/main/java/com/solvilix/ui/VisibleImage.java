/*
 * Draws a 94 by 94 unit image, skipping the draw while the public visible flag is false; the flag
 * starts true.
 */
package com.solvilix.ui;

import com.solvilix.screen.SceneManager;

public final class VisibleImage extends ImageWidget {
    public boolean visible = true;

    public VisibleImage(SceneManager gameScreen, String imageName, float centerX, float centerY) {
        super(gameScreen, imageName, centerX, centerY, 94f, 94f);
    }

    @Override
    public final void render(float delta) {
        if (visible)
            super.render(delta);
    }
}
