/*
 * Enumerates the five mission kinds as plain constants without data.
 */
package com.solvilix.b.goals;

public enum MissionType {
    FinishLevelMission, CrystalMission, FeatureMission, StarsMission, ObstacleMission
}
