/*
 * Reads one test mission from rules JSON into a start time, a map of tile-type counts and a map of
 * reward amounts; generateMissions turns each template into a mission.
 */
package com.solvilix.b.goals;

import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

final class MissionTemplate {
	long time;
	HashMap<TileType, Integer> conditions;
	HashMap<ResourceType, Integer> rewards;
	
	MissionTemplate(JsonValue jsonObject) {
		// These defaults stand when the node is absent or not an object: time 0 and empty maps.
		time = 0;
		conditions = new HashMap<TileType, Integer>();
		rewards = new HashMap<ResourceType, Integer>();
		if (jsonObject == null || jsonObject.type() != JsonValue.ValueType.object) {
			return;
		}
		JsonValue timeNode = jsonObject.get("time");
		if (timeNode != null )
		if (timeNode.type() == JsonValue.ValueType.longValue) {
			time = timeNode.asLong();
		}
		JsonValue conditionNode = jsonObject.get("conditions");
		readConditions(conditionNode);
		conditionNode = jsonObject.get("reward");
		readRewards(conditionNode);
	}
	
	private void readConditions(JsonValue jsonObject) {
		if (jsonObject == null || jsonObject.type() != JsonValue.ValueType.object)
			return;
		conditions.clear();
		for (int i = 0; i < jsonObject.size; i++) {
			JsonValue node = jsonObject.get(i);
			if (node != null && node.type() == JsonValue.ValueType.longValue) {
				// Only integer entries count, keyed by TileType constant name; an unknown name
				// makes valueOf throw IllegalArgumentException.
				conditions.put(TileType.valueOf(node.name), node.asInt());
			}
		}
	}

	private void readRewards(JsonValue jsonObject) {
		if (jsonObject == null || jsonObject.type() != JsonValue.ValueType.object)
			return;
		rewards.clear();
		for (int i = 0; i < jsonObject.size; i++) {
			JsonValue node = jsonObject.get(i);
			if (node != null && node.type() == JsonValue.ValueType.longValue) {
				// Follows the same rule as the conditions, keyed by ResourceType.
				rewards.put(ResourceType.valueOf(node.name), node.asInt());
			}
		}
	}
}
