/*
 * One place in a collection's grid, marked once a piece fills it.
 */
package com.solvilix.board;

final class Slot {
	boolean marked = false;

	Slot() {
	}
}
