/*
 * Fixed table of thirteen reaction labels, from combination names to like feedback.
 */
package com.solvilix.core;

public final class Reactions {
    public final static String[] labels = new String[]{"Great", "Single Bomb", "Line exchange", "Double bomb", "Line X Bomb", "Line X Rainbow",
            "Bomb X Rainbow", "Rainbow X Rainbow", "Grrr", "Offer like", "Like", "Like_later", "Dislike"};
}
