/*
 * Builds, once during class initialisation, five int tables that turn a constant into a small case
 * number: messages, power-ups and goals are keyed by enum ordinal, while the cell-kind and
 * tile-kind tables are keyed by an int constant minus one. Numbers run from 1 in the order the
 * entries are written, and any slot not written keeps Java's default 0, so a switch on the
 * looked-up number sends such constants to its default branch. Each write sits in its own try, so
 * a constant that cannot be resolved at run time costs only that slot rather than the whole table.
 */
package com.solvilix.editor;

import com.solvilix.board.CellKind;
import com.solvilix.board.GameEvent;
import com.solvilix.board.Objective;
import com.solvilix.board.PowerUp;
import com.solvilix.board.Cell;

/** Switch tables: the case number of each session event, power-up, cell kind, tile kind and goal. */
final class SwitchMaps {

	/**
	 * The array references are final but their contents are not: any code in the package can
	 * overwrite an entry and change which case a constant maps to.
	 */
	static final int[] messageSwitchMap;
	static final int[] powerUpSwitchMap;
	static final int[] cellKindSwitchMap;
	static final int[] tileKindSwitchMap;
	static final int[] goalSwitchMap;

	static {
		// Sized by GameEvent.values().length, so every ordinal fits; an event not listed below
		// reads 0.
		messageSwitchMap = new int[GameEvent.values().length];

		// mnLevelWin gets 1 and the next 40 events get 2 through 41 in the order written;
		// inserting an entry in the middle shifts every later number.
		try {
			messageSwitchMap[GameEvent.mnLevelWin.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
			// NoSuchFieldError is raised by the JVM when the named constant cannot be resolved;
			// swallowing it leaves the slot at 0 and lets initialisation go on to the next entry.
			;
		}

		try {
			messageSwitchMap[GameEvent.mnLevelFail.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnHelp.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnNoMove.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnFinishGame.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnMessageBox.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnHelpText.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnCoverAll.ordinal()] = 8;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnEraseCoverXY.ordinal()] = 9;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnEraseCoverThing.ordinal()] = 10;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnEraseCover.ordinal()] = 11;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnHelpTextThing.ordinal()] = 12;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnAddScore.ordinal()] = 13;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnCloseWindows.ordinal()] = 14;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnHLine.ordinal()] = 15;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnVLine.ordinal()] = 16;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnCrystalDestroyed.ordinal()] = 17;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnBomb.ordinal()] = 18;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnBigBomb.ordinal()] = 19;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnAttack.ordinal()] = 20;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnDropStone.ordinal()] = 21;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnDropCrystal.ordinal()] = 22;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnDropBox.ordinal()] = 23;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnDropIce.ordinal()] = 24;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnDropChain.ordinal()] = 25;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnEnlargeLiana.ordinal()] = 26;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnDropLiana.ordinal()] = 27;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnContinue.ordinal()] = 28;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnWow.ordinal()] = 29;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnLevelAction.ordinal()] = 30;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnOfferLike.ordinal()] = 31;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnFindTreasure.ordinal()] = 32;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnNightEffect.ordinal()] = 33;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnGetCandy.ordinal()] = 34;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnOpenNight.ordinal()] = 35;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnBee.ordinal()] = 36;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnDropPearl.ordinal()] = 37;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnFoundPiece.ordinal()] = 38;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnEmphasize.ordinal()] = 39;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnUpdateCoins.ordinal()] = 40;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			messageSwitchMap[GameEvent.mnRealBuy.ordinal()] = 41;
		} catch (NoSuchFieldError ignored) {
			;
		}

		// Only Sword, LineSplash, Rainbow and Shuffle are numbered, 1 to 4; any other PowerUp
		// constant reads 0.
		powerUpSwitchMap = new int[PowerUp.values().length];

		try {
			powerUpSwitchMap[PowerUp.Sword.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			powerUpSwitchMap[PowerUp.LineSplash.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			powerUpSwitchMap[PowerUp.Rainbow.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			powerUpSwitchMap[PowerUp.Shuffle.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		// The index is the constant minus one, so a constant of 1 lands at index 0 and every
		// constant used here must lie between 1 and CellKind.values().length. A value outside that
		// range throws ArrayIndexOutOfBoundsException, which these catch blocks do not handle, so
		// initialising SwitchMaps would fail.
		cellKindSwitchMap = new int[CellKind.values().length];

		try {
			// Numbers follow the order of the case labels rather than the constant values, which
			// is why BOMB gets 1 ahead of NORMAL.
			cellKindSwitchMap[CellKind.BOMB - 1] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			cellKindSwitchMap[CellKind.NORMAL - 1] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			cellKindSwitchMap[CellKind.LINE_H - 1] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			cellKindSwitchMap[CellKind.LINE_V - 1] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			cellKindSwitchMap[CellKind.RAINBOW - 1] = 5;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			// STONE takes 6, the highest cell-kind number.
			cellKindSwitchMap[CellKind.STONE - 1] = 6;
		} catch (NoSuchFieldError ignored) {
			;
		}

		// This uses the same minus-one keying as the table above, sized by Cell.Kind.values().
		tileKindSwitchMap = new int[Cell.Kind.values().length];

		// PLAIN through CANDY get 1 to 5; a constant of 0 would index -1 and stop initialisation
		// in the same way as in the table above.
		try {
			tileKindSwitchMap[Cell.Kind.PLAIN - 1] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			tileKindSwitchMap[Cell.Kind.TIME - 1] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			tileKindSwitchMap[Cell.Kind.COIN - 1] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			tileKindSwitchMap[Cell.Kind.BEE - 1] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			tileKindSwitchMap[Cell.Kind.CANDY - 1] = 5;
		} catch (NoSuchFieldError ignored) {
			;
		}

		// Goals use ordinals like the message table, with Ice through Score numbered 1 to 14.
		goalSwitchMap = new int[Objective.values().length];

		try {
			goalSwitchMap[Objective.Ice.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Stones.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Chains.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Boxes.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Pearls.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Images.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Steps.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
			;
		}

		// The six colour goals take consecutive numbers, so Color0 maps to 8, Color3 to 11 and
		// Color5 to 13.
		try {
			goalSwitchMap[Objective.Color0.ordinal()] = 8;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Color1.ordinal()] = 9;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Color2.ordinal()] = 10;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Color3.ordinal()] = 11;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Color4.ordinal()] = 12;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[Objective.Color5.ordinal()] = 13;
		} catch (NoSuchFieldError ignored) {
			;
		}

		// Score takes 14, the highest goal number; an Objective constant added later reads 0 until
		// it is listed here.
		try {
			goalSwitchMap[Objective.Score.ordinal()] = 14;
		} catch (NoSuchFieldError ignored) {
			;
		}

	}
}
