package com.solvilix.effects;

/**
 * The burst presets of EffectConfig. They are compared with an int parameter, so they are int
 * constants. CELEBRATION (purchases and prizes) is the firework burst and SPARKLE (the treasure
 * chest) the coin burst.
 */
public final class EffectType {
    public static final int COINS = 1;
    public static final int FIREWORKS = 2;
    public static final int CELEBRATION = FIREWORKS;
    public static final int SPARKLE = COINS;

    private EffectType() {
    }
}
