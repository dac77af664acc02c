/*
 * Tracks one collectible set: its slots, how many are filled, and the level range and odds used to
 * award pieces. loadFromJson reads the rules and sizes the slot grid. setFilled and nextSlot mark
 * slots by stepping around the array from the owner's offset, so the same fill count marks the
 * same slots for a given offset.
 */
package com.solvilix.board;

import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.core.BaseGame;

public final class Collection {
	Slot[] slots = new Slot[8];
	float slotCount;
	float goods;
	float percentage;
	float tries;
	public int filled = 0;
	private int step = 7;
	public int minCount = 0;
	public int maxCount = 99;
	private int slotRows = 2;
	private int slotCols = 4;
	private Collections owner;

	Collection(Collections owner) {
		this.owner = owner;
	}

	/**
	 * Expects value as four ints: minCount, maxCount, a slot count (0 or less means 8) and a
	 * divisor for percentage. A missing, wrongly sized or non-integer array returns false with the
	 * fields unchanged.
	 */
	final boolean loadFromJson(JsonValue json) {
		boolean ret = false;
		if(json != null && json.has("value")) {
			JsonValue node = json.get("value");
			if(node != null && node.type() == JsonValue.ValueType.array && node.size == 4) {
				int[] values = null;
				try {
					values = node.asIntArray();
				} catch(NumberFormatException e) {
					return false;
				} catch(Exception e) {
					return false;
				}
				minCount = values[0];
				maxCount = values[1];
				int slotCount = values[2];

				if(slotCount <= 0) {
					slotCount = 8;
				}

				slots = new Slot[slotCount];

				for(int i = 0; i < slotCount; ++i) {
					slots[i] = new Slot();
				}

				// With 8 slots the step is 5, so offset 3 fills slots 3, 0, 5, 2, 7, 4, 1, 6.
				if(slotCount % 5 == 0) {
					this.step = 7;
				} else {
					this.step = 5;
				}

				this.refreshSlots();
				switch(slotCount) {
				case 6:
					slotRows = 2;
					slotCols = 3;
					break;
				case 8:
					slotRows = 2;
					slotCols = 4;
					break;
				case 12:
					slotRows = 3;
					slotCols = 4;
					break;
				// E.g. 16 slots give 4 by 4, 9 give 3 by 3, 10 give 2 by 5, and 7 give 1 by 7.
				default:
					if(slotCount % 4 == 0 && slotCount > 4) {
						slotRows = 4;
						slotCols = slotCount / 4;
					} else if(slotCount % 3 == 0 && slotCount > 3) {
						slotRows = 3;
						slotCols = slotCount / 3;
					} else if(slotCount % 2 == 0 && slotCount > 2) {
						slotRows = 2;
						slotCols = slotCount / 2;
					} else {
						slotRows = 1;
						slotCols = slotCount;
					}
				}

				this.slotCount = slots.length;
				// Integer arithmetic: min 10, max 30 and divisor 40 give 50.
				this.percentage = 100 * (maxCount - minCount) / values[3];

				ret = true;
			}
		}
		return ret;
	}

	public final void setFilled(int filled) {
		this.filled = filled;
		this.refreshSlots();
	}

	private void refreshSlots() {
		if(slots == null || slots.length == 0) {
			return;
		}

		for(int i = 0; i < slots.length; ++i) {
			slots[i].marked = false;
		}

		int slot = owner.offset % slots.length;

		for(int i = 0; i < filled; ++i) {
			slots[slot].marked = true;
			slot += step;

			slot = slot % slots.length;
		}
	}

	public final int nextSlot() {
		if(this.isFull()) {
			return -1;
		} else {
			// Same position that refreshSlots reaches after filled steps: offset 3, step 5, 8
			// slots and filled 2 give 13 % 8 = 5.
			int nextSlot = (owner.offset + filled * step) % slots.length;
			slots[nextSlot].marked = true;

			++filled;

			return nextSlot;
		}
	}

	public final boolean isFull() {
		return slots == null?false:filled >= slots.length;
	}

	public final int getFilledCount() {
		return Math.min(filled, slots.length);
	}

	/**
	 * The collection's title: the text of the key "collectionN", N counted from 1.
	 */
	public final String getName() {
		return BaseGame.translate("collection" + (owner.collections.indexOf(this) + 1));
	}

	public final String progressText() {
		return this.getFilledCount() + "/" + slots.length;
	}
}
