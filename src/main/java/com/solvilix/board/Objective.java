/*
 * Goal types: six colour indices, then nine other targets like ice and stones.
 */
package com.solvilix.board;

public enum Objective {
	Color0,
	Color1,
	Color2,
	Color3,
	Color4,
	Color5,
	Time,
	Ice,
	Stones,
	Boxes,
	Score,
	Images,
	Pearls,
	Steps,
	Chains;
}
