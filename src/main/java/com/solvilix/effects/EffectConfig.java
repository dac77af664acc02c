/*
 * Holds the launch settings for a burst of sprites around a base point: every field first gets
 * shared defaults, then the type picks a texture, a count and a colour set. Coins narrow the
 * spread and speed and fall faster, while fireworks keep the defaults, use five tints and spin.
 * Any other type keeps count at zero and sets no texture or colours.
 */
package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;

public final class EffectConfig {
    public final float baseX, baseY;
    final float lifetime;
    final float maxDriftX;
    float maxVelocityY;
    final float minDriftX;
    float minVelocityY;
    String texturePath;
    Color[] colors;
    boolean spinning;
    float gravity;
    float minOffset, maxOffset;
    int count, width;

    public EffectConfig(int type, float baseX, float baseY) {
        // These are design-unit values; SparkleEmitter multiplies the speeds, offsets, gravity and
        // width by the screen scale.
        width = 30;
        gravity = -800f;
        minDriftX = -200f;
        maxDriftX = 200f;
        minVelocityY = 200f;
        maxVelocityY = 1000f;
        minOffset = -200f;
        maxOffset = 200f;
        lifetime = 3f;
        this.baseX = baseX;
        this.baseY = baseY;
        if (type == EffectType.COINS) {
            count = 48;
            colors = new Color[]{Color.WHITE};
            texturePath = "windows/shop/1coin";
            spinning = false;
            width = 25;
            gravity = -1200f;
            minVelocityY = 200f;
            maxVelocityY = 600f;
            minOffset = -50f;
            maxOffset = 50f;
        } else if (type == EffectType.FIREWORKS) {
            count = 128;
            colors = new Color[]{new Color(0x00eafcff), new Color(0xffe04cff), new Color(0xff395fff), new Color(0xf462e3ff), new Color(0xfff3b6ff)};
            texturePath = "windows/shop/firework_star";
            spinning = true;
        }
    }
}
