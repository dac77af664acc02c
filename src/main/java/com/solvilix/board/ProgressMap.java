/*
 * Maps each GameType to its own LevelInfo, creating one for every constant at construction. As a
 * result, getProgress returns an entry for any constant, and hasProgress is true for each of them.
 */
package com.solvilix.board;

import com.solvilix.core2.GameType;
import java.util.HashMap;

public final class ProgressMap {
	protected HashMap<GameType,LevelInfo> byType = new HashMap<GameType,LevelInfo>(); 
	
	public ProgressMap( ) {
		for (GameType type : GameType.values( ))
			byType.put(type, new LevelInfo( ));
	}
	
	public final LevelInfo getProgress(GameType type) {
		return byType.get(type);
	}
	
	public final boolean isEmpty( ) {
		return byType.isEmpty( );
	}
	
	public final boolean hasProgress(GameType type) {
		return byType.containsKey(type);
	}
}
