/*
 * Plays a 57-frame intro animation from the shared atlas, then switches to LevelScreen. show()
 * resolves every frame region by name, resets the clock and touch flag, opens its own SpriteBatch
 * and takes input; render() turns elapsed time into a frame index and draws that frame centered on
 * the window at its native pixel size. A tap speeds playback, and hide() disposes the batch that
 * show() created, so show() must run before each render() sequence.
 */
package com.solvilix.editor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.solvilix.screen.SceneManager;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;

public class SplashScreen extends SceneManager implements InputProcessor, Screen {
    private final GameApp app;
    private final Game profile;
    /**
     * Filled in show() in the same order as frameNames, so frames[i] is the region for
     * frameNames[i].
     */
    private com.badlogic.gdx.graphics.g2d.TextureRegion[] frames;
    /**
     * A fresh SpriteBatch projects onto the window in pixels, which is why render() centers frames
     * against Gdx.graphics width and height rather than the 480 design viewport.
     */
    private SpriteBatch spriteBatch;
    /**
     * Seconds of playback, scaled by five once touched is set.
     */
    private float time = 0.0f;
    private String[] frameNames = new String[]{
        "splash/init_animation0001", "splash/init_animation0002", "splash/init_animation0003", "splash/init_animation0004", "splash/init_animation0005", "splash/init_animation0006",
        "splash/init_animation0007", "splash/init_animation0008", "splash/init_animation0009", "splash/init_animation0010", "splash/init_animation0011", "splash/init_animation0012",
        "splash/init_animation0013", "splash/init_animation0014", "splash/init_animation0015", "splash/init_animation0016", "splash/init_animation0017", "splash/init_animation0018",
        "splash/init_animation0019", "splash/init_animation0020", "splash/init_animation0021", "splash/init_animation0022", "splash/init_animation0023", "splash/init_animation0024",
        "splash/init_animation0025", "splash/init_animation0026", "splash/init_animation0027", "splash/init_animation0028", "splash/init_animation0029", "splash/init_animation0030",
        "splash/init_animation0031", "splash/init_animation0032", "splash/init_animation0033", "splash/init_animation0034", "splash/init_animation0035", "splash/init_animation0036",
        "splash/init_animation0037", "splash/init_animation0038", "splash/init_animation0039", "splash/init_animation0040", "splash/init_animation0041", "splash/init_animation0042",
        "splash/init_animation0043", "splash/init_animation0044", "splash/init_animation0045", "splash/init_animation0046", "splash/init_animation0047", "splash/init_animation0048",
        "splash/init_animation0049", "splash/init_animation0050", "splash/init_animation0051", "splash/init_animation0052", "splash/init_animation0053", "splash/init_animation0054",
        "splash/init_animation0055", "splash/init_animation0056", "splash/init_animation0057"
    };
    /**
     * Package-private and read only by render().
     */
    boolean touched;

    public SplashScreen(GameApp game) {
        this.app = game;
        this.profile = game.state;
    }

    @Override
    public final void show() {
        this.assets = this.app.assets;
        this.atlas = this.app.atlas;
        this.updateViewport(480.0f);
        this.frames = new com.badlogic.gdx.graphics.g2d.TextureRegion[this.frameNames.length];
        for (int i = 0; i < this.frameNames.length; ++i) {
            this.frames[i] = this.atlas.findRegion(this.frameNames[i]);
        }
        // Restarts the animation from frame 0 each time the screen is shown.
        this.time = 0.0f;
        this.spriteBatch = new SpriteBatch();
        // touched is cleared each time show() runs, so the speed-up does not carry over to the next
        // showing.
        this.touched = false;
        com.badlogic.gdx.Gdx.input.setInputProcessor(this);
    }

    @Override
    public final void render(float delta) {
        float width = com.badlogic.gdx.Gdx.graphics.getWidth();
        float height = com.badlogic.gdx.Gdx.graphics.getHeight();
        // A touch plays the animation five times faster
        if (this.touched) {
            this.time += 5.0f * delta;
        } else {
            this.time += delta;
        }
        // At 15 frames per second the 57 frames last 3.8 seconds, or 0.76 seconds when touched; a
        // time of 1.0 gives frame 15.
        int frame = (int)(this.time * 15.0f);
        this.spriteBatch.begin();
        if (frame < this.frameNames.length) {
            // Each frame is offset by half the gap between the screen size and its region width and height.
            this.spriteBatch.draw(this.frames[frame], (width - this.frames[frame].getRegionWidth()) / 2.0f, (height - this.frames[frame].getRegionHeight()) / 2.0f, this.frames[frame].getRegionWidth(), this.frames[frame].getRegionHeight());
        } else {
            // Reached once the frame index passes the last frame, at index 57; end() below still
            // runs on that frame.
            this.app.showScreen(LevelScreen.class);
        }
        this.spriteBatch.end();
    }

    @Override
    public final void hide() {
        this.spriteBatch.dispose();
    }

    @Override
    public final boolean touchDown(int x, int y) {
        return false;
    }

    @Override
    public final boolean touchUp(int x, int y) {
        // Only this callback sets touched, and only show() clears it. It still returns false.
        this.touched = true;
        return false;
    }

    @Override
    public final boolean touchDragged(int x, int y) {
        return false;
    }
}
