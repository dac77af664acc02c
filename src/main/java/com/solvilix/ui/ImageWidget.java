/*
 * Draws one atlas region stretched into a fixed rectangle and ignores touch input. The rectangle
 * is computed once in the constructor from a center and size in design units multiplied by
 * game.scale; afterwards setWidth and setImage change only the width or the region.
 */
package com.solvilix.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.solvilix.core.DebugLog;
import com.solvilix.screen.SceneManager;

public class ImageWidget extends InertWidget {
    protected TextureRegion image;
    protected Rectangle bounds;

    public ImageWidget(SceneManager gameScreen, String imageName, float centerX, float centerY,
                       float width, float height) {
        super(gameScreen);
        this.setImage(imageName);
        this.bounds = new Rectangle(game.scale * (centerX - width / 2), game.scale * (centerY -
                height / 2),
                game.scale * width, game.scale * height);
        this.game = gameScreen;
        if (this.image == null)
            DebugLog.write("[Error] No Image", imageName);
    }

    public ImageWidget(SceneManager gameScreen, String imageName, float centerX, float centerY,
                       float maxSize) {
        super(gameScreen);
        this.setImage(imageName);
        // Fits the larger side of the region to maxSize and keeps its aspect ratio: a 200 by 100
        // region with maxSize 50 gets scale 0.25 and becomes 50 by 25.
        float scale = maxSize / Math.max(image.getRegionHeight(), image.getRegionWidth());
        float w = image.getRegionWidth() * scale;
        float h = scale * image.getRegionHeight();
        this.bounds = new Rectangle(game.scale * (centerX - w / 2), game.scale * (centerY - h /
                2),
                w * game.scale, h * game.scale);
        this.game = gameScreen;
        if (this.image == null)
            DebugLog.write("[Error] No Image", imageName);
    }

    public ImageWidget(SceneManager gameScreen, TextureRegion image, float centerX, float centerY, float
            width, float height) {
        super(gameScreen);
        this.image = image;
        this.bounds = new Rectangle(game.scale * (centerX - width / 2),
                game.scale * (centerY - height / 2),
                game.scale * width, game.scale * height);
        this.game = gameScreen;
    }

    public void render(float delta) {
        game.batch.draw(image,
                bounds.x, bounds.y,
                bounds.width,
                bounds.height
        );
    }

    /**
     * Only the width changes and bounds.x stays put, so the image grows or shrinks from its left
     * edge rather than its center.
     */
    public final void setWidth(float width) {
        this.bounds.width = game.scale * width;
    }

    /**
     * The rectangle is not recomputed, so the new region is stretched into the existing bounds.
     */
    public final void setImage(String imageName) {
        this.image = game.atlas.findRegion(imageName);
    }
}
