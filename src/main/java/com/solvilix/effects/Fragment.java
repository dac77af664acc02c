package com.solvilix.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;
import com.solvilix.core.util.Curve;
import com.solvilix.editor.BoardScreen;

import java.util.ArrayList;

public final class Fragment {
    public final Pool<FragmentParticle> pool;

    public ArrayList<FragmentParticle>              items;

    BoardScreen                       	game;
    private final float                          speed;

    Curve                                       scaleCurve;
    Curve                                       pearlCurve;

	final float                         duration = 0.3f;

    public Fragment(final BoardScreen game) {

        pool = new Pool<FragmentParticle>() {

            @Override
            protected final FragmentParticle newObject() {
                return new FragmentParticle();
            }
        };

        items = new ArrayList<FragmentParticle>();

        this.game = game;
        // One cell per duration of time: a cell of 60 gives 200.
        speed = game.cellSize / duration;

        scaleCurve = new Curve();
        scaleCurve.addKey(0f, game.cellSize);
        scaleCurve.addKey(0.060000002f, game.cellSize * 1.4f);
        // duration is also the last key, so the scale rises to 1.4 cells at 0.06 and reaches 0 at
        // 0.3.
        scaleCurve.addKey(duration, 0f);

        pearlCurve = new Curve();
        // Keyed in cell sizes like scaleCurve, but it peaks at 1.8 cells and lasts until 0.5.
        pearlCurve.addKey(0f, game.cellSize);
        pearlCurve.addKey(0.165f, game.cellSize * 1.8f);
        pearlCurve.addKey(0.5f, 0f);
    }

    public final class FragmentParticle implements Pool.Poolable {
        public float x, y, time;
        public boolean done = true;
        public TextureRegion texture;
        public Curve	curve;

        @Override
        public void reset() {
            time = 0f;
            done = true;
        }
    }

    public void spawn(final int column, final int row, final int type) {
        final FragmentParticle	fragment = pool.obtain();

        fragment.x = game.columnToX(column + 0.5f);
        fragment.y = game.rowToY(row + 0.5f);
        fragment.time = 0f;
        fragment.done = false;

        // Types 0 to 5 index crystalSprites directly. Type 6 uses the pearl sprite with
        // pearlCurve. Types 7 to 12 go through remapFrame into bombSprites, and 13 uses the
        // rainbow sprite.
        if (type < 6) {
        	fragment.texture = game.crystalSprites[type];
        	fragment.curve = scaleCurve;
        } else if (type == 6) {
        	fragment.texture = game.pearlAreaSprite;
        	fragment.curve = pearlCurve;
        } else if (type < 13) {
        	fragment.texture = game.bombSprites[remapFrame(type)];
        	fragment.curve = scaleCurve;
        }  else if (type == 13) {
        	fragment.texture = game.rainbowSprite;
        	fragment.curve = scaleCurve;
        }
        
        items.add(fragment);
    }
    
    /**
     * Advances, draws and frees the fragments. Each is drawn centred on its cell, as wide and high
     * as its curve gives, until the curve's last key.
     */
    public void update(final float delta) {
        for (int i = items.size() - 1; i >= 0; i--) {
            final FragmentParticle fragment = items.get(i);
            fragment.time += delta;
            if (fragment.time > fragment.curve.endTime()) {
                pool.free(fragment);
                items.remove(i);
            } else {
                final float size = fragment.curve.evaluate(fragment.time);
                game.batch.draw(fragment.texture, fragment.x - size / 2f, fragment.y - size / 2f, size, size);
            }
        }
    }

    /**
     * Backwards so removals never skip an entry. free resets each particle to done.
     */
    public void clear() {
        for (int i = items.size() - 1; i >= 0; i--) {
            pool.free(items.get(i));
            items.remove(i);
        }
    }
    
    /**
     * Frames 7 to 12 shift down by 7 (7 gives 0, 12 gives 5), and all others pass through
     * unchanged.
     */
    public static int remapFrame(final int frame) {
    	
    	if ((frame > 6) && (frame < 13)) {
    		return frame - 6 - 1;	
    	} else {
    		return frame;
    	}
    }
}
