/*
 * Reward kinds, keyed by constant name in saved and rule reward maps.
 */
package com.solvilix.b.goals;

public enum ResourceType {
	Gold,
	Dust,
	Tool0,
	Tool1,
	Tool2,
	Tool3,
	Piece,
}
