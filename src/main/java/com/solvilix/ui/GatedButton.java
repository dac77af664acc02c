/*
 * Wraps BaseButton with an enabled flag. While it is false, which is its default, the button
 * ignores all touch input and is not drawn; every instance sits at x 77 with a fixed 83.2 by 96
 * size.
 */
package com.solvilix.ui;

import com.solvilix.screen.SceneManager;

public abstract class GatedButton extends BaseButton {
    public boolean enabled;

    public GatedButton(SceneManager gameScreen, String imageName, float y) {
        super(gameScreen, imageName, 77f, y, 83.200005f, 96f);
    }

    @Override
    public final void touchDown(float x, float y) {
        if (enabled)
            super.touchDown(x, y);
    }

    @Override
    public final void touchUp(float x, float y) {
        if (enabled)
            super.touchUp(x, y);
    }

    @Override
    public final void touchDragged(float x, float y) {
        if (enabled)
            super.touchDragged(x, y);
    }

    @Override
    public final void render(float delta) {
        if (enabled)
            super.render(delta);
    }
}
