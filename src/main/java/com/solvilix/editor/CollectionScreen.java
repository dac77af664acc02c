/*
 * Builds the collections screen: a cupboard background, and one CollectionItem for each collection
 * whose filled is nonzero and whose image, borders and mask files are available. It also shows
 * dust and completed-count labels, a button to LevelScreen and an animated character. show
 * registers the screen as a session listener, hide removes it again, and onEvent refreshes both
 * counters on mnUpdateDust. render advances the shared Animation clock before drawing.
 */
package com.solvilix.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvilix.core.DebugLog;
import com.solvilix.core.animation.Animation;
import com.solvilix.core2.Event;
import com.solvilix.core2.EventListener;
import com.solvilix.screen.GameScreen;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.ScaledImage;
import com.solvilix.ui.TextLabel;
import com.solvilix.core.util.GameUtils;
import com.solvilix.game.GameApp;
import com.solvilix.board.GameEvent;
import com.solvilix.game.editor.items.CollectionItem;
import com.solvilix.effects.CharacterActor;
import com.solvilix.ui.windows.MessageWindow;

public class CollectionScreen extends GameScreen implements EventListener {
    /**
     * Both colours are built from packed RGBA8888 integers.
     */
    private static Color limeColor = new Color(-1526775809);
    private static Color orangeColor = new Color(-309187841);
    private CharacterActor mascot;
    private TextLabel collectedLabel;
    private TextLabel dustLabel;
    /**
     * The multiplier applied to the positions and sizes of most widgets on this screen.
     */
    private float layoutScale = 1.0f;
    // The game, the same object as SceneManager.game (CollectionScreen and its dialogs call it app).
    public final GameApp app;

    /**
     * Only the game is stored here; all screen building waits for show.
     */
    public CollectionScreen(GameApp app) {
        super(app);
        this.app = app;
    }

    @Override
    public final void show() {
        super.init(app);
        session.addListener(this);
        selectRegion(app, "collections_back.png");
        assets.load("cupboard.png", Texture.class);
        // This blocks until the cupboard texture is loaded, so the assets.get on the next line can
        // succeed.
        assets.finishLoadingAsset("cupboard.png");
        Texture tex = assets.get("cupboard.png");
        // Linear filtering smooths the texture, because it is drawn stretched to a scaled size.
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion cupboardTexture = new TextureRegion(tex);
        // Only shrinks the layout, never enlarges it. A design width of 600 gives a scale of 0.8.
        if (designWidth < 750.0f) {
            layoutScale = designWidth / 750.0f;
        }
        Animation.load(false, app);
        ScaledImage cupboardImage = new ScaledImage(this, cupboardTexture, centerX, centerY, 400.0f * layoutScale, 750.0f * layoutScale) {
            @Override
            public final void render(float delta) {
                // The texture is looked up by name on every frame, so drawing follows whatever the
                // asset manager currently holds for the cupboard.
                image.setTexture(CollectionScreen.this.assets.get("cupboard.png", Texture.class));
                game.batch.draw(image, bounds.x, bounds.y, bounds.width, bounds.height);
            }
        };
        addOverlay(cupboardImage);
        DebugLog.write("Collections", "game.collections.size() = " + Integer.toString(session.collections.collections.size()));
        for (int index = 0; index < session.collections.collections.size(); index++) {
            if (session.collections.getCollection(index).filled != 0) {
                boolean available;
                // File names are 1-based, so index 0 uses collection 1. All three files must be
                // present, either already in the asset manager or on disk; if any one is missing,
                // the item is skipped and logged.
                if (app.assets.contains(GameApp.imageFileName(index + 1)) && app.assets.contains(GameApp.bordersFileName(index + 1)) && app.assets.contains(GameApp.maskFileName(index + 1))) {
                    available = true;
                } else {
                    if (GameUtils.fileExists(GameApp.imageFileName(index + 1)) && GameUtils.fileExists(GameApp.bordersFileName(index + 1))) {
                        available = GameUtils.fileExists(GameApp.maskFileName(index + 1));
                    } else {
                        available = false;
                    }
                }
                if (!available) {
                    DebugLog.write("Collections", "No " + (index + 1) + " collection");
                } else {
                    // Items are laid out four per row. For index 5, x=1 and y=1, so posX = centerX
                    // - 45·scale and posY = centerY + 135·scale - 14·scale = centerY + 121·scale.
                    // Column offsets are -135, -45, 45 and 135 times the scale, and rows step down
                    // by 90·scale.
                    int x = index % 4;
                    int y = index / 4;
                    float posX = centerX + (((float) x) - 1.5f) * 90.0f * layoutScale;
                    float posY = centerY - ((((float) y) - 2.5f) * 90.0f * layoutScale) - 14.0f * layoutScale;
                    addOverlay(new CollectionItem(this, index, posX, posY, layoutScale));
                }
            }
        }
        // Only the button's position is scaled. Its 150×50 size is not.
        BaseButton levelsButton = new BaseButton(this, "windows/bonus/get", centerX, centerY - (325.0f * layoutScale), 150.0f, 50.0f) {
            @Override
            protected final void onClick() {
                CollectionScreen.this.app.showScreen(LevelScreen.class);
            }
        };
        addOverlay(levelsButton);
        // The caption's y is the button's y plus layoutScale, so it sits on the button.
        addOverlay(new TextLabel(this, GameApp.translate("Levels"), new Color(4013567), centerX, layoutScale + (centerY - (325.0f * layoutScale)), 40.0f * layoutScale, 1));
        // Shared y for the top row of dust and collected counters; the "Collected" caption sits
        // 2·scale lower.
        float rowY = centerY + (layoutScale * 290.0f);
        dustLabel = new TextLabel(this, session.dustText, limeColor, centerX - (layoutScale * 135.0f), rowY, layoutScale * 35.0f, 1);
        addOverlay(dustLabel);
        addOverlay(new ImageWidget(this, "windows/shop/dust", centerX - (layoutScale * 95.0f), rowY, 40.0f * layoutScale, 33.0f * layoutScale));
        addOverlay(new TextLabel(this, GameApp.translate("Collected"), orangeColor, centerX + (layoutScale * 100.0f), rowY - (layoutScale * 2.0f), 30.0f * layoutScale, 1));
        collectedLabel = new TextLabel(this, String.valueOf(session.collections.countCompleted()), limeColor, centerX + (layoutScale * 160.0f), rowY, layoutScale * 35.0f, 1);
        addOverlay(collectedLabel);
        mascot = new CharacterActor(this, false, layoutScale);
        addOverlay(mascot);
        // The character's cupboard animation (slot 7) loops only when it was built.
        if (mascot.animations[7] != null) {
            mascot.setAnimation(7);
            mascot.current.start(0, true);
        }
        // The help message is pushed only once, because the flag is kept on the session's
        // collections object.
        if (!session.collections.helpShown) {
            pushScreen(new MessageWindow(this, GameApp.translate("HelpCollection")));
            session.collections.helpShown = true;
        }
    }

    @Override
    public final void hide() {
        // Undoes the texture load and listener registration from show.
        app.disposeTexture("cupboard.png");
        session.removeListener(this);
    }

    @Override
    public final void render(float delta) {
        // The shared Animation clock must advance before super.render draws the character's frame.
        Animation.update(delta);
        super.render(delta);
    }

    @Override
    public final void onEvent(Event event, int param1, int param2) {
        // All other events are ignored. Both labels are rebuilt from the session, not from the
        // event parameters.
        if (event == GameEvent.mnUpdateDust) {
            dustLabel.text = session.dustText;
            collectedLabel.text = String.valueOf(session.collections.countCompleted());
        }
    }
}
