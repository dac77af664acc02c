/*
 * Identifies a level by game type and zero-based index. toString writes the type ordinal and index
 * + 1, adding Game.e01Setting for the first three campaign levels. matches compares both fields.
 */
package com.solvilix.board;

import com.solvilix.core2.GameType;

public final class LevelId {
	public GameType type;
	public int index;
	
	public LevelId(GameType levelType, int levelIndex) {
		type = levelType;
		index = levelIndex;
	}
	
	@Override
	public final String toString( ) {
		return ((type == GameType.gtCampaing) && (index < 3)) ? (type.ordinal( ) + " " + Integer.toString(index + 1) + " " + Game.e01Setting) : (type.ordinal( ) + " " + Integer.toString(index + 1));
	}
	
	public final boolean matches(GameType levelType, int levelIndex) {
		return (type == levelType) && (index == levelIndex);
	}
}
