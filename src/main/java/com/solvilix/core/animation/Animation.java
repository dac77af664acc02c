/*
 * Holds sprite animations as per-frame vertex arrays and draws them through a libGDX Batch. The
 * texture, the texture name, the current AnimationData and the refresh timer are static and shared
 * by every instance. The static side works in a set order: load picks the day or night texture and
 * data into current, and update re-reads the texture for five seconds after that. Each instance
 * keeps its own frames and playback time. start sets the first frame and whether it loops, draw
 * advances time and picks a frame at 36 frames per second, and slice and reflect derive variants
 * from an existing animation.
 */
package com.solvilix.core.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.solvilix.game.GameApp;

public final class Animation {
    /**
     * Each constructor call and each update during a refresh replace this, so every instance draws
     * with whichever texture was set last.
     */
    public static Texture texture;
    private static String textureName = "anim.png";
    private static float refreshTime = 0.0F;
    // While set, the texture is fetched again from the asset manager until refreshTime runs out.
    private static boolean refreshing = false;
    static AssetManager assetManager;
    private static AnimationData dayData;
    private static AnimationData nightData;
    public static AnimationData current;
    /**
     * Seconds since the last start, advanced only inside draw.
     */
    private float time = 0.0F;
    /**
     * Set by currentFrame once a non-looping animation runs past its last frame; draw then keeps
     * showing the last frame.
     */
    public boolean finished = false;
    /**
     * Five floats per vertex: x, y, packed color, u, v. This is the layout handed straight to
     * Batch.draw.
     */
    public float[][] frames;

    /**
     * Works in place: each vertex x becomes axis - x, so with axis 100 an x of 30 becomes 70. Only
     * every fifth float changes, so color and texture coordinates stay the same.
     */
    public final Animation reflect(float axis) {
        for (int frame = 0; frame < frames.length; frame++) {
            for (int offset = 0; offset < frames[frame].length; offset += 5) {
                this.frames[frame][offset] = axis - this.frames[frame][offset];
            }
        }

        return this;
    }


    /**
     * Only slice calls this, and slice fills frames itself.
     */
    private Animation() {
    }

    // Source vertices are (x, y, u, v); the result adds the packed color as (x, y, color, u, v).
    Animation(float[][] source, Texture atlas, float scale, float offsetX, float offsetY) {
        texture = atlas;
        this.frames = new float[source.length][];
        // One packed white color for every vertex, so the texture is drawn untinted.
        float color = Color.WHITE.toFloatBits();

        for (int frame = 0; frame < source.length; frame++) {
            // Four source floats per vertex, so 16 source floats give 4 vertices and a 20-float
            // frame.
            int vertexCount = source[frame].length / 4;
            this.frames[frame] = new float[vertexCount * 5];

            for (int vertex = 0; vertex < vertexCount; vertex++) {
                this.frames[frame][vertex * 5] = source[frame][vertex * 4] * scale + offsetX;
                this.frames[frame][vertex * 5 + 1] = source[frame][vertex * 4 + 1] * scale + offsetY;
                this.frames[frame][vertex * 5 + 2] = color;
                this.frames[frame][vertex * 5 + 3] = source[frame][vertex * 4 + 2];
                this.frames[frame][vertex * 5 + 4] = source[frame][vertex * 4 + 3];
            }
        }
    }

    /**
     * Both bounds are inclusive, so slice(2, 4) keeps frames 2, 3 and 4. The new instance starts
     * at time 0, set to loop.
     */
    public final Animation slice(int from, int to) {
        Animation part = new Animation();
        part.frames = new float[to - from + 1][];
        // Copies references to the frame arrays, so the slice shares vertex data with this
        // animation and a reflect on either one changes both.
        System.arraycopy(this.frames, from, part.frames, 0, to + 1 - from);
        return part;
    }

    public final void draw(Batch batch, float delta) {
        // The last frame is what a finished animation keeps showing.
        int frame = this.frames.length - 1;
        if (!this.finished) {
            this.time += delta;
            frame = this.currentFrame();
        }

        batch.draw(texture, this.frames[frame], 0, this.frames[frame].length);
    }

    public final int currentFrame() {
        // At 36 frames per second, a time of 0.5 gives 18 elapsed frames.
        float elapsedFrames = this.time * 36.0F;
        int frame;
        // With 10 frames and startFrame 3, a non-looping run reaches 3 + 7 = 10 at 7 elapsed
        // frames, so it holds frame 9 and sets finished. A looping run wraps instead: (7 + 3) % 10
        // = 0.
        if (!this.loop && MathUtils.floor(elapsedFrames) + this.startFrame >= this.frames.length) {
            frame = this.frames.length - 1;
            this.finished = true;
        } else {
            frame = (MathUtils.floor(elapsedFrames) + this.startFrame) % this.frames.length;
        }

        return frame;
    }

    private int startFrame = 0;
    private boolean loop = true;
    /**
     * Resets playback. firstFrame shifts the frame count, so a looping animation wraps back to
     * frame 0, not to firstFrame.
     */
    public final void start(int firstFrame, boolean looping) {
        this.time = 0.0F;
        this.finished = false;
        this.startFrame = firstFrame;
        this.loop = looping;
    }

    /**
     * Each data set is parsed on its first load only and cached. A cached set keeps the texture it
     * was built with, and createAnimation writes that texture into the static field, so the
     * refresh below re-reads the texture by name.
     */
    public static void load(boolean night, GameApp game) {
        assetManager = game.assets;
        if (!night) {
            textureName = "anim.png";
            Texture dayTexture = game.loadTexture(textureName);
            dayTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            if (dayData == null) {
                // 8 and 6 are the numbers of animations read from each file.
                dayData = new AnimationData(Gdx.files.internal("animation.dat"), dayTexture, game.loader.decompressor, 8);
            }

            current = dayData;
        } else {
            textureName = "night.png";
            Texture nightTexture = game.loadTexture(textureName);
            nightTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            if (nightData == null) {
                nightData = new AnimationData(Gdx.files.internal("animation-night.dat"), nightTexture, game.loader.decompressor, 6);
            }

            current = nightData;
        }

        // Opens a 5-second window during which every update call fetches the texture again from
        // the asset manager.
        refreshing = true;
        refreshTime = 5.0F;
    }

    public static void update(float delta) {
        if (refreshing) {
            // load must run first, so that assetManager is set and textureName is a texture that
            // manager has loaded.
            texture = assetManager.get(textureName, Texture.class);
            refreshTime -= delta;
            if (refreshTime < 0.0F) {
                refreshing = false;
            }
        }
    }

}
