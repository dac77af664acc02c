package com.solvilix.game.editor.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvilix.board.Collection;
import com.solvilix.game.GameApp;
import com.solvilix.screen.SceneManager;
import com.solvilix.screen.ShaderCollection;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.windows.TreasureDialog;

/**
 * One collection on the cupboard shelf, 80 units square times scale. Its picture, borders and
 * piece mask are drawn through the batch's collection shader, so the pieces not found yet stay
 * dark. A tap opens the collection's TreasureDialog.
 */
public final class CollectionItem extends BaseButton {
    private final int index;
    private final Texture image, borders, mask;

    public CollectionItem(SceneManager screen, int index, float centerX, float centerY,
                          float scale) {
        super(screen, (TextureRegion) null, centerX, centerY, 80 * scale, 80 * scale);
        this.index = index;
        // Collection files are numbered from 1.
        this.image = game.assets.get(GameApp.imageFileName(index + 1), Texture.class);
        this.borders = game.assets.get(GameApp.bordersFileName(index + 1), Texture.class);
        this.mask = game.assets.get(GameApp.maskFileName(index + 1), Texture.class);
    }

    @Override
    protected final void onClick() {
        game.pushScreen(new TreasureDialog(game, index));
    }

    @Override
    public final void render(float delta) {
        Collection collection = game.game.state.collections.getCollection(index);
        ShaderCollection shader = game.batch.shaders;
        // dispose() sets the collection shader on the batch.
        shader.apply();
        shader.bindTextures(image, borders, mask);
        // Mask parts 1 to the filled count show the picture, the later ones are drawn dark; a full
        // collection hides the borders.
        shader.setPartParams(collection.getFilledCount() + 1, 0, 0, collection.isFull() ? 0 : 1);
        // The batch binds the drawn texture to unit 0, where bindTextures put the mask.
        game.batch.draw(mask, bounds.x, bounds.y, bounds.width, bounds.height);
        game.batch.setShader(null);
    }
}
