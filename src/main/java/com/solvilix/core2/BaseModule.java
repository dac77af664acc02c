/*
 * Holds a game module's shared state and loads its JSON rules. loadRules trims the raw bytes and
 * parses them, then checks the version against rulesVersion. It hands the object first to the
 * subclass through applyRules and then to the handlers registered with dispatcher for rules. The
 * dispatcher is built in a field initializer with this module, so it exists before any subclass
 * constructor body runs.
 */
package com.solvilix.core2;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.core.DebugLog;

import java.io.UnsupportedEncodingException;

public abstract class BaseModule extends EventSource {
   public static int levelWidth=8,levelHeight=8;
   /**
    * The board size, 8 by 8: the level size the class starts with, kept when the level size changes.
    */
   public static final int boardWidth = levelWidth, boardHeight = levelHeight;
   private static boolean debugEnabled = true;
   protected static boolean googleServicesEnabled = true;

   /**
    * A random int from 0 to bound - 1.
    */
   public static int randomInt(int bound) {
      return com.badlogic.gdx.math.MathUtils.random(bound - 1);
   }

   /**
    * A random colour index below value, the colour count.
    */
   public static int randomColor(float value) {
      return com.badlogic.gdx.math.MathUtils.floor(com.badlogic.gdx.math.MathUtils.random(value));
   }

   public float elapsedTime;
   public int mode,levelScore;
   boolean paused;
   public boolean soundOn=true;
   protected int rulesVersion=0;
   protected EventDispatcher dispatcher=new EventDispatcher(this);

   public void pause() {
   	paused=true;
   }

   public void resume() {
   	paused=false;
   }
	
   public boolean debugShown=false;
	
   // loaders
	
   public final void loadRules(byte[] data) {
      DebugLog.write("loadRules","start");
      String ruleString = "{}";
      try {
         // cut off everything after the last closing bracket
         int sz = data.length;
         // Scans back from the end for the last '}' or ']', and sz then counts the bytes kept.
         // Example: the nine bytes {"a":1} plus a newline and a zero byte stop at index 6, so sz
         // becomes 7 and the last two bytes are dropped. Empty data, or data with no bracket,
         // leaves sz at 0 and an empty string.
         do {
            sz--;
         } while ((sz>=0)&&(data[sz]!='}')&&(data[sz]!=']'));
         sz++;
      	
         ruleString = new String(data, 0, sz, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      JsonValue ruleObject = null;
      try {
         ruleObject = new JsonReader().parse(ruleString);
      } catch(Exception e) {
         DebugLog.write("loadRules","fail parsing");
         return;
      }
      if (ruleObject==null) {
         DebugLog.write("loadRules","rules 3 - fail 0");
         return;
      }
      if (ruleObject.type()!= JsonValue.ValueType.object) {
      	
      	DebugLog.write("loadRules","rules 3 - fail 1");

         return;
      }
      // A stored version above the incoming one rejects the rules, and an equal one passes.
      // Example: stored 3 rejects version 2 and accepts 3. Without the key the check is skipped
      // and the version below becomes 1.
      if ( (ruleObject.has("rulesVersion"))&&(rulesVersion>ruleObject.getInt("rulesVersion")) ) {
      	DebugLog.write("loadRules","rules 3 - fail 2");
         return;
      }
      rulesVersion = 1;
      if (ruleObject.has("rulesVersion")) {
      	rulesVersion = ruleObject.getInt("rulesVersion");
      }
      // The subclass sees the rules before any handler's onRules runs.
      applyRules(ruleObject);
      dispatcher.dispatchRules(ruleObject);
   }

   public String getSaveData() {
      return "{}";
   }
	
   public abstract void applyRules(JsonValue rules);
   
   public final boolean hasHandlerOf(Class cls) {
   	boolean has = false;
   	EventDispatcher d = dispatcher;
   	for (int i=0;i<d.handlers.size();i++) {
   		// Exact class comparison, so a handler whose class is a subclass of cls does not count.
   		if (d.handlers.get(i).getClass()==cls) {
   			has = true;
   			break;
   		}
   	}
   	return has;
   }

   public static boolean isDebugEnabled() {
      return debugEnabled;
   }

   /**
    * Whether the Google services (Play Games) are offered; isPlayGamesReady also needs it.
    */
   public static boolean hasGoogleServices() {
      return googleServicesEnabled;
   }
}
