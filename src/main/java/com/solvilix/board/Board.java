/*
 * Builds and queries the grid of cells for one level, stored as a list of rows indexed
 * [row][column]. The constructor fills each row from the level's cell specs and rolls coin and
 * candy kinds. It then recolours runs of three until none remain, and repeats the whole fill until
 * findMoves reports a move; after that it records which columns exist in each row and counts
 * lianas. During play, markCell and resetCells set and clear per-cell match flags, findMoves
 * probes swaps through trySwap, and addHint collects hint cells. The static columns and rows are
 * shared by every board and are reset by each new one.
 */
package com.solvilix.board;

import com.badlogic.gdx.math.MathUtils;
import com.solvilix.core2.BaseModule;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class Board extends ArrayList<ArrayList<Cell>> {
	/**
	 * Per-tile chance of a candy on night levels, rolled only for movable tiles.
	 */
	private final float randomChance = 0.13f;
	/**
	 * Static, so the latest board's dimensions apply to all Board code.
	 */
	static int columns;
	static int rows;
	Level level;
	/**
	 * Per row, the ascending column indices whose cell exists, filled once by the constructor;
	 * e.g. cells existing at columns 0, 2 and 3 give {0, 2, 3}.
	 */
	int[][] existingCells;
	public boolean bonusEnabled;
	int waveStart;
	int longestDrop;
	boolean hasBeeGoal;
	/**
	 * Coin chance per tile; stays 0 unless the game is a bonus level.
	 */
	float specialChance;
	/**
	 * Cached count of cells with a nonzero columnBlock; see getLianaCount.
	 */
	private int lianaCount;
	/**
	 * Hint cells mapped to their row and column; a cell added twice keeps its latest point.
	 */
	HashMap<Cell, Point> hints;

	Board(Level level, Game game) {
		this.specialChance = 0.0F;
		this.hasBeeGoal = false;
		this.lianaCount = 0;
		this.hints = new HashMap<Cell, Point>();
		columns = Game.boardWidth;
		rows = Game.boardHeight;
		this.level = level;
		// Tile colouring and match resolution receive this colour count, not the specialChance field,
		// as their chance.
		float colorCount = game.getColorCount();
		this.bonusEnabled = game.isBonusLevel();
		if(this.bonusEnabled) {
			if(game.isBonusLevel()) {
				float chance;
				// The chance falls by bonusDecrease for each bonus already counted on this level and
				// never goes below minBonus, e.g. bonus 0.3, count 2, bonusDecrease 0.1 gives 0.1.
				if((chance = game.levelConfig.bonus - game.bonusCounts[game.currentLevel.index] * Level.bonusDecrease) < Level.minBonus) {
					chance = Level.minBonus;
				}

				this.specialChance = chance;
			} else {
				this.specialChance = 0.0F;
			}
		}

		this.hasBeeGoal = this.level.hasImages();

		// fill the board again until at least one move is possible
		do {
			this.clear();

			for(int row = 0; row < rows; ++row) {
				ArrayList<Cell> rowTiles = new ArrayList<Cell>();

				for(int column = 0; column < columns; ++column) {
					// Rows or columns beyond the level's grid become non-existent cells, so the
					// board is always rows by columns.
					if(row < this.level.grid.size()) {
						if(column < this.level.grid.get(row).size()) {
							rowTiles.add(new Cell(this.level.grid.get(row).get(column), colorCount));
							if(this.bonusEnabled && MathUtils.random() < this.specialChance) {
								rowTiles.get(column).kind = Cell.Kind.COIN;
							}

							// Runs after the COIN roll, so on night levels a candy tile ends with
							// kind CANDY whatever was set before.
							if(game.nightLevel && MathUtils.random() < randomChance && rowTiles.get(column).isMovable()) {
								rowTiles.get(column).cellType = CellKind.COLLECTIBLE;
								rowTiles.get(column).kind = Cell.Kind.CANDY;
							}
						} else {
							rowTiles.add(Cell.createEmpty());
						}
					} else {
						rowTiles.add(Cell.createEmpty());
					}
				}

				this.add(rowTiles);
			}

			// Repeat until a full pass recolours nothing, because a recolour can create a new line
			// of three.
			while(true) {
				if(!this.resolveMatches(colorCount)) {
					break;
				}
			}
		} while(this.findMoves().isEmpty());

		this.existingCells = new int[Game.boardHeight][];
		ArrayList<Integer> existingIndices = new ArrayList<Integer>();

		for(int row = 0; row < rows; ++row) {
			existingIndices.clear();

			for(int column = 0; column < columns; ++column) {
				Cell cell = this.cellAt(row, column);
				if(cell.exists) {
					existingIndices.add(column);
				}
			}

			this.existingCells[row] = toIntArray(existingIndices);
		}

		// Seeds lianaCount, which getLianaCount needs to be nonzero before it will ever recount.
		this.recountLianas();
	}

	private static int[] toIntArray(ArrayList<Integer> integers) {
		int[] ret = new int[integers.size()];
		Iterator iterator = integers.iterator();
		int i = 0;

		while(iterator.hasNext()) {
			Integer e = (Integer)iterator.next();
			ret[i] = e;

			i++;
		}

		return ret;
	}

	/**
	 * Returns the cell at row i, column j, or null when either index is outside the stored lists,
	 * so callers can probe neighbours at the edges without their own bounds checks.
	 */
	public final Cell cellAt(int i, int j) {
		if(i < 0) {
			return null;
		} else if(i >= this.size()) {
			return null;
		} else {
			ArrayList cells = (ArrayList)this.get(i);
			if(j < 0) {
				return null;
			} else if(j >= cells.size()) {
				return null;
			} else {
				return (Cell)cells.get(j);
			}
		}
	}

	// recolours random cells that form a line of three; returns whether anything changed
	private boolean resolveMatches(float chance) {
		boolean changed = false;

		int row;
		Cell[] tiles;
		for(row = 0; row < rows; ++row) {
			for(int column = 0; column < columns - 2; ++column) {
				// Horizontal pass: a run counts only when all three tiles are matchable and share
				// a colour; tiles whose spec has a fixed colour keep it.
				if((tiles = new Cell[]{this.cellAt(row, column), this.cellAt(row, column + 1), this.cellAt(row, column + 2)})[0].isMatchable() && tiles[1].isMatchable() && tiles[2].isMatchable() && tiles[0].colorIndex == tiles[1].colorIndex && tiles[1].colorIndex == tiles[2].colorIndex) {
					if(this.level.grid.get(row).get(column).randomColor) {
						tiles[0].colorIndex = Game.randomColor(chance);
					}

					if(this.level.grid.get(row).get(column + 1).randomColor) {
						tiles[1].colorIndex = Game.randomColor(chance);
					}

					if(this.level.grid.get(row).get(column + 2).randomColor) {
						tiles[2].colorIndex = Game.randomColor(chance);
					}

					changed = true;
				}
			}
		}

		// Vertical pass, the same test down each column.
		for(row = 0; row < rows - 2; ++row) {
			for(int column = 0; column < columns; ++column) {
				if((tiles = new Cell[]{this.cellAt(row, column), this.cellAt(row + 1, column), this.cellAt(row + 2, column)})[0].isMatchable() && tiles[1].isMatchable() && tiles[2].isMatchable() && tiles[0].colorIndex == tiles[1].colorIndex && tiles[1].colorIndex == tiles[2].colorIndex) {
					if(this.level.grid.get(row).get(column).randomColor) {
						tiles[0].colorIndex = Game.randomColor(chance);
					}

					if(this.level.grid.get(row + 1).get(column).randomColor) {
						tiles[1].colorIndex = Game.randomColor(chance);
					}

					if(this.level.grid.get(row + 2).get(column).randomColor) {
						tiles[2].colorIndex = Game.randomColor(chance);
					}

					changed = true;
				}
			}
		}

		return changed;
	}

	/**
	 * Flags the cell as matched with state 0 and marks its four orthogonal neighbours nearMatch,
	 * skipping any outside the board; a horizontal match sets columnMatch, a vertical one
	 * rowMatch.
	 */
	final void markCell(int row, int column, boolean horizontal) {
		Cell tile;
		(tile = this.cellAt(row, column)).state = 0;
		tile.matched = true;
		if(horizontal) {
			tile.columnMatch = true;
		} else {
			tile.rowMatch = true;
		}

		Cell neighbour;
		if((neighbour = this.cellAt(row - 1, column)) != null) {
			neighbour.nearMatch = true;
		}

		if((neighbour = this.cellAt(row + 1, column)) != null) {
			neighbour.nearMatch = true;
		}

		if((neighbour = this.cellAt(row, column - 1)) != null) {
			neighbour.nearMatch = true;
		}

		if((neighbour = this.cellAt(row, column + 1)) != null) {
			neighbour.nearMatch = true;
		}

	}

	/**
	 * Clears every match, highlight, swap and bonus flag and puts each cell back to state 1, the
	 * value markCell sets to 0.
	 */
	final void resetCells() {
		for(int i = 0; i < BaseModule.levelWidth; ++i) {
			ArrayList rowTiles = (ArrayList)this.get(i);

			for(int j = 0; j < BaseModule.levelHeight; ++j) {
				Cell tile;
				(tile = (Cell)rowTiles.get(j)).columnMatch = false;
				tile.rowMatch = false;
				tile.matched = false;
				tile.nearMatch = false;
				tile.highlighted = false;
				tile.wasSwapped = false;
				tile.rainbowBonus = false;
				tile.lineBonus = false;
				tile.state = 1;
			}
		}

	}

	/**
	 * Counts tiles whose cell type is STONE.
	 */
	final int countStones() {
		int count = 0;

		for(int i = 0; i < BaseModule.levelWidth; ++i) {
			for(int j = 0; j < BaseModule.levelHeight; ++j) {
				count = this.cellAt(i, j).cellType == CellKind.STONE?count + 1:count;
			}
		}

		return count;
	}

	/**
	 * Only movable cells with no delay are stored; a null or blocked cell is ignored.
	 */
	final void addHint(int i, int j) {
		Cell tile;
		boolean movable = (tile = this.cellAt(i, j)) != null && tile.isMovable() && tile.delay == 0;
		if(movable) {
			this.hints.put(tile, new Point(i, j));
		}

	}

	/**
	 * Reports whether swapping cell (i, j) with cell (k, l) is a legal move. Two specials among
	 * LINE_H, LINE_V, BOMB and RAINBOW always pass; otherwise a rainbow on either side fails. For
	 * the rest it swaps the two in place, scans rows k to i and columns l to j for a line of
	 * three, and swaps back so the board is unchanged afterwards. The scan ranges need i >= k and
	 * j >= l, which both callers ensure.
	 */
	private boolean trySwap(int i, int j, int k, int l) {
		boolean canSwap = false;
		Cell first;
		if((first = this.cellAt(i, j)) != null && first.isFree()) {
			Cell second;
			if((second = this.cellAt(k, l)) != null && second.isFree()) {
				if((first.cellType == CellKind.LINE_H || first.cellType == CellKind.BOMB || first.cellType == CellKind.LINE_V || first.cellType == CellKind.RAINBOW) && (second.cellType == CellKind.LINE_H || second.cellType == CellKind.BOMB || second.cellType == CellKind.LINE_V || second.cellType == CellKind.RAINBOW)) {
					// two special tiles can always be swapped
					canSwap = true;
				} else if(first.cellType != CellKind.RAINBOW && second.cellType != CellKind.RAINBOW) {
					// swap for a moment and look for a line of three
					((ArrayList)this.get(i)).set(j, second);
					((ArrayList)this.get(k)).set(l, first);

					int row;
					// E.g. canSwapDown(3, 5) passes i = 4 and k = 3, so rows 3 and 4 are scanned
					// here and only column 5 below.
					for(row = k; row <= i; ++row) {
						for(int column = 0; column < BaseModule.levelHeight - 2; ++column) {
							Cell tile1 = this.cellAt(row, column);
							Cell tile2 = this.cellAt(row, column + 1);
							Cell tile3 = this.cellAt(row, column + 2);
							if(tile1.isMatchable() && tile2.isMatchable() && tile3.isMatchable() && tile1.colorIndex == tile2.colorIndex && tile2.colorIndex == tile3.colorIndex) {
								canSwap = true;
							}
						}
					}

					for(row = 0; row < BaseModule.levelWidth - 2; ++row) {
						for(int column = l; column <= j; ++column) {
							Cell tile1 = this.cellAt(row, column);
							Cell tile2 = this.cellAt(row + 1, column);
							Cell tile3 = this.cellAt(row + 2, column);
							if(tile1.isMatchable() && tile2.isMatchable() && tile3.isMatchable() && tile1.colorIndex == tile2.colorIndex && tile2.colorIndex == tile3.colorIndex) {
								canSwap = true;
							}
						}
					}

					((ArrayList)this.get(i)).set(j, first);
					((ArrayList)this.get(k)).set(l, second);
				}
			}
		}

		return canSwap;
	}

	/**
	 * Puts the lower cell first so that trySwap's ranges run up from the smaller index.
	 */
	private boolean canSwapDown(int i, int j) {
		return this.trySwap(i + 1, j, i, j);
	}

	private boolean canSwapRight(int i, int j) {
		return this.trySwap(i, j + 1, i, j);
	}

	/**
	 * Probes each cell's right and down neighbour; at the edge cellAt yields null and trySwap
	 * fails, so no out-of-range move is listed. Each move records both cells' coordinates.
	 */
	final ArrayList<Tile> findMoves() {
		ArrayList moves = new ArrayList();
		for(int i = 0; i < BaseModule.levelWidth; ++i) {
			for(int j = 0; j < BaseModule.levelHeight; ++j) {
				if(this.canSwapRight(i, j)) {
					moves.add(new Tile(i, j, i, j + 1));
				}

				if(this.canSwapDown(i, j)) {
					moves.add(new Tile(i, j, i + 1, j));
				}
			}
		}

		return moves;
	}

	/**
	 * A cached 0 is returned without rescanning, while any other value triggers a full recount, so
	 * the result can drop to 0 but never rises again from 0.
	 */
	public final int getLianaCount() {
		if(this.lianaCount == 0) {
			return 0;
		} else {
			this.recountLianas();
			return this.lianaCount;
		}
	}

	/**
	 * Counts cells whose columnBlock is nonzero; rowBlock is not counted.
	 */
	private void recountLianas() {
		this.lianaCount = 0;

		for(int i = 0; i < Game.boardHeight; ++i) {
			for(int j = 0; j < Game.boardWidth; ++j) {
				Cell tile;
				if((tile = this.cellAt(i, j)).columnBlock != 0) {
					++this.lianaCount;
				}
			}
		}

	}
}
