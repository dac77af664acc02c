package com.solvilix.board;

import com.badlogic.gdx.utils.JsonValue;
import java.util.HashMap;

/**
 * Coins and booster counts read from a JSON node; an absent key leaves coins at 0 and omits that
 * booster from the map rather than storing zero.
 */
public final class Wallet {
	public int coins;
	public HashMap<Booster, Integer> boosterCounts;

	Wallet(JsonValue node) {
		this.coins = 0;
		if(node.b("coins")) {
			this.coins = node.getInt("coins");
		}

		this.boosterCounts = new HashMap();
		if(node.b("LineSplash")) {
			this.boosterCounts.put(Booster.LineSplash, node.getInt("LineSplash"));
		}

		if(node.b("Shuffle")) {
			this.boosterCounts.put(Booster.Shuffle, node.getInt("Shuffle"));
		}

		if(node.b("Sword")) {
			this.boosterCounts.put(Booster.Sword, node.getInt("Sword"));
		}

		if(node.b("Rainbow")) {
			this.boosterCounts.put(Booster.Rainbow, node.getInt("Rainbow"));
		}
	}
}
