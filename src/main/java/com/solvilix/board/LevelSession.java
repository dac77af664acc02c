/*
 * Holds per-level counters and stats, tied to the Game that owns them.
 */
package com.solvilix.board;

public final class LevelSession {
	public Stats stats = new Stats( );
	public int moves = 0;
	public int turns = 0;
	public int combo = 0;
	
	public Game game;
	
	public LevelSession(Game owner) {
		game = owner;		
	}	
}
