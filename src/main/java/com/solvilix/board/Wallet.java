/*
 * Reads a player's coins and booster stock from a JSON node. A missing coins key leaves 0, and a
 * missing booster key leaves that booster out of the map rather than storing 0.
 */
package com.solvilix.board;

import com.badlogic.gdx.utils.JsonValue;
import java.util.HashMap;

public final class Wallet {
	public int coins;
	public HashMap<PowerUp, Integer> boosterCounts;

	Wallet(JsonValue node) {
		this.coins = 0;
		if(node.has("coins")) {
			this.coins = node.getInt("coins");
		}

		this.boosterCounts = new HashMap();
		if(node.has("LineSplash")) {
			this.boosterCounts.put(PowerUp.LineSplash, node.getInt("LineSplash"));
		}

		if(node.has("Shuffle")) {
			this.boosterCounts.put(PowerUp.Shuffle, node.getInt("Shuffle"));
		}

		if(node.has("Sword")) {
			this.boosterCounts.put(PowerUp.Sword, node.getInt("Sword"));
		}

		if(node.has("Rainbow")) {
			this.boosterCounts.put(PowerUp.Rainbow, node.getInt("Rainbow"));
		}
	}
}
