/*
 * Tracks the player's missions, each a LevelProgress holding Objective counters plus a reward map,
 * and drives them from game events. A rules load through onRules supplies test templates, the
 * per-category config and the cooldown. generateMissions seeds missions from the templates, while
 * refillMissions adds one mission per elapsed cooldown and prefers categories that no current
 * mission covers. Board touches count down matching objectives, wins close finish-level
 * objectives, and the list round-trips through onSave and onLoad. The static missionCooldown is
 * shared by every instance, so a rules load changes it for all of them.
 */
package com.solvilix.b.goals;

import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.board.EffectKind;
import com.solvilix.board.Game;
import com.solvilix.board.Cell;
import com.solvilix.core.util.GameUtils;
import com.solvilix.core.util.WeightedJson;
import com.solvilix.core2.EventType;
import com.solvilix.core2.GameType;
import com.solvilix.core2.GameHandler;

import java.util.ArrayList;
import java.util.HashMap;

public final class MissionManager extends GameHandler {

	private Game gameData;
	
	private JsonValue missionConfig;
	/**
	 * Length of one refill period, in the same units as contextTime; a whole-number missionTimer
	 * value in the rules replaces it.
	 */
	public static long missionCooldown = 21600;
	public long missionTimer;
	/**
	 * The contextTime at which the latest mission was added; refill and cooldown math measure from
	 * here, and the value is saved and restored.
	 */
	public int lastMissionStart;
	public String stateName;
	
	/**
	 * Active missions; refillMissions stops adding at four.
	 */
	public ArrayList<LevelProgress> missions;
	/**
	 * Templates from the rules' test array, used only by generateMissions.
	 */
	private ArrayList<MissionTemplate> testTemplates;
	/**
	 * Scratch map rebuilt for each refill pick; it holds only the categories that no current
	 * mission covers.
	 */
	private HashMap<MissionType, Float> weights;
	
	public MissionManager(Game game) {
		gameData = game;
		missions = new ArrayList<LevelProgress>();
		testTemplates = new ArrayList<MissionTemplate>();
		weights = new HashMap<MissionType, Float>();
	}
	
	@Override
	public boolean handles(EventType event) {
		// Seven event kinds reach this handler; any other returns false.
		switch (event) {
		case play:
		case win:
		case fail:
		case touch:
		case load:
		case save:
		case rules:
			return true;
		}
		return false;
	}
	
	@Override
	public void onPlay() {
		for (int i = 0; i < missions.size(); i++) {
			LevelProgress mission = missions.get(i);
		}
	}
	
	/**
	 * A finish-level objective keeps its level in remaining, which the missions window shows,
	 * until the campaign has been won up to that level; then it is complete.
	 */
	@Override
	public void onWin() {
		int reached = gameData.levelStore.getProgress(GameType.gtCampaing).firstUnfinished();
		for (int i = 0; i < missions.size(); i++) {
			LevelProgress mission = missions.get(i);
			for (Objective objective : mission.pieces) {
				// For a finish-level objective, remaining holds a campaign level rather than a
				// count: with firstUnfinished 35 or more, an objective at 35 closes and one at 45
				// stays open.
				if (objective.type == TileType.FinishLevel && reached >= objective.remaining) {
					objective.remaining = 0;
				}
			}
		}
	}
	
	@Override
	public void onTouch(int effID, Cell tile) {
		// Every incomplete objective of every mission sees the touch, so one effect can advance
		// several missions at once.
		for (int missionIndex = 0; missionIndex < missions.size(); missionIndex++) {
			LevelProgress mission = missions.get(missionIndex);
			for (int i = 0; i < mission.pieces.size(); i++) {
				Objective objective = mission.pieces.get(i);
				if (!objective.isComplete()) {
					switch (objective.type) {
					case Bomb:
						if (effID == EffectKind.BOMB) {
							objective.advance();
						} else if (effID == EffectKind.BIG_BOMB) {
							// A big bomb counts as two bombs, clamped at zero: remaining 1 becomes
							// 0, not -1.
							objective.remaining = objective.remaining - 2;
							if (objective.remaining < 0) {
								objective.remaining = 0;
							}
						}
						break;
					case Lightning:
						// Horizontal and vertical line effects both count toward a lightning
						// objective.
						if (effID == EffectKind.H_LINE) {
							objective.advance();
						} else if (effID == EffectKind.V_LINE) {
							objective.advance();
						}
						break;
					case Rainbow:
						if (effID == EffectKind.RAINBOW) {
							objective.advance();
						}
						break;
					case Chain:
						if (effID == EffectKind.CHAIN) {
							objective.advance();
						}
						break;
					case Box:
						if (effID == EffectKind.BOX) {
							objective.advance();
						}
						break;
						
					// Each CrystalN type advances once per matched tile whose colorIndex is N; the
					// star and ice types share the color 0 test.
					case Crystal0:
					case DayStar:
					case NightStar:
					case Star:
					case Ice:
						if (effID == EffectKind.MATCH) {
							if (tile.colorIndex == 0) {
								objective.advance();
							}
						}
						break;
					case Crystal1:
						if (effID == EffectKind.MATCH) {
							if (tile.colorIndex == 1) {
								objective.advance();
							}
						}
						break;
					case Crystal2:
						if (effID == EffectKind.MATCH) {
							if (tile.colorIndex == 2) {
								objective.advance();
							}
						}
						break;
					case Crystal3:
						if (effID == EffectKind.MATCH) {
							if (tile.colorIndex == 3) {
								objective.advance();
							}
						}
						break;
					case Crystal4:
						if (effID == EffectKind.MATCH) {
							if (tile.colorIndex == 4) {
								objective.advance();
							}
						}
						break;
					case Crystal5:
						if (effID == EffectKind.MATCH) {
							if (tile.colorIndex == 5) {
								objective.advance();
							}
						}
						break;
					case Crystal6:
						if (effID == EffectKind.MATCH) {
							if (tile.colorIndex == 6) {
								objective.advance();
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void onLoad(JsonValue savedState) {
		// A save without a missions key leaves the current list and lastMissionStart untouched.
		JsonValue mLevels = savedState.get("missions");
		if (mLevels != null) {
			missions.clear();
			for (int i = 0; i < mLevels.size; i++) {
				LevelProgress mission = new LevelProgress(gameData);
				JsonValue stats = mLevels.get(i);
				mission.finishTime = stats.getLong("finish");
				JsonValue ns = stats.get("progress");
				mission.pieces.clear();
				for (int j = 0; j < ns.size; j++) {
					// Each progress entry is a [type, remaining, target] string triple parsed by
					// Objective.
					mission.pieces.add(new Objective(ns.get(j)));
				}
				ns = stats.get("reward");
				mission.toolCounts.clear();
				for (int j = 0; j < ns.size; j++) {
					// Reward entries are read last to first and keyed by ResourceType constant
					// name; an unknown name makes valueOf throw.
					JsonValue p = ns.get(ns.size - 1 - j);
					mission.toolCounts.put(ResourceType.valueOf(p.name), p.asInt());
				}
				missions.add(mission);
			}
			JsonValue latest = savedState.get("lastMissionStart");
			// Only a whole-number value is taken, and it is narrowed to int.
			if (latest != null && latest.type() == JsonValue.ValueType.longValue) {
				lastMissionStart = latest.asInt();
			}
		}
	}
	
	@Override
	public void onSave(JsonValue jsonObject) {
		// Children are chained by hand through child and next, which keeps mission order; an empty
		// list saves an empty array.
		JsonValue list = new JsonValue(JsonValue.ValueType.array);
		JsonValue last = null;
		for (int i = 0; i < missions.size(); i++) {
			if (last == null) {
				list.child = missions.get(i).toJson();
				last = list.child;
			} else {
				last.next = missions.get(i).toJson();
				last = last.next;
			}
		}
		GameUtils.addChild(jsonObject, "missions", list);
		GameUtils.addChild(jsonObject, "lastMissionStart", lastMissionStart);
	}
	
	@Override
	public void onRules(JsonValue jsonObject) {
		// Rules without an object root or an object missions node change nothing, including the
		// cooldown.
		if (jsonObject == null || jsonObject.type() != JsonValue.ValueType.object) {
			return;
		}
		JsonValue missionNode = jsonObject.get("missions");
		if (missionNode == null || missionNode.type() != JsonValue.ValueType.object) {
			return;
		}
		JsonValue testNode = missionNode.get("test");
		if (testNode != null) {
			// A present test node always empties the templates, but only an array refills them, so
			// any other type leaves none.
			testTemplates.clear();
			if (testNode.type() == JsonValue.ValueType.array) {
				for (int i = 0; i < testNode.size; i++) {
					testTemplates.add(new MissionTemplate(testNode.get(i)));
				}
			}
		}
		// The node is kept whole so that addMissionFromConfig and the finish-level branch can look
		// up per-category keys later.
		missionConfig = missionNode;
		if (missionNode.has("missionTimer")) {
			JsonValue timer = missionNode.get("missionTimer");
			if (timer.type() == JsonValue.ValueType.longValue) {
				missionCooldown = timer.asInt();
			}
		}
	}
	
	public void generateMissions(long contextTime) {
		// Seeding runs only on an empty list, so repeated calls do not duplicate template
		// missions.
		if (!missions.isEmpty()) {
			return;
		}
		for (MissionTemplate template : testTemplates) {
			missions.add(new LevelProgress(gameData, template, contextTime));
		}
	}
	
	/**
	 * Rounds down to the tens, then adds one ten plus five: 23 gives 35, 30 gives 45 and 0 gives
	 * 15.
	 */
	private static int nextMilestone(int level) {
		return (level / 10 + 1) * 10 + 5;
	}
	
	private void addMissionFromConfig(String key) {
		// Options are matched against the next milestone, not the current level.
		int nextLevel = nextMilestone(gameData.levelStore.getProgress(GameType.gtCampaing).firstUnfinished());
		JsonValue entry = missionConfig.get(key);
		// an array lists options by level range and the first matching one is used; any other node is used as is
		JsonValue chosen = entry;
		if (entry != null && entry.type() == JsonValue.ValueType.array) {
			chosen = null;
			for (int i = 0; i < entry.size; i++) {
				JsonValue option = entry.get(i);
				if (option.type() != JsonValue.ValueType.object) continue;
				JsonValue minVal = option.get("minLevel");
				JsonValue maxVal = option.get("maxLevel");
				if (minVal != null && minVal.type() != JsonValue.ValueType.longValue) minVal = null;
				if (maxVal != null && maxVal.type() != JsonValue.ValueType.longValue) maxVal = null;
				boolean match;
				// Bounds are inclusive, and a missing or non-integer bound is open: nextLevel 35
				// matches minLevel 30 with maxLevel 40, and matches maxLevel 35 alone, but fails
				// minLevel 40.
				if (minVal == null) {
					if (maxVal == null) {
						match = true;
					} else {
						match = nextLevel <= maxVal.asInt();
					}
				} else if (maxVal == null) {
					match = nextLevel >= minVal.asInt();
				} else {
					match = nextLevel >= minVal.asInt() && nextLevel <= maxVal.asInt();
				}
				if (match) {
					chosen = option;
					break;
				}
			}
		}
		// No entry, or no option for the level, adds no mission.
		if (chosen == null) return;
		// The condition set and the reward set are each drawn by weight from their lists in the
		// chosen option.
		JsonValue conditions = WeightedJson.pickWeighted(chosen.get("conditions"));
		JsonValue rewards = WeightedJson.pickWeighted(chosen.get("reward"));
		LevelGoals goals = new LevelGoals();
		int repeat = 1;
		// An x entry in the conditions sets how many passes build the goals; without it there is
		// one.
		if (conditions.has("x")) {
			repeat = conditions.getInt("x");
		}
		for (int rep = 0; rep < repeat; rep++) {
			goals.pieceGoals = new HashMap<>();
			for (int j = 0; j < conditions.size; j++) {
				JsonValue needs = conditions.get(j);
				// Array children go through parseCounts and integer children set a single named
				// count; other child types are skipped.
				if (needs.type() == JsonValue.ValueType.array) {
					goals.parseCounts(needs);
				} else if (needs.type() == JsonValue.ValueType.longValue) {
					goals.applyGoalName(needs.name);
					goals.putCount(needs);
				}
			}
		}
		goals.parseToolGoals(rewards);
		LevelProgress mission = new LevelProgress(gameData);
		// The new mission takes the built piece goals and the drawn reward map.
		mission.resetPieces(goals.pieceGoals);
		mission.toolCounts = goals.toolGoals;
		missions.add(mission);
	}
	
	public void refillMissions(long contextTime) {
		// The cap is checked here and again inside the loop, because each pass adds one mission.
		if (missions.size() >= 4) {
			return;
		}
		long delta = (long) (contextTime - lastMissionStart);
		// Each whole cooldown elapsed since lastMissionStart yields one mission. With cooldown
		// 21600 and delta 50000, passes run at 50000 and 28400, adding two missions, and the loop
		// stops at 6800. A delta exactly equal to the cooldown adds none.
		while (delta > missionCooldown) {
			long extra = delta - missionCooldown;
			if (missions.size() >= 4) {
				return;
			}
			// Each category below gets weight 2 only when no current mission already has an
			// objective of its kind, which steers picks toward uncovered kinds.
			weights.clear();
			boolean allFinish = true;
			for (LevelProgress prog : missions) {
				boolean has = false;
				for (Objective obj : prog.pieces) {
					if (obj.type == TileType.FinishLevel) {
						has = true;
						break;
					}
				}
				if (has) {
					allFinish = false;
					break;
				}
			}
			if (allFinish) {
				weights.put(MissionType.FinishLevelMission, 2.0F);
			}
			boolean allCrystals = true;
			for (LevelProgress prog : missions) {
				boolean has = false;
				for (Objective obj : prog.pieces) {
					if (obj.type == TileType.Crystal0 || obj.type == TileType.Crystal1 || obj.type == TileType.Crystal2 || obj.type == TileType.Crystal3 || obj.type == TileType.Crystal4 || obj.type == TileType.Crystal5 || obj.type == TileType.Crystal6) {
						has = true;
						break;
					}
				}
				if (has) {
					allCrystals = false;
					break;
				}
			}
			if (allCrystals) {
				weights.put(MissionType.CrystalMission, 2.0F);
			}
			boolean allFeatures = true;
			for (LevelProgress prog : missions) {
				boolean has = false;
				for (Objective obj : prog.pieces) {
					if (obj.type == TileType.Bomb || obj.type == TileType.Lightning || obj.type == TileType.Rainbow) {
						has = true;
						break;
					}
				}
				if (has) {
					allFeatures = false;
					break;
				}
			}
			if (allFeatures) {
				weights.put(MissionType.FeatureMission, 2.0F);
			}
			boolean allStars = true;
			for (LevelProgress prog : missions) {
				boolean has = false;
				for (Objective obj : prog.pieces) {
					if (obj.type == TileType.Star || obj.type == TileType.NightStar || obj.type == TileType.DayStar) {
						has = true;
						break;
					}
				}
				if (has) {
					allStars = false;
					break;
				}
			}
			if (allStars) {
				weights.put(MissionType.StarsMission, 2.0F);
			}
			boolean allObstacles = true;
			for (LevelProgress prog : missions) {
				boolean has = false;
				for (Objective obj : prog.pieces) {
					if (obj.type == TileType.Ice || obj.type == TileType.Chain) {
						has = true;
						break;
					}
				}
				if (has) {
					allObstacles = false;
					break;
				}
			}
			if (allObstacles) {
				weights.put(MissionType.ObstacleMission, 2.0F);
			}
			MissionType pick = GameUtils.pickWeighted(weights);
			// When every category is already covered the weights are empty; a null pick falls back
			// to a crystal mission.
			if (pick == null) {
				pick = MissionType.CrystalMission;
			}
			switch (pick) {
			case FeatureMission:
				this.addMissionFromConfig("features");
				break;
			case FinishLevelMission:
				LevelGoals rewardGoals = new LevelGoals();
				rewardGoals.parseToolGoals(missionConfig.get("finishLevelReward"));
				LevelProgress mission = new LevelProgress(gameData);
				// The objective stores the next milestone as its level and the one after as its
				// target: firstUnfinished 23 gives level 35 and target 45, and onWin closes it
				// once firstUnfinished reaches 35.
				int level = gameData.levelStore.getProgress(GameType.gtCampaing).firstUnfinished();
				level = nextMilestone(level);
				int milestone = nextMilestone(level);
				mission.pieces.clear();
				mission.pieces.add(new Objective(TileType.FinishLevel, level, milestone));
				mission.toolCounts = rewardGoals.toolGoals;
				missions.add(mission);
				break;
			case CrystalMission:
				addMissionFromConfig("crystal");
				break;
			case StarsMission:
				addMissionFromConfig("stars");
				break;
			case ObstacleMission:
				addMissionFromConfig("obstacle");
				break;
			default:
				break;
			}
			// The next cooldown starts with this mission.
			lastMissionStart = (int) contextTime;
			// Only the leftover beyond one cooldown carries into the next pass.
			delta = extra;
		}
	}
	
	public long getRemainingCooldown(long contextTime) {
		// Clamped at zero: with cooldown 21600, 5000 elapsed gives 16600, and 30000 elapsed gives
		// 0.
		long remaining = missionCooldown - (contextTime - lastMissionStart);
		return (remaining >= 0) ? remaining : 0;
	}
}
