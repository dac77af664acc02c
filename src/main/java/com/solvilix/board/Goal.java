/*
 * Pairs an objective type with a count for one level goal.
 */
package com.solvilix.board;

public final class Goal {
	public Objective type;
	public int count;

	public Goal(Objective objective, int count) {
		this.type = objective;
		this.count = count;
	}
}
