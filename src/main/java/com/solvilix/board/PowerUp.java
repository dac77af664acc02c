/*
 * Four power-ups; ItemSlots stores their ordinals, 0 to 3, in Slot.kinds.
 */
package com.solvilix.board;

public enum PowerUp
{
    Sword,
    LineSplash,
    Rainbow,
    Shuffle;
}
