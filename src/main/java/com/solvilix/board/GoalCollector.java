/*
 * Gathers board cells that match one level objective into the tiles list. collect switches on the
 * Objective and scans the game's board column by column through cellAt, adding each cell that
 * passes that objective's test. Calls append to tiles and never clear it, so calling twice for the
 * same objective adds the same cells again.
 */
package com.solvilix.board;

import com.solvilix.core2.BaseModule;
import java.util.ArrayList;

public final class GoalCollector {
	ArrayList<Cell> tiles = new ArrayList<Cell>( );
	Game game;
	public Point[] slots;
	float weight = 0;
	public int collected = 0;
	
	GoalCollector(Game gameDef) {
		game = gameDef;
		// Each of the three slots starts at (-1, -1).
		slots = new Point[3];
		for (int i = 0; i < 3; i++)
			slots[i] = new Point(-1, -1);
	}
	
	final void collect(Objective what) {
		// A null objective leaves tiles unchanged.
		if (what == null) return;
		
		switch (what) {
			case Score:
				for (int i = 0; i < BaseModule.levelWidth; i++)
					for (int j = 0; j < BaseModule.levelHeight; j++) {
						Cell cell = game.board.cellAt(i, j);
						if (cell.isLocked( ))
							tiles.add(cell);
					}
				break;	
			
			case Stones:
				for (int i = 0; i < BaseModule.levelWidth; i++) {
					// Reset for every column, so a stone in one column does not make locked cells
					// in another column count.
					boolean stoneBelow = false;
					// Scans each column from just below its ceiling toward j = 0, skipping cells
					// that do not exist. A locked cell is taken only after a STONE has appeared at
					// a higher j in the same column.
					for (int j = (game.levelConfig.columnCeiling[i] - 1); j >= 0; j--) {
						Cell cell = game.board.cellAt(i, j);
						if (!cell.exists) continue;
						
						if (stoneBelow && cell.isLocked( ))
							tiles.add(cell);
						
						if (cell.cellType == CellKind.STONE)
							stoneBelow = true;
					}
				}
				break;
				
			case Ice:
				for (int i = 0; i < BaseModule.levelWidth; i++)
					for (int j = 0; j < BaseModule.levelHeight; j++) {
						Cell cell = game.board.cellAt(i, j);
						if (cell.layers > 0)
							tiles.add(cell);		
					}
				break;
				
			case Chains:
				for (int i = 0; i < BaseModule.levelWidth; i++)
					for (int j = 0; j < BaseModule.levelHeight; j++) {
						Cell cell = game.board.cellAt(i, j);
						if (cell.delay > 0)
							tiles.add(cell);		
					}
				break;
				
			case Boxes:
				for (int i = 0; i < BaseModule.levelWidth; i++)
					for (int j = 0; j < BaseModule.levelHeight; j++) {
						Cell cell = game.board.cellAt(i, j);
						if (cell.rowBlock > 0)
							tiles.add(cell);
					}
				break;
								
			case Images:
				for (int i = 0; i < BaseModule.levelWidth; i++)
					for (int j = 0; j < BaseModule.levelHeight; j++) {
						Cell cell = game.board.cellAt(i, j);
						if (cell.kind == Cell.Kind.BEE)
							tiles.add(cell);		
					}
				break;
				
			case Pearls:
				for (int i = 0; i < BaseModule.levelWidth; i++)
					for (int j = 0; j < BaseModule.levelHeight; j++) {
						Cell cell = game.board.cellAt(i, j);
						// Needs both the COLLECTIBLE type and the BEE kind, so these cells are a
						// subset of the cells Images would collect.
						if ((cell.cellType == CellKind.COLLECTIBLE) && (cell.kind == Cell.Kind.BEE))
							tiles.add(cell);		
					}
				break;
				
			// Uses the same delay > 0 test as Chains, so both objectives gather the same cells.
			case Steps:
				for (int i = 0; i < BaseModule.levelWidth; i++)
					for (int j = 0; j < BaseModule.levelHeight; j++) {
						Cell cell = game.board.cellAt(i, j);
						if (cell.delay > 0)
							tiles.add(cell);		
					}
				break;
				
			case Time:
				for (int i = 0; i < BaseModule.levelWidth; i++)
					for (int j = 0; j < BaseModule.levelHeight; j++) {
						Cell cell = game.board.cellAt(i, j);
						if (cell.kind == Cell.Kind.TIME)
							tiles.add(cell);		
					}
				break;

			// Objectives without a case add nothing.
			default:
				break;
		}	
	}
}
