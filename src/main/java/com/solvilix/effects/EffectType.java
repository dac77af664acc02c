package com.solvilix.effects;

/**
 * The burst presets of EffectConfig. They are compared with an int parameter, so they are int
 * constants. Purchases and prizes burst in fireworks, the treasure chest in coins.
 */
public final class EffectType {
    public static final int COINS = 1;
    public static final int FIREWORKS = 2;

    private EffectType() {
    }
}
