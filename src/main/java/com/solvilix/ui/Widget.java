/*
 * Abstract base for on-screen elements: each holds the SceneManager that supplies batch, atlas,
 * font and scale, and implements render plus three touch handlers.
 */
package com.solvilix.ui;

import com.solvilix.screen.SceneManager;

public abstract class Widget {
    protected SceneManager game;

    protected Widget(SceneManager gameScreen) {
        this.game = gameScreen;
    }

    public abstract void render(float delta);

    public abstract void touchDown(float x, float y);

    public abstract void touchUp(float x, float y);

    public abstract void touchDragged(float x, float y);
}
