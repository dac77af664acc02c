/*
 * Lists three game types, gtCampaing, gtBonus and gtNight, as plain constants.
 */
package com.solvilix.core2;

public enum GameType {
   gtCampaing, gtBonus, gtNight;
}
