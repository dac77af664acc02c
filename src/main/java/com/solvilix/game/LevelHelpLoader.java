/*
 * Fills Game.helpTexts, keyed by zero-based level and then zero-based help index, from one-based
 * numbers: level 2 help 3 stores the translation of level2_help3 at [1][2], and a repeated pair
 * overwrites the earlier text.
 */
package com.solvilix.game;

import com.solvilix.board.Game;

import java.util.HashMap;

final class LevelHelpLoader {
	LevelHelpLoader(Game data) {
		this.data = data;
	}
	final void addLevelHelp(int level, int help) {
		int levelIndex = level - 1;
		int helpIndex = help - 1;
		String text = GameApp.translate("level" + level + "_help" + help);
		if (!data.helpTexts.containsKey(levelIndex))
			data.helpTexts.put(levelIndex, new HashMap<Integer, String>());
		data.helpTexts.get(levelIndex).put(helpIndex, text);
	}
	Game data;
}
