/*
 * Holds coin, star and boost counters, each starting at zero.
 */
package com.solvilix.board;

public final class Stats {
	public int coins = 0;
	public int starsEarned = 0;
	
	public int boostCount = 0;

	Stats( ) {
	}
}
