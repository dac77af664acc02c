/*
 * Event handler that owns the list of collections and awards their pieces. Rules replace the list,
 * and load restores fill counts or estimates them from completed campaign levels. Save writes the
 * offset, fill counts, goods, tries and help flag, and each campaign win may add a piece. The
 * offset is shared by every collection and fixes where filling starts; it is stored first in the
 * saved array so a reload marks the same slots.
 */
package com.solvilix.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.core2.EventType;
import com.solvilix.core2.GameType;
import com.solvilix.core2.GameHandler;
import com.solvilix.core.util.GameUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Collections extends GameHandler {
	/**
	 * 0 to 19, taken from the current second at construction; replaced by the saved value on load.
	 */
	int offset = 0;
	public ArrayList<Collection> collections = new ArrayList();
	public boolean helpShown = false;
	/**
	 * When set, the next win is ignored and the flag is cleared.
	 */
	boolean skipNext;
	public Game game;
	/**
	 * Replaced from the rules when onRules finds a pieceCost next to a collections array.
	 */
	public static int pieceCost = 69;

	Collections(Game game) {
		this.game = game;

		try {
			this.offset = (new Date()).getSeconds() % 20;
		} catch(Exception e) {
		}
	}

	/**
	 * Only rules with a collections array rebuild the list; entries that fail to load are dropped,
	 * and pieceCost is read only in that case.
	 */
	@Override
	public final void onRules(JsonValue json) {
		if(json != null) {
			if(json.type() == JsonValue.ValueType.object) {
				if(json.has("collections")) {
					JsonValue node = json.get("collections");
					if(node != null && node.type() == JsonValue.ValueType.array) {
						this.collections.clear();
						for(int i = 0; i < node.size; ++i) {
                            com.solvilix.board.Collection collection = new Collection(this);
							if(collection.loadFromJson(node.get(i))) {
								this.collections.add(collection);
							}
						}

						if(json.has("pieceCost")) {
							Collections.pieceCost = json.getInt("pieceCost");
						}
					}
				}
			}
		}
	}

	@Override
	public final boolean handles(EventType evtType) {
		switch(evtType) {
		case rules:
		case win:
		case load:
		case save:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The saved collections array is [offset, fill count per collection]; extra values, or
	 * collections beyond the array, are ignored. Without that array progress is estimated below;
	 * goods, tries and the help flag are read in both cases.
	 */
	@Override
	public final void onLoad(JsonValue json) {
		if(json != null) {
			if(json.type() == JsonValue.ValueType.object) {
				readCollections: {
					if(json.has("collections")) {
						JsonValue node = json.get("collections");
						if(node != null && node.type() == JsonValue.ValueType.array) {
							int[] values = null;
							try {
								values = node.asIntArray();
							} catch(NumberFormatException e) {
								break readCollections;
							} catch(Exception e) {
								break readCollections;
							}
							this.offset = values[0];

							for(int i = 0; i < values.length - 1 && i < this.collections.size(); ++i) {
								this.collections.get(i).setFilled(values[i + 1]);
							}
						}
					} else {
						// no saved progress: estimate it from the completed campaign levels
						boolean[] levels = this.game.levelStore.getProgress(GameType.gtCampaing).completed;
						int count = 0;

						int i;
						for(i = 0; i < levels.length; ++i) {
							if(levels[i]) {
								++count;
							}
						}

						// Collections whose minCount is above the completed count stay untouched.
						// Past maxCount they get all but one to three slots; in range, that amount
						// is scaled by progress. E.g. 8 slots, random 2, min 10, max 30 and 20
						// completed give 6 * 10 / 20 = 3.
						for(i = 0; i < this.collections.size(); ++i) {
                            com.solvilix.board.Collection collection = this.collections.get(i);
							if(collection.minCount <= count) {
								if(collection.maxCount < count) {
									collection.setFilled(collection.slots.length - MathUtils.random(1, 3));
								} else {
									collection.setFilled((collection.slots.length - MathUtils.random(1, 3)) * (count - collection.minCount) / (collection.maxCount - collection.minCount));
								}
							}
						}
					}
				}

				if(json.has("goods")) {
					JsonValue node = json.get("goods");
					if(node.isArray()) {
						int[] values = node.asIntArray();

						for(int i = 0; i < values.length && i < this.collections.size(); ++i) {
							this.collections.get(i).goods = (float)values[i];
						}
					}
				}

				if(json.has("tries")) {
					JsonValue node = json.get("tries");
					if(node.isArray()) {
						int[] values = node.asIntArray();

						for(int i = 0; i < values.length && i < this.collections.size(); ++i) {
							this.collections.get(i).tries = (float)values[i];
						}
					}
				}

				JsonValue helpNode;
				if((helpNode = json.get("helpShowedCollections")) != null && helpNode.isBoolean()) {
					this.helpShown = helpNode.asBoolean();
				}

			}
		}
	}

	/**
	 * Null for an out-of-range index instead of throwing.
	 */
	public final Collection getCollection(int index) {
		return this.collections != null && index >= 0 && index < this.collections.size()?this.collections.get(index):null;
	}

	/**
	 * Goods and tries are rounded up to ints as they are written.
	 */
	@Override
	public final void onSave(JsonValue json) {
		JsonValue node = new JsonValue(JsonValue.ValueType.array);
		JsonValue childNode = new JsonValue(this.offset);
		node.child = childNode;

		for(int i = 0; i < this.collections.size(); ++i) {
			childNode.next = new JsonValue(this.collections.get(i).getFilledCount());
			childNode = childNode.next;
		}

		GameUtils.addChild(json, "collections", node);
		int[] goods = new int[this.collections.size()];
		int[] tries = new int[this.collections.size()];

		for(int i = 0; i < this.collections.size(); ++i) {
			goods[i] = MathUtils.ceil(this.collections.get(i).goods);
			tries[i] = MathUtils.ceil(this.collections.get(i).tries);
		}

		GameUtils.addChild(json, "goods", GameUtils.fromIntArray(goods));
		GameUtils.addChild(json, "tries", GameUtils.fromIntArray(tries));
		GameUtils.addChild(json, "helpShowedCollections", this.helpShown);
	}

	/**
	 * Acts only on campaign wins from level index 7 on. At index 7 with the first collection
	 * empty, that collection gets a piece. Otherwise one collection whose range covers index + 1
	 * is picked at random; its tries rise by one, and a piece is found with chance (slotCount -
	 * goods) / (percentage - tries). E.g. 8 slots, 2 goods, percentage 50 and tries 19 give 6 /
	 * 31, about 0.19.
	 */
	@Override
	public final void onWin() {
		if(this.skipNext) {
			this.skipNext = false;
		} else if(this.collections != null && !this.collections.isEmpty() && this.game != null && this.game.currentLevel != null && this.game.currentLevel.type == GameType.gtCampaing) {
            com.solvilix.board.Collection collection = this.collections.get(0);
			if(this.game.currentLevel.index >= 7) {
				// on level 7 the first collection gets its first piece
				if(this.game.currentLevel.index == 7 && collection.getFilledCount() == 0) {
					int slot = collection.nextSlot();
					if (slot != -1) {
						// This piece skips the goods and tries bookkeeping, and its event carries
						// the slot as well.
						this.game.fireWithArgs(GameEvent.mnFoundPiece, 0, slot);
					}
				} else {
					HashMap map = new HashMap();
					for(int i = 0; i < this.collections.size(); ++i) {
                        com.solvilix.board.Collection value = this.collections.get(i);
						if(this.game.currentLevel.index + 1 >= value.minCount && this.game.currentLevel.index + 1 <= value.maxCount) {
							map.put(i, value);
						}
					}

					if(!map.isEmpty()) {
						Object[] object = map.entrySet().toArray();
						Map.Entry<Integer, Collection> m = (Map.Entry)object[Game.randomInt(object.length)];
						if(m != null) {
							int key = m.getKey();
                            com.solvilix.board.Collection value = m.getValue();

							boolean found = false;

                            if(!value.isFull()) {
								if(!value.isFull()) {
									++value.tries;
									if(MathUtils.random() < (value.slotCount - value.goods) / (value.percentage - value.tries)) {
										++value.goods;
										value.nextSlot();
										found = true;
									}
								}

								if(found) {
									this.game.fireWith(GameEvent.mnFoundPiece, key);
								}
                            }
						}
					}
				}
			}

		}
	}

	public final int countCompleted() {
		int completed = 0;
		for(int i = 0; i < this.collections.size(); ++i) {
			if(this.collections.get(i).isFull()) {
                completed++;
			}
		}

		return completed;
	}

	public static int getPieceCost() {
		return pieceCost;
	}
}
