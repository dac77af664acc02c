package com.solvilix.game;

import com.solvilix.board.Game;

import java.util.HashMap;

final class LevelHelpLoader {
	LevelHelpLoader(Game data) {
		this.data = data;
	}
	final void addLevelHelp(int level, int add) {
		Game data = this.data;
		int levelIndex = level - 1;
		int helpIndex = add - 1;
		String helper = GameApp.translate("level" + level + "_help" + add);
		if (!data.helpTexts.containsKey(levelIndex))
			data.helpTexts.put(levelIndex, new HashMap<Integer, String>());
		data.helpTexts.get(levelIndex).put(helpIndex, helper);
	}
	Game data;
}
