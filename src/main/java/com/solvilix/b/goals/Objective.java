/*
 * One countdown goal of a mission: remaining falls toward zero as matching events arrive, and
 * target is kept alongside it.
 */
package com.solvilix.b.goals;

import com.badlogic.gdx.utils.JsonValue;

public final class Objective {
	
	public TileType type;
	public int remaining;
	public int target;
	
	Objective(TileType type, int remaining, int target) {
		this.type = type;
		this.remaining = remaining;
		this.target = target;
	}
	
	Objective(JsonValue jsonObject) {
		// Expects a [type, remaining, target] string array, the triple that onLoad reads.
		String[] counts = jsonObject.asStringArray();
		type = TileType.valueOf(counts[0]);
		remaining = Integer.parseInt(counts[1]);
		target = Integer.parseInt(counts[2]);
	}
	
	final boolean isComplete() {
		return remaining <= 0;
	}

	/**
	 * Stops at zero, so extra events never push remaining negative.
	 */
	final void advance() {
		if (remaining > 0) {
			remaining--;
		}
	}
}
