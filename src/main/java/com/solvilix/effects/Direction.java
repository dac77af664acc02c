package com.solvilix.effects;

/**
 * Directions a ParticleEmitter particle can fly in. They are compared with int parameters, so they
 * are int constants; the values only need to be distinct.
 */
public final class Direction {
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;
    public static final int NONE = 5;
    public static final int TARGET = 6;

    private Direction() {
    }
}
