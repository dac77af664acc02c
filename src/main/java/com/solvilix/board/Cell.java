/*
 * Holds the state of one board cell: its type, colour, kind, blockers, match flags and two
 * animation curves. The spec constructor turns a level cell description into this state, and the
 * predicates isFree, isMatchable, isMovable and isBlocked decide what Board may swap, match or
 * drop. Animation is built by startAnimation and moveBy appending keys to the curves, and is read
 * back through getRemainingTime.
 */
package com.solvilix.board;

import com.solvilix.core.util.Curve;

public class Cell {

	/**
	 * Divisor that turns startAnimation's pixel offsets into curve key positions.
	 */
	static float pixelsPerCell = 10f;
	boolean columnMatch = false;
	boolean rowMatch = false;
	boolean matched = false;
	boolean nearMatch = false;
	/**
	 * 1 at rest; Board.markCell sets 0 on matched cells and Board.resetCells restores 1.
	 */
	int state = 1;
	public float animationTime;
	int lastColumn = -1;
	int prevKind;
	public int kind;
	boolean blocked;
	public boolean animating;
	public Curve positionCurve;
	Curve offsetCurve;
	boolean falling;
	boolean wasSwapped;
	boolean highlighted;
	/**
	 * Set on the cell of a run of five (rainbowBonus) or four (lineBonus) that turns into a special;
	 * cleared by Board.resetCells.
	 */
	boolean rainbowBonus;
	boolean lineBonus;
	public int cellType;
	public boolean enabled;
	public boolean exists;
	public int rowBlock;
	public int columnBlock;
	public int layers;
	public int delay;
	public boolean empty;
	public int colorIndex;

	public Cell() {
		this.prevKind = Kind.PLAIN;
		this.kind = Kind.PLAIN;

		this.blocked = false;
		this.animating = false;
		this.positionCurve = new Curve();
		this.offsetCurve = new Curve();
		this.wasSwapped = false;
		this.highlighted = false;
		this.cellType = CellKind.NORMAL;
	}

	/**
	 * The first matching case wins: empty, then stone, then pearl, then uncoloured, then coloured.
	 * A row or column block re-enables the cell, and a non-existent cell is always disabled
	 * because that check runs last. E.g. an uncoloured spec with a columnBlock ends enabled, while
	 * the same spec with exists false ends disabled.
	 */
	public Cell(CellSpec spec, float chance) {
		this();
		if(spec.empty) {
			this.enabled = false;
			this.empty = true;
			this.cellType = CellKind.NORMAL;
		} else if(spec.stone) {
			this.enabled = true;
			this.empty = false;
			this.cellType = CellKind.STONE;
		} else if(spec.pearl) {
			this.enabled = true;
			this.empty = false;
			this.cellType = CellKind.COLLECTIBLE;
		} else if(!spec.colored) {
			this.enabled = false;
			this.empty = false;
			this.cellType = CellKind.NORMAL;
		} else {
			this.enabled = true;
			this.empty = false;
			this.cellType = CellKind.NORMAL;
			if(spec.randomColor) {
				// Only coloured specs get a colour here; every other cell keeps colorIndex 0.
				this.colorIndex = Game.randomColor(chance);
			} else {
				this.colorIndex = spec.colorIndex;
			}
		}

		this.kind = Kind.PLAIN;
		this.prevKind = Kind.PLAIN;
		this.exists = spec.exists;
		this.rowBlock = spec.rowBlock;
		this.columnBlock = spec.columnBlock;
		if(this.rowBlock != 0 || this.columnBlock != 0) {
			this.enabled = true;
		}

		this.layers = spec.layers;
		this.delay = spec.delay;
		if(!this.exists) {
			this.enabled = false;
		}

		this.state = 1;
	}

	final boolean canFall() {
		return !this.isBlocked() && this.enabled && this.falling && this.exists;
	}

	final boolean isBlocked() {
		return this.empty || this.delay > 0 || this.rowBlock != 0 || this.columnBlock != 0 || !this.exists;
	}

	/**
	 * Unlike isMatchable, RAINBOW, STONE and COLLECTIBLE cell types pass, so specials can still be swapped.
	 */
	public final boolean isFree() {
		return this.exists && this.enabled && !this.empty && this.delay <= 0 && this.rowBlock == 0 && this.columnBlock == 0;
	}

	public final boolean isMatchable() {
		return this.exists && this.enabled && !this.empty && this.cellType != CellKind.RAINBOW && this.rowBlock == 0 && this.columnBlock == 0 && this.cellType != CellKind.STONE && this.cellType != CellKind.COLLECTIBLE;
	}

	public final boolean isMovable() {
		return !this.empty && this.enabled && this.cellType != CellKind.RAINBOW && this.rowBlock == 0 && this.columnBlock == 0 && this.cellType != CellKind.STONE && this.cellType != CellKind.COLLECTIBLE && this.exists;
	}

	public final float getRemainingTime() {
		// Distance left on the offset curve, its end value minus its value at animationTime, or 0
		// when not animating.
		return this.animating?this.offsetCurve.endValue() - this.offsetCurve.evaluate(this.animationTime):0.0F;
	}

	/**
	 * Adds two keys: one at offset / pixelsPerCell with no change, then one at (offset + length) /
	 * pixelsPerCell with the offset curve raised by length. E.g. offset 20 and length 30 give keys
	 * at 2.0 and 5.0, the second 30 above the first.
	 */
	final void startAnimation(int offset, int length) {
		this.animating = true;
		this.moveBy((float)offset / pixelsPerCell, 0.0F, 0.0F);
		this.moveBy((float)(offset + length) / pixelsPerCell, 0.0F, (float)length);
	}

	/**
	 * Each key adds its delta to the curve's current end value, so successive calls accumulate.
	 */
	final void moveBy(float position, float deltaPosition, float deltaOffset) {
		this.positionCurve.addKey(position, this.positionCurve.endValue() + deltaPosition);
		this.offsetCurve.addKey(position, this.offsetCurve.endValue() + deltaOffset);
	}

	public final boolean isSpecial() {
		return this.cellType == CellKind.BOMB || this.cellType == CellKind.LINE_H;
	}

	/**
	 * Turns the cell back to NORMAL; a delay absorbs the hit by dropping by one, otherwise a layer
	 * is removed if any remain and the cell is disabled.
	 */
	public final void consume() {
		this.cellType = CellKind.NORMAL;
		if(this.delay > 0) {
			--this.delay;
		} else {
			if(this.layers > 0) {
				--this.layers;
			}

			this.enabled = false;
		}
	}

	/**
	 * True for movable cells as well as for blocked, rainbow or collectible ones.
	 */
	public final boolean isLocked() {
		return this.isMovable() || this.rowBlock != 0 || this.columnBlock != 0 || this.cellType == CellKind.RAINBOW || this.cellType == CellKind.COLLECTIBLE;
	}

	/**
	 * Exchanges the curve objects rather than their values, so each cell carries the other's
	 * animation.
	 */
	final void swapPositions(Cell tile) {
		Curve c = tile.positionCurve;
		tile.positionCurve = this.positionCurve;
		this.positionCurve = c;

		c = tile.offsetCurve;
		tile.offsetCurve = this.offsetCurve;
		this.offsetCurve = c;
	}

	final void resetAnimation() {
		this.animationTime = 0.0F;
		this.positionCurve.clear();
		this.offsetCurve.clear();
	}

	/**
	 * Placeholder for positions outside the level grid; with exists false, isFree, isMatchable,
	 * isMovable and canFall all return false.
	 */
	static Cell createEmpty() {
		Cell cell = new Cell();
		cell.exists = false;
		return cell;
	}

	public static final class Kind {
		public static final int PLAIN = 1;
		public static final int TIME = 2;
		public static final int COIN = 3;
		public static final int BEE = 4;
		public static final int CANDY = 5;
		private static final int[] values = {PLAIN, TIME, COIN, BEE, CANDY};

		/**
		 * Returns a copy so callers cannot change the shared array.
		 */
		public static int[] values() {
			return values.clone();
		}

		protected Kind() {
		}
	}
}
