/*
 * Turns every level of one GameType back into JSON text that uses the keys the Level constructor
 * reads. export walks the level indices, points the shared level field at each one, and calls the
 * section writers in a fixed order; each writer appends to the shared out builder. Grids are
 * written from the top row down, with j running from levelHeight - 1 to 0, while columns run left
 * to right.
 */
package com.solvilix.board;

import com.badlogic.gdx.utils.StringBuilder;
import com.solvilix.core2.BaseModule;
import com.solvilix.core2.GameType;
import java.util.Locale;

public final class LevelWriter {
	protected StringBuilder out; 
	protected Level level;
	private Game game;
	
	public LevelWriter(Game gameDef) {
		game = gameDef;
	}
	
	/**
	 * Field initializers run in textual order before the constructor body, so indent is set before
	 * doubleIndent and tripleIndent are built from it.
	 */
	String indent = "    ";
	protected String doubleIndent = indent + indent;
	String tripleIndent = indent + indent + indent;
	
	public final String export(GameType gameType) {
		out = new StringBuilder( );
		out.append("[");
		out.append("\n");
		
		// Level count comes from the progress entry for this game type.
		for (int index = 0; index < game.levelStore.getProgress(gameType).count; index++) {
			out.append(indent + "{");
			out.append("\n");
			
			out.append(doubleIndent + "\"number\":" + (index + 1) + ",");
			out.append("\n");

			level = game.levelStore.getProgress(gameType).getLevel(index);

			writeArea( );
			writeMap( );			
			writeIce( );
			writeBoxes( );
			writeChains( );
			writeLianas( );
			
			// Every grid section ends with "],\n", so timeout can follow directly.
			out.append(doubleIndent + "\"timeout\": " + level.timeout + ",\n");
			out.append(doubleIndent + "\"starReq\": [" + level.starRequirements[0] + "," + level.starRequirements[1] + "," + level.starRequirements[2] + "],\n");
			// The reward key is left out when all three rewards are zero, matching Level's
			// default.
			if ((level.rewards[1] != 0) || (level.rewards[2] != 0) || (level.rewards[3] != 0))
				out.append(doubleIndent + "\"reward\": [" + level.rewards[1] + "," + level.rewards[2] + "," + level.rewards[3] + "],\n");
			
			if (level.difficulty != 1) out.append(doubleIndent + "\"difficult\": " + level.difficulty + ",\n");
			
			// The conditions object ends without a comma, so each optional key after it starts
			// with ",\n"; this keeps a trailing comma out of the JSON object.
			writeConditions( );
			
			if (level.steps != 0) {
				out.append(",\n");
				out.append(doubleIndent + "\"steps\":" + level.steps);
			}
			
			// 6 is Level's default and cap, so it is left out.
			if (level.colors != 6) {
				out.append(",\n");		
				out.append(doubleIndent + "\"colors\":" + (int)level.colors);
			}
			
			if (level.helpCount != 0) {
				out.append(",\n");		
				out.append(doubleIndent + "\"help\":" + level.helpCount);
			}
			
			// Bonus values below 0.005 are left out. Otherwise two decimals are written, and
			// Locale.US forces a '.' separator; for example, 0.3 is written as "0.30".
			if (!(level.bonus < 0.005)) {
				out.append(",\n");
				out.append(doubleIndent + "\"bonus\":" + String.format(Locale.US, "%.2f", level.bonus));
			}
			
			out.append("\n" + indent + "}");
			// Puts commas between level objects only, not after the last one.
			if (index != game.levelStore.getProgress(gameType).count - 1)
				out.append(",");
			out.append("\n");
		}
		
		out.append("]");
		out.append("\n");
		return out.toString( );
	}
	
	private void writeArea( ) {
		out.append(doubleIndent + "\"area\": [\n");
		
		for (int j = BaseModule.levelHeight - 1; j >= 0; j--) {
			out.append(tripleIndent + "[");				
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				// A leading space pads nonnegative values so they line up with negative ones such
				// as -4.
				if (level.grid.get(i).get(j).value >=0)
					out.append(" ");
				out.append(level.grid.get(i).get(j).value);
				if (i != BaseModule.levelWidth - 1) out.append(",");
			}

			out.append((j != 0)? "],\n": "]\n");
		}
		out.append(doubleIndent + "],\n");		
	}
	
	private void writeMap( ) {		
		out.append(doubleIndent + "\"map\": [\n");
		
		for (int j = BaseModule.levelHeight - 1; j >= 0; j--) {
			out.append(tripleIndent + "[");				
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				// Existence is written as 1 or 0.
				out.append(level.grid.get(i).get(j).exists? 1: 0);
				if (i != BaseModule.levelWidth - 1) out.append(",");
			}
			
			out.append((j != 0)? "],\n": "]\n");
		}
		
		out.append(doubleIndent + "],\n");
	}
	
	/**
	 * This layer is written only if some cell has nonzero layers. Cells that are not revealed are
	 * written as 0. The box, chain and liana writers follow the same scheme.
	 */
	private void writeIce() {
		boolean found = false;
		for (int j = 0; j < BaseModule.levelHeight; j++) {
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				if (level.grid.get(i).get(j).layers != 0) {
					found = true;
					break;
				}
			}			
			if (found) break;
		}
			 
		if (!found) return;
		
		out.append(doubleIndent + "\"ice\": [\n");
		for (int j = BaseModule.levelHeight - 1; j >= 0; j--) {
			out.append(tripleIndent + "[");				
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				out.append(level.grid.get(i).get(j).exists? level.grid.get(i).get(j).layers: 0);
				if (i != BaseModule.levelWidth - 1) out.append(",");
			}

			out.append((j != 0)? "],\n": "]\n");
		}
		out.append(doubleIndent + "],\n");		
	}
	
	private void writeBoxes() {
		boolean found = false;
		for (int j = 0; j < BaseModule.levelHeight; j++) {
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				if (level.grid.get(i).get(j).rowBlock != 0) {
					found = true;
					break;
				}
			}			
			if (found) break;
		}
			 
		if (!found) return;
		
		out.append(doubleIndent + "\"box\": [\n");
		for (int j = BaseModule.levelHeight - 1; j >= 0; j--) {
			out.append(tripleIndent + "[");				
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				out.append(level.grid.get(i).get(j).exists? level.grid.get(i).get(j).rowBlock: 0);
				if (i != BaseModule.levelWidth - 1) out.append(",");
			}

			out.append((j != 0)? "],\n": "]\n");
		}
		out.append(doubleIndent + "],\n");		
	}
	
	private void writeChains( ) {
		boolean found = false;
		for (int j = 0; j < BaseModule.levelHeight; j++) {
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				if (level.grid.get(i).get(j).delay != 0) {
					found = true;
					break;
				}
			}			
			if (found) break;
		}
			 
		if (!found) return;
		
		out.append(doubleIndent + "\"chain\": [\n");
		for (int j = BaseModule.levelHeight - 1; j >= 0; j--) {
			out.append(tripleIndent + "[");				
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				out.append(level.grid.get(i).get(j).exists? level.grid.get(i).get(j).delay: 0);
				if (i != BaseModule.levelWidth - 1) out.append(",");
			}

			out.append((j != 0)? "],\n": "]\n");
		}
		out.append(doubleIndent + "],\n");				
	}
	
	private void writeLianas( ) {
		boolean found = false;
		for (int j = 0; j < BaseModule.levelHeight; j++) {
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				if (level.grid.get(i).get(j).columnBlock != 0) {
					found = true;
					break;
				}
			}			
			if (found) break;
		}
			 
		if (!found) return;
		
		out.append(doubleIndent + "\"liana\": [\n");
		for (int j = BaseModule.levelHeight - 1; j >= 0; j--) {
			out.append(tripleIndent + "[");				
			for (int i = 0; i < BaseModule.levelWidth; i++) {
				out.append(level.grid.get(i).get(j).exists? level.grid.get(i).get(j).columnBlock: 0);
				if (i != BaseModule.levelWidth - 1) out.append(",");
			}

			out.append((j != 0)? "],\n": "]\n");
		}
		out.append(doubleIndent + "],\n");				
	}
	
	/**
	 * Writes the goals as an object keyed by Objective name, which Level reads back through
	 * valueOf. Two goals of the same type would produce duplicate keys.
	 */
	private void writeConditions( ) {
		out.append(doubleIndent + "\"conditions\":{");	
		for (int i = 0; i < level.conditions.size(); i++) {
			out.append("\"");
			out.append(level.conditions.get(i).type.toString( ));
			out.append("\":");
			out.append(level.conditions.get(i).count);
			if (i < level.conditions.size( ) - 1)
				out.append(",");
		}
		out.append("}");
	}
}
