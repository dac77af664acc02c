/*
 * Base for display-only widgets: its three touch handlers are empty and final, so subclasses
 * implement only render.
 */
package com.solvilix.ui;

import com.solvilix.screen.SceneManager;

public abstract class InertWidget extends Widget {
    public InertWidget(SceneManager gameScreen) {
        super(gameScreen);
    }

    @Override
    public final void touchDown(float x, float y) {
    }

    @Override
    public final void touchUp(float x, float y) {
    }

    @Override
    public final void touchDragged(float x, float y) {
    }
}
