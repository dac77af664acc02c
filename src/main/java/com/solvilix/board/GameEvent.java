/*
 * Lists the board-level events as constants of one enum that implements the core Event interface,
 * so they can be passed wherever an Event is expected. Declaration order fixes each ordinal, so
 * inserting a constant shifts every later one.
 */
package com.solvilix.board;

import com.solvilix.core2.Event;

public enum GameEvent implements Event {
	mnNewLevel,
	mnLevelWin,
	mnLevelFail,
	mnHelp,

	mnNoMove,
	mnHelpText,
	mnCoverAll,
	mnEraseCoverXY,
	mnEraseCoverThing,

	mnEraseCover,
	mnMessageBox,
	mnHelpTextThing,
	mnFinishGame,
	mnAddScore,
	
	mnCloseWindows,	
	mnCrystalDestroyed,
	mnHLine,
	mnVLine,
	mnBomb,
	
	mnBigBomb,
	mnDropStone,
	mnAttack,
	mnGift,
	mnDropCrystal,
	
	mnUpdateCoins,
	mnAchieveUpdate,
	mnAchieveComplete,
	mnLianaDrop,
	mnEnlargeLiana,
	
	mnDropBox,
	mnDropIce,
	mnDropLiana,
	mnDropChain,
	mnContinue,
	
	mnWow,
	mnLevelAction,
	mnOfferLike,
	mnFindTreasure,
	mnDropPearl,
	
	mnRollResult,
	mnNightEffect,
	mnGetCandy,
	mnOpenNight,
	mnBee,
	
	mnFoundPiece,
	mnUpdateDust,
	mnEmphasize,
	mnRealBuy,
	mnLast
}
