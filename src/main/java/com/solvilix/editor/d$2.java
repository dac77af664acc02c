package com.solvilix.editor;

import com.solvilix.board.CellKind;
import com.solvilix.board.GameEvent;
import com.solvilix.board.GoalType;
import com.solvilix.board.PowerUp;
import com.solvilix.board.Cell;

// $FF: synthetic class
final class d$2 {

	// $FF: synthetic field
	static final int[] messageSwitchMap;
	// $FF: synthetic field
	static final int[] powerUpSwitchMap;
	// $FF: synthetic field
	static final int[] agSwitchMap;
	// $FF: synthetic field
	static final int[] modeSwitchMap;
	// $FF: synthetic field
	static final int[] goalSwitchMap;

	static {
		// Each table is indexed by an enum ordinal and holds the position of that constant's case
		// label, counted from 1. A slot left at 0 matches no case and goes to the default branch.
		// Sizing by values().length gives every constant present at run time a slot.
		messageSwitchMap = new int[GameEvent.values().length];

		// Naming a constant the enum no longer has throws NoSuchFieldError. Catching it per entry
		// leaves only that slot at 0 and lets the rest of the table fill, so class initialization
		// does not fail.
		try {
			messageSwitchMap[GameEvent.mnLevelWin.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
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

		// Only four power-ups get case numbers; any other ordinal keeps 0 and reaches the default
		// branch.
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

		// These keys are int constants, not ordinals, and the index is the constant minus one, so
		// a constant of 1 lands in slot 0. Each must lie in 1..values().length. An out-of-range
		// index throws ArrayIndexOutOfBoundsException, which is not caught and would abort the
		// static initializer.
		agSwitchMap = new int[CellKind.values().length];

		try {
			// Numbers follow the order of the case labels rather than the constant values, which
			// is why SECOND gets 1 ahead of FIRST.
			agSwitchMap[CellKind.SECOND - 1] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			agSwitchMap[CellKind.FIRST - 1] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			agSwitchMap[CellKind.THIRD - 1] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			agSwitchMap[CellKind.FOURTH - 1] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			agSwitchMap[CellKind.FIFTH - 1] = 5;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			agSwitchMap[CellKind.SIXTH - 1] = 6;
		} catch (NoSuchFieldError ignored) {
			;
		}

		// This uses the same minus-one keying as the table above, sized by Cell.Kind.values().
		modeSwitchMap = new int[Cell.Kind.values().length];

		try {
			modeSwitchMap[Cell.Kind.Plain - 1] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			modeSwitchMap[Cell.Kind.Bomb - 1] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			modeSwitchMap[Cell.Kind.Line - 1] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			modeSwitchMap[Cell.Kind.Wrapped - 1] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			modeSwitchMap[Cell.Kind.Star - 1] = 5;
		} catch (NoSuchFieldError ignored) {
			;
		}

		// Color0 through Color5 take 8 through 13 in sequence, so inserting a label between them
		// renumbers every later entry.
		goalSwitchMap = new int[GoalType.values().length];

		try {
			goalSwitchMap[GoalType.Ice.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Stones.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Chains.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Boxes.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Pearls.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Images.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Steps.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Color0.ordinal()] = 8;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Color1.ordinal()] = 9;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Color2.ordinal()] = 10;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Color3.ordinal()] = 11;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Color4.ordinal()] = 12;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Color5.ordinal()] = 13;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			goalSwitchMap[GoalType.Score.ordinal()] = 14;
		} catch (NoSuchFieldError ignored) {
			;
		}

	}
}
