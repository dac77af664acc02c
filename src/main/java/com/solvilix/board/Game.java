/*
 * Runs one match-three level at a time and keeps the player's progress, currency and settings
 * around it. The per-frame update drives a mode machine (PLAYING, NIGHT_EFFECT, FINALE, PAUSED,
 * FINISHED). Whenever the board rests, it alternates resolveMatches, which marks runs, with
 * settle, which clears marked cells, scores them, queues their effects and refills the board,
 * until nothing matches and checkLevelGoals decides the outcome. Effects queued in pendingActions
 * are applied by update once cascadeTimer runs out, and lead into another settle. Unlocking,
 * paging, gifts and the JSON save share levelStore, and modules registered with dispatcher get
 * win, touch, save, play and load callbacks.
 */
package com.solvilix.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;
import com.solvilix.core.DebugLog;
import com.solvilix.core2.BaseModule;
import com.solvilix.core2.EventType;
import com.solvilix.core2.GameType;
import com.solvilix.core2.GameHandler;
import com.solvilix.core2.WindowMode;
import com.solvilix.core.util.GameUtils;
import com.solvilix.effects.Fragment;
import com.solvilix.b.goals.MissionManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Game extends BaseModule {
   /**
    * Static, so every Game instance shares one value; it round-trips through the save under the
    * key "e01".
    */
   static int e01Setting = 3;
   /**
    * Coins granted by buyCoinPack, indexed by pack number: pack 2 adds 600 coins, and an index
    * outside 0 to 3 adds nothing.
    */
   public static final int[] buyPrices = {100, 300, 600, 1500};
   /**
    * Seconds the board must stay idle before the help event fires; update and handleNoMoves copy
    * it into helpDelay each time that countdown restarts.
    */
   public static float pauseDelay = 2.0F;
   /**
    * Shared cache of the String for each powerup count, so getPowerupText hands back the same
    * String object for a count instead of building a new one on every call.
    */
   private static HashMap<Integer, String> numberStringCache = new HashMap<Integer, String>();
   /**
    * Color slot to the Objective that asks for that color; slot i here matches collectedByColor[i]
    * and collectedTexts[i].
    */
   private static Objective[] gemColors = new Objective[]{
         Objective.Color0,
         Objective.Color1,
         Objective.Color2,
         Objective.Color3,
         Objective.Color4,
         Objective.Color5};
   public boolean playGamesAvailable;
   public String androidId;
   /**
    * Seconds until a hint move is picked; restarted at 0.2 whenever the board comes to rest.
    */
   float hintDelay;
   /**
    * Seconds until the help event fires; restarted from pauseDelay together with hintDelay.
    */
   float helpDelay;
   /**
    * A random available move chosen when hintDelay expires; set back to null as soon as the board
    * is busy again.
    */
   public Tile hintTile;
   public Board board;
   /**
    * Gifts from the "gifts" rule list; claimGift hands them out in order and wraps around, so it
    * needs at least one entry.
    */
   Wallet[] gifts;
   public MissionManager missions;
   /**
    * Sum of campaign stars per page of 20 levels, rebuilt by updatePageStars; its length is the
    * page count.
    */
   int[] pageStars;
   public Level levelConfig;
   /**
    * Whole seconds left, rounded up and never below 0.
    */
   public int timeLeft;
   public LevelId currentLevel;
   public boolean reservedFlag;
   /**
    * Countdown before queued pendingActions are applied; settle sets it to 0.05 whenever it leaves
    * actions queued, and update lowers it only while the queue is not empty.
    */
   public float cascadeTimer;
   /**
    * Per powerup, a map from upgrade level to coin price, rebuilt from the "cost" rules by
    * applyRules and read by getUpgradeCost.
    */
   private HashMap<PowerUp, HashMap<Integer, Integer>> costTable;
   /**
    * Number of settle passes in the current move while PLAYING; settle fires the wow event on the
    * fourth and sixth, and the end of a move or a bomb tap resets it.
    */
   public int wowCounter;
   public boolean levelStarted;
   public boolean nightLevel;
   /**
    * Starts per bonus level, raised by startLevel and saved as "bonusDecreasers"; it must be sized
    * before a bonus level starts.
    */
   public int[] bonusCounts;
   /**
    * Page of 20 campaign levels shown in the level map; nightPage is the same for night levels,
    * and getCurrentPage picks between them by inNightMode.
    */
   int campaignPage = 0;
   public boolean inNightMode = false;
   private int nightPage = 0;
   protected boolean nightAvailable = false;
   public boolean serviceConnected = false;
   public boolean hardConnected = false;
   /**
    * Use count per powerup, indexed by PowerUp ordinal; usePowerup reads it for the achievement
    * tiers and the save stores it as "thingsUse".
    */
   int[] thingsUse = {0, 0, 0, 0};
   public boolean unusedFlagU = false;
   /**
    * Holds the value last passed to setAnimationSpeed and is saved as "e02"; loading that key
    * calls setAnimationSpeed again so Cell.pixelsPerCell follows.
    */
   private int animationSpeed = 100;
   /**
    * MathUtils.random(1) is inclusive, so this starts as 0 or 1 until a save overrides it.
    */
   public int e03Setting = MathUtils.random(1);
   boolean bombPicked = false;
   public String userId = null;
   /**
    * Random number from 0 to 2000000000 inclusive, replaced by the saved value when one exists;
    * getUserIdOrFallback uses it while userId is null.
    */
   public int internalUserId = MathUtils.random(2000000000);
   public boolean unusedFlagE = false;
   /**
    * Save ordering counter: loadSaveData ignores a save whose screenNumber is lower than this one
    * and adopts the saved value otherwise.
    */
   public int screenNumber = 0;
   /**
    * Colored crystals cleared over all levels; loading keeps the larger of the saved and current
    * totals, and claimGift checks it against the collector thresholds.
    */
   int totalCrystals = 0;
   /**
    * When true while no cell animates and no action is queued, update runs the next resolve pass;
    * settle sets it, and update overwrites it on every frame that reaches its end.
    */
   public boolean resolvePending = false;
   public boolean musicOn = true;
   public boolean firstRun = true;
   public HashMap<PowerUp, Integer> powerupCounts = new HashMap<PowerUp, Integer>();
   /**
    * Remaining seconds of the shuffle animation; handleNoMoves sets it to 0.7 and update recolors
    * the shuffled cells when it runs out.
    */
   public float noMoveTimer = 0.0F;
   /**
    * Finale time not yet spent; each full 0.2 seconds converts one cell into a line special.
    */
   float tickAccumulator = 0.0F;
   /**
    * Counts candies; on a moves level, a move that ends while PLAYING with nine or more starts the
    * night effect.
    */
   public GoalCollector collector = new GoalCollector(this);
   public boolean helpShown = false;
   public String musicLink = "";
   public float musicLevel = 0.75F;
   public int movesUsed = 0;
   public int movesLeft = 0;
   String movesLeftText = "0";
   /**
    * Crystals cleared per color slot in the current level; collectedTexts holds what each slot
    * still needs, as text clamped at 0.
    */
   int[] collectedByColor = new int[6];
   public String[] collectedTexts = new String[6];
   int elapsedSeconds = 0;
   String timeLeftText = "0";
   /**
    * Set from the animation state at the end of update, and to true by the shuffle code; isBusy
    * also counts the shuffle timer and queued actions.
    */
   public boolean boardBusy = false;
   int beeCount = 0;
   public String beesLeftText = "0";
   /**
    * specialRow takes the x and specialCol the y of the last rainbow effect; each finale
    * conversion sets specialRow to -1.
    */
   public float specialRow = 4.0F;
   public float specialCol = 4.0F;
   /**
    * Effects waiting to be applied, filled by settle and by the LineSplash powerup; update applies
    * the whole list at once and clears it, and startLevel replaces it with a new list.
    */
   public ArrayList<Tile> pendingActions = new ArrayList<Tile>();
   int iceCount = 0;
   public String iceText = "0";
   int stonesCollected = 0;
   public String stonesLeftText = "0";
   int boxCount = 0;
   public String boxText = "0";
   int pearlCount = 0;
   public String pearlLeftText = "0";
   int coinDrops = 0;
   public String coinDropsText = "0";
   int chainCount = 0;
   public String chainText = "0";
   public int dust = 0;
   public String dustText = "0";
   public String scoreText = "0";
   public float fillHeight = 0.0F;
   /**
    * Multiplier baked into the state of run centres by resolveMatches; each run of four or five
    * and each settle pass raises it, and the end of a move resets it to 1, so cascades within one
    * move score more.
    */
   public int comboMultiplier = 1;
   /**
    * Starting coins for a player without a save.
    */
   public int coins = 100;
   public int continueCount = 0;
   public String helpText = "";
   public int helpIndex = 0;
   /**
    * hasStoneGoal and stoneGoal come from the level's Stones condition; stoneDropCount is the
    * stone count on the board, used to limit new stones in the refill.
    */
   boolean hasStoneGoal = false;
   int stoneGoal = 0;
   int stoneDropCount = 0;
   protected Tutorial tutorial = new Tutorial(this);
   /**
    * Mode to return to on resume; pause stores it only when not already paused.
    */
   private int stateBeforePause = WindowMode.PLAYING;
   /**
    * -1 means no date has been loaded; the three fields round-trip through the save.
    */
   public int lastDay = -1;
   public int lastMonth = -1;
   public int lastYear = -1;
   /**
    * Index of the next gift in gifts; loading never lowers it.
    */
   public int giftIndex = 0;
   /**
    * True until the first claimGift of this instance, which alone checks the collector
    * achievements; the flag is not saved.
    */
   boolean firstGiftPending = true;
   public AchievementChecker achievements = new AchievementChecker(this);
   public int lastStepCount = 0;
   public int unusedLimit = 10;
   public boolean unusedFlagBa = false;
   public boolean menuRewardShown = false;
   GameRef helper = new GameRef(this);
   public LevelSession likeReward = new LevelSession(this);
   public ItemSlots treasureHunt = null;
   /**
    * Campaign indices that hold a treasure, built by resetLevelArrays as 19, 29, 39 and so on.
    */
   private int[] treasureLevels = new int[0];
   public ArrayList<Integer> gottenTreasures = new ArrayList<Integer>();
   public Dice roulette = new Dice(this);
   /**
    * Seconds since the epoch, taken in loadSaveData; longAbsence is a one-shot flag that
    * getColorCount consumes.
    */
   private long lastStartTime = 0L;
   private boolean longAbsence = false;
   /**
    * Retries of the current level: restartLevel raises it, startLevel on a different level and a
    * win reset it, and getColorCount uses it to index the easing tables.
    */
   private int simplification = 0;
   /**
    * Colors taken off levelConfig.colors for retry counts 0 to 5 on levels from index 100 up;
    * simpleTimes does the same for indices 10 to 99, where the first two retries change nothing,
    * and the "simple" rule can replace it.
    */
   private float[] simplificationTimes = new float[]{0, 0.4f, 0.4f, 0.6f, 0.8f, 1f};
   private float[] simpleTimes = new float[]{0, 0, 0, 0.2f, 0.2f, 0.4f, 0.6f, 0.8f, 1f};
   /**
    * wins is saved and restored; sessionWins counts only the wins since this instance was created.
    */
   private int wins = 0;
   private int sessionWins = 0;
   /**
    * Help lines per level index, keyed by help index; getHelpText returns an empty string for a
    * level without an entry.
    */
   public HashMap<Integer, HashMap<Integer, String>> helpTexts = new HashMap<Integer, HashMap<Integer, String>>();
   public ProgressMap levelStore = new ProgressMap();
   public Collections collections;
   public SelfAds selfAds;

   /**
    * Each powerup starts with 2 uses and the animation speed at 100, which sets Cell.pixelsPerCell
    * to 10. The three modules are registered with dispatcher, which is where the win, touch, save,
    * play and load callbacks below are sent.
    */
   public Game () {
      powerupCounts.put(PowerUp.Sword, 2);
      powerupCounts.put(PowerUp.LineSplash, 2);
      powerupCounts.put(PowerUp.Rainbow, 2);
      powerupCounts.put(PowerUp.Shuffle, 2);
      setAnimationSpeed(100);
      dispatcher.register(collections = new Collections(this));
      dispatcher.register(selfAds = new SelfAds());
      dispatcher.register(missions = new MissionManager(this));
   }

   /**
    * Applies to whichever map is showing, campaign or night.
    */
   public final boolean hasPreviousPage () {
      return getCurrentPage() > 0;
   }

   public final int getCurrentPage () {
      return inNightMode ? nightPage : campaignPage;
   }

   public final boolean isCampaign () {
      return !inNightMode;
   }

   /**
    * Pages hold 20 levels each, and the count reaches the page holding the level 20 past the first
    * unfinished one, capped at the level count. With 100 levels and level 37 first unfinished: 37
    * + 20 = 57, then (57 + 19) / 20 = 3 pages. With every level finished, findFirstUnlocked gives
    * -1, the full count is used, and (100 + 19) / 20 = 5 pages.
    */
   private int getPageCount () {
      GameType gameType = inNightMode ? GameType.gtNight : GameType.gtCampaing;
      int progressIndex = findFirstUnlocked(gameType);
      if (progressIndex == -1) {
         progressIndex = levelStore.getProgress(gameType).count;
      }
      progressIndex += 20;
      return (Math.min(progressIndex, levelStore.getProgress(gameType).count) + 20 - 1) / 20;
   }

   /**
    * With zero levels getPageCount returns 0, so this is false even on page 0.
    */
   public final boolean canGoNextPage () {
      return getCurrentPage() < getPageCount() - 1;
   }

   /**
    * Does nothing on the last page; only the page of the map that is showing changes.
    */
   public final void nextPage () {
      if (canGoNextPage()) {
         if (inNightMode) {
            nightPage++;
         }
         else {
            campaignPage++;
         }
      }
   }

   public final void previousPage () {
      if (hasPreviousPage()) {
         if (inNightMode) {
            nightPage--;
         }
         else {
            campaignPage--;
         }
      }
   }

   public final boolean isNightAvailable () {
      return nightAvailable;
   }

   /**
    * Does nothing until night levels have been opened, either by a campaign win at index 33 or
    * later or by the saved "nightAvailable" flag.
    */
   public final void toggleNight () {
      if (nightAvailable) {
         inNightMode = !inNightMode;
      }
   }

   public final GameType currentLevelType () {
      return inNightMode ? GameType.gtNight : GameType.gtCampaing;
   }

   /**
    * pixelsPerCell is static, so the change reaches every cell; it divides the slide, bounce and
    * stagger timings in settle, so a speed of 200 (20 per cell) halves them compared with 100.
    */
   public final void setAnimationSpeed (int newSpeed) {
      animationSpeed = newSpeed;
      Cell.pixelsPerCell = newSpeed / 10f;
   }

   public final String getPowerupText (PowerUp powerUp) {
      Integer cnt = powerupCounts.get(powerUp);
      if (!numberStringCache.containsKey(cnt)) {
         numberStringCache.put(cnt, String.valueOf(cnt));
      }
      return numberStringCache.get(cnt);
   }

   /**
    * Called once per frame with the elapsed seconds. Each stage below may return early, so later
    * stages, such as the hint timers and the shuffle recolor, only run on frames that reach them.
    */
   public final void update (float dt) {
      // While paused nothing advances, not even the level clock, so pausing also stops timed
      // levels.
      if (mode == WindowMode.PAUSED) {
         return;
      }

      ArrayList<GameHandler> tickHandlers = dispatcher.handlersByType.get(EventType.tick);
      for (int i = 0; i < tickHandlers.size(); i++) {
         tickHandlers.get(i);
      }
      // NIGHT_EFFECT holds the board while the collector counts its weight down from 1 second, and
      // no later stage runs meanwhile. A level that is not a night level is switched back to
      // PLAYING, but this frame still finishes in this branch.
      if (mode == WindowMode.NIGHT_EFFECT) {
         if (currentLevel.type != GameType.gtNight) {
            mode = WindowMode.PLAYING;
         }
         elapsedTime += dt;
         GoalCollector goalCollector = collector;
         goalCollector.weight -= dt;
         // burst the collected slots once the effect timer runs out
         if (goalCollector.game != null && goalCollector.weight <= 0.0F) {
            // slots hold the cells chosen when the effect began; null entries are skipped.
            Point[] slots = goalCollector.slots;
            for (int i = 0; i < slots.length; i++) {
               Point point = slots[i];
               if (point != null) {
                  Cell cell = goalCollector.game.board.cellAt(point.column, point.row);
                  if (cell != null) {
                     cell.matched = true;
                  }
               }
            }
            // settle runs while the mode is still NIGHT_EFFECT, so its wow counting, which needs
            // PLAYING, is skipped for this burst.
            goalCollector.game.settle();
            goalCollector.game.mode = WindowMode.PLAYING;
         }
         return;
      }
      // Taken before animations advance, so the idle handling at the end can tell a board that
      // just came to rest from one that was already resting.
      boolean wasBusy = isBusy();
      if (mode == WindowMode.PLAYING) {
         elapsedTime += dt;
         // The clock is checked only when the whole second changes, e.g. from 2.95 to 3.01; then
         // the time text refreshes, and timed levels check their goals once the timeout is
         // reached.
         int seconds = MathUtils.floor(elapsedTime);
         if (seconds != elapsedSeconds) {
            updateTimeLeft();
            elapsedSeconds = seconds;
            if (levelConfig.hasTimeout() && elapsedSeconds >= levelConfig.timeout) {
               checkLevelGoals();
            }
         }
      }
      // The finale spends what is left, moves on moves levels and seconds on timed ones, turning
      // random cells into line specials.
      if (mode == WindowMode.FINALE
            && (!levelConfig.hasTimeout() && movesUsed <= levelConfig.steps
            || levelConfig.hasTimeout() && elapsedTime <= levelConfig.timeout)) {
         tickAccumulator += dt;
         // A long frame can convert several cells: dt 0.5 with an empty accumulator runs the loop
         // twice and leaves 0.1.
         while (tickAccumulator > 0.2F) {
            tickAccumulator -= 0.2F;
            int tries = 0;
            int x;
            int y;
            Cell cell;
            // pick a random plain movable cell
            do {
               x = MathUtils.random(boardWidth - 1);
               y = MathUtils.random(boardHeight - 1);
               cell = board.cellAt(x, y);
               tries++;
            }
            // Up to 100 random picks look for a movable cell that is not already a bomb or line;
            // when all fail nothing is converted, but the move or time below is still spent.
            while (!(cell.isMovable()
                  && cell.cellType != CellKind.BOMB
                  && cell.cellType != CellKind.LINE_H
                  && cell.cellType != CellKind.LINE_V) && tries < 100);
            if (tries < 100) {
               // The cell becomes a line special and is marked matched, so settle will fire its
               // line; it also scores 3000 at once.
               cell.cellType = MathUtils.random(1) == 0
                     ? CellKind.LINE_H
                     : CellKind.LINE_V;
               cell.matched = true;
               addScore(x, y, 3000);
               specialRow = -1.0F;
               fireWithArgs(GameEvent.mnAttack, x, y);
            }
            // Each conversion costs one move on moves levels or 5 seconds on timed ones; once they
            // run out, settle clears every cell marked so far and the frame ends.
            if (!levelConfig.hasTimeout()) {
               setMoves(movesUsed + 1);
               if (movesUsed >= levelConfig.steps) {
                  settle();
                  return;
               }
            }
            else {
               elapsedTime += 5.0F;
               elapsedSeconds += 5;
               updateTimeLeft();
               if (elapsedSeconds >= levelConfig.timeout) {
                  settle();
                  return;
               }
            }
         }
      }
      // A cell stops animating once its time passes the end of positionCurve; both curves are then
      // cleared so its next animation starts from empty keys.
      boolean animating = false;
      for (int x = 0; x < boardWidth; x++) {
         for (int y = 0; y < boardHeight; y++) {
            Cell cell = board.cellAt(x, y);
            if (cell.animating) {
               cell.animationTime += dt;
               if (cell.positionCurve.endTime() < cell.animationTime) {
                  cell.animating = false;
                  cell.positionCurve.clear();
                  cell.offsetCurve.clear();
               }
            }
            if (cell.animating) {
               animating = true;
            }
         }
      }
      // animations finished: resolve new matches or evaluate the end of the move
      if (resolvePending && !animating && pendingActions.isEmpty()) {
         // Stones resting on a column floor count as a match here too, because swapped is false.
         // Any match leads to another settle; no match means the cascade of this move is over.
         if (resolveMatches(false)) {
            settle();
         }
         else {
            // In the finale, specials still on the board are set off in one more settle per pass;
            // only a pass with none left ends the level as a win.
            if (mode == WindowMode.FINALE) {
               Board finaleBoard = board;
               int burned = 0;
               for (int x = 0; x < boardWidth; x++) {
                  for (int y = 0; y < boardHeight; y++) {
                     Cell cell = finaleBoard.cellAt(x, y);
                     if (cell.exists
                           && cell.enabled
                           && (cell.cellType == CellKind.BOMB
                           || cell.cellType == CellKind.LINE_H
                           || cell.cellType == CellKind.LINE_V
                           || cell.cellType == CellKind.RAINBOW)) {
                        cell.matched = true;
                        burned++;
                     }
                  }
               }
               if (burned > 0) {
                  settle();
               }
               else {
                  // A finale win passes at least the first star requirement plus 500 to
                  // updateStars: a score of 3200 with a requirement of 4000 becomes 4500.
                  if (levelScore < levelConfig.starRequirements[0]) {
                     levelScore = levelConfig.starRequirements[0] + 500;
                  }
                  levelConfig.updateStars(levelScore);
                  // Stars and best score are stored in the progress of the level's own type.
                  levelStore.getProgress(currentLevel.type).setStars(currentLevel.index, levelConfig.maxStar);
                  levelStore.getProgress(currentLevel.type).setBest(currentLevel.index, levelConfig.highScore);
                  // Campaign wins pay coins and night wins pay dust. For other types,
                  // Level.rewardCurrency keeps whatever value it already had.
                  if (currentLevel.type == GameType.gtCampaing) {
                     Level.rewardCurrency = 0;
                  }
                  if (currentLevel.type == GameType.gtNight) {
                     Level.rewardCurrency = 1;
                  }
                  // FINISHED is set before the win event, so its handlers see the level as over.
                  mode = WindowMode.FINISHED;
                  fireWithArgs(GameEvent.mnLevelWin, Level.rewardGain, Level.rewardCurrency);
                  // Coins for rewardCurrency 0, dust for 1; any other value pays nothing here.
                  switch (Level.rewardCurrency) {
                     case 0:
                        addCoins(Level.rewardGain);
                        break;
                     case 1:
                        addDust(Level.rewardGain);
                        break;
                     default:
                        break;
                  }
                  // check if this level is a powerup unlocker
                  if (currentLevel.matches(GameType.gtCampaing, 5)) {
                     fireWithArgs(GameEvent.mnMessageBox, 1, PowerUp.Sword.ordinal());
                  }
                  else if (currentLevel.matches(GameType.gtCampaing, 6)) {
                     fireWithArgs(GameEvent.mnMessageBox, 1, PowerUp.LineSplash.ordinal());
                  }
                  else if (currentLevel.matches(GameType.gtCampaing, 9)) {
                     fireWithArgs(GameEvent.mnMessageBox, 1, PowerUp.Rainbow.ordinal());
                  }
                  else if (currentLevel.matches(GameType.gtCampaing, 11)) {
                     fireWithArgs(GameEvent.mnMessageBox, 1, PowerUp.Shuffle.ordinal());
                  }
                  try {
                     // Opening index + 1 on the last level is left to the catch below, so the rest
                     // of the win handling runs either way.
                     if (currentLevel.type == GameType.gtCampaing
                           || currentLevel.type == GameType.gtNight) {
                        levelStore.getProgress(currentLevel.type)
                                  .setOpen(currentLevel.index + 1, true);
                     }
                  }
                  catch (Exception e) {
                     // to handle last level
                  }
                  // A treasure is offered only on campaign levels listed in treasureLevels whose
                  // index is not yet in gottenTreasures; collections.skipNext is set when
                  // collections exists.
                  if (isTreasureLevel(currentLevel.type, currentLevel.index)) {
                     treasureHunt = new ItemSlots(this);
                     fireWithArgs(GameEvent.mnFindTreasure, 0, 0);
                     if (collections != null) {
                        collections.skipNext = true;
                     }
                  }
                  // check adventure achievements
                  AchievementChecker checker = this.achievements;
                  // Only campaign wins count, and only once the first unfinished campaign level is
                  // at index 6 or later. The first threshold whose last level is at or beyond the
                  // current index decides: with a threshold of 20 at index 9, 9 < 19 reports (9 +
                  // 1) * 100 / 20 = 50 percent, and at index 19 the achievement completes.
                  if (checker.game.currentLevel.type == GameType.gtCampaing
                        && checker.game.findFirstUnlocked(GameType.gtCampaing) >= 6) {
                     for (int i = 0; i < 10; i++) {
                        int lastIndex = checker.adventurerThresholds[i] - 1;
                        if (checker.game.currentLevel.index < lastIndex) {
                           checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                                 checker.adventurerAchievements[i].ordinal(),
                                 (checker.game.currentLevel.index + 1) * 100
                                       / checker.adventurerThresholds[i]);
                           break;
                        }
                        if (checker.game.currentLevel.index == lastIndex) {
                           checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                                 checker.adventurerAchievements[i].ordinal(),
                                 0);
                           break;
                        }
                     }
                  }
                  this.achievements.updateProgress();
                  updatePageStars();
                  // A win clears the retry count, so the next level starts with no color easing.
                  simplification = 0;
                  // open night levels after campaign level 34
                  if (!nightAvailable && currentLevel.type == GameType.gtCampaing && currentLevel.index >= 33) {
                     // The flag is saved, so on later wins this block is skipped.
                     nightAvailable = true;
                     levelStore.getProgress(GameType.gtNight).setOpen(0, true);
                     fireWithArgs(GameEvent.mnOpenNight, 0, 0);
                  }
                  // Only wins goes into the save; sessionWins restarts with each new instance.
                  sessionWins++;
                  wins++;
                  // Win handlers run after all rewards and progress are stored.
                  for (GameHandler handler : dispatcher.handlersByType.get(EventType.win)) {
                     handler.onWin();
                  }
               }
            }
            // grow a liana when the last move matched nothing
            if (lastStepCount == board.getLianaCount()) {
               // The hints map is reused as the set of candidate cells: each cell with a nonzero
               // columnBlock adds its four neighbours through addHint. One entry is then picked at
               // random; its key cell becomes a liana of strength 1 and normal type, and its value
               // gives the event position. With no entry nothing grows.
               Board lianaBoard = board;
               lianaBoard.hints.clear();
               for (int x = 0; x < boardWidth; x++) {
                  for (int y = 0; y < boardHeight; y++) {
                     if (lianaBoard.cellAt(x, y).columnBlock != 0) {
                        lianaBoard.addHint(x - 1, y);
                        lianaBoard.addHint(x + 1, y);
                        lianaBoard.addHint(x, y - 1);
                        lianaBoard.addHint(x, y + 1);
                     }
                  }
               }
               Point grown;
               if (lianaBoard.hints.isEmpty()) {
                  grown = null;
               }
               else {
                  Map.Entry entry = ((Map.Entry[]) lianaBoard.hints.entrySet().toArray(new Map.Entry[0]))[MathUtils.random(lianaBoard.hints.size() - 1)];
                  ((Cell) entry.getKey()).columnBlock = 1;
                  ((Cell) entry.getKey()).cellType = CellKind.NORMAL;
                  grown = (Point) entry.getValue();
               }
               if (grown != null) {
                  fireWithArgs(GameEvent.mnEnlargeLiana, grown.column, grown.row);
               }
            }
            // Timed levels do not count moves; the combo is reset and the goals are checked at
            // every move end.
            if (levelConfig.hasTimeout()) {
               comboMultiplier = 1;
               checkLevelGoals();
            }
            else {
               // On moves levels, nine or more candies start the night effect instead of ending
               // the move: collect gathers tiles for the primary and secondary goals, three random
               // ones are kept and their coordinates stored in the slots. The move is counted
               // later, when the effect's own settle comes to rest here with the candy count reset
               // to 0.
               GoalCollector goalCollector = collector;
               boolean started;
               if (goalCollector.collected < 9) {
                  started = false;
               }
               else if (goalCollector.game.mode != WindowMode.PLAYING) {
                  started = false;
               }
               else {
                  goalCollector.tiles.clear();
                  goalCollector.collect(goalCollector.game.levelConfig.primaryGoal);
                  goalCollector.collect(goalCollector.game.levelConfig.secondaryGoal);
                  goalCollector.game.mode = WindowMode.NIGHT_EFFECT;
                  goalCollector.collected = 0;
                  // randomly drop tiles until three remain
                  while (goalCollector.tiles.size() > 3) {
                     // Random removal leaves at most three tiles.
                     goalCollector.tiles.remove(MathUtils.random(goalCollector.tiles.size() - 1));
                  }
                  int slot = 0;
                  // Slots are filled in scan order, column by column from x = 0, not in the order
                  // the tiles were kept.
                  for (int x = 0; x < boardWidth; x++) {
                     for (int y = 0; y < boardHeight; y++) {
                        if (goalCollector.tiles.contains(goalCollector.game.board.cellAt(x, y))) {
                           Point point = goalCollector.slots[slot];
                           point.column = x;
                           point.row = y;
                           slot++;
                        }
                     }
                  }
                  // One second of NIGHT_EFFECT before the slots burst.
                  goalCollector.weight = 1.0F;
                  goalCollector.game.fireWithArgs(GameEvent.mnNightEffect, 0, 0);
                  started = true;
               }
               if (started) {
                  return;
               }
               // The move counts only while moves remain; the goals are checked after the count so
               // the last move can end the level.
               if (movesUsed < levelConfig.steps) {
                  comboMultiplier = 1;
                  setMoves(movesUsed + 1);
                  checkLevelGoals();
                  wowCounter = 0;
               }
            }
            // The tutorial advances at the end of every move not cut short by the night effect.
            tutorial.update();
         }
      }
      // Both take the animation state found above. After a frame in which some cell animated,
      // resolvePending is true, so the resolve branch runs on the first frame in which every
      // animation has ended; a settle called between frames also sets it for the next one.
      resolvePending = animating;
      boardBusy = animating;
      // The countdown runs only while actions are queued; they are applied together once no cell
      // animates and it has gone below zero.
      if (!pendingActions.isEmpty()) {
         cascadeTimer -= dt;
      }
      if (!pendingActions.isEmpty() && !animating) {
         // resetCells runs on every such frame, before the timer check.
         board.resetCells();
         if (cascadeTimer < 0.0F) {
            for (Tile action : pendingActions) {
               switch (action.value) {
                  // Every effect marks its cells matched and sets their state to 6, which settle
                  // turns into 60 points for each plain crystal it clears.
                  case EffectKind.V_LINE: {
                     // entire column
                     int x = action.column;
                     for (int y = 0; y < boardHeight; y++) {
                        Cell cell = board.cellAt(x, y);
                        if (cell.exists) {
                           cell.matched = true;
                           cell.state = 6;
                        }
                     }
                     break;
                  }
                  case EffectKind.H_LINE: {
                     // entire row
                     int y = action.row;
                     for (int x = 0; x < boardWidth; x++) {
                        Cell cell = board.cellAt(x, y);
                        if (cell.exists) {
                           cell.matched = true;
                           cell.state = 6;
                        }
                     }
                     break;
                  }
                  case EffectKind.BOMB: {
                     // 3x3 cells around the central one
                     int x = action.column;
                     int y = action.row;
                     for (int dx = -1; dx <= 1; dx++) {
                        for (int dy = -1; dy <= 1; dy++) {
                           Cell cell = board.cellAt(x + dx, y + dy);
                           if (cell != null && cell.exists) {
                              cell.matched = true;
                              cell.state = 6;
                           }
                        }
                     }
                     break;
                  }
                  // Rainbow gives every movable cell state 6 but marks only those of the firing
                  // cell's color.
                  case EffectKind.RAINBOW:
                     for (int x = 0; x < boardWidth; x++) {
                        for (int y = 0; y < boardHeight; y++) {
                           Cell cell = board.cellAt(x, y);
                           if (cell.isMovable()) {
                              if (cell.colorIndex == action.color) {
                                 cell.matched = true;
                              }
                              cell.state = 6;
                           }
                        }
                     }
                     break;
                  case EffectKind.BIG_BOMB: {
                     // 5x5 cells around the central one
                     int x = action.column;
                     int y = action.row;
                     for (int dx = -2; dx <= 2; dx++) {
                        for (int dy = -2; dy <= 2; dy++) {
                           Cell cell = board.cellAt(x + dx, y + dy);
                           if (cell != null && cell.exists) {
                              cell.matched = true;
                              cell.state = 6;
                           }
                        }
                     }
                     break;
                  }
                  // PAINT and STAR both clear every movable cell of the firing color.
                  case EffectKind.PAINT:
                     for (int x = 0; x < boardWidth; x++) {
                        for (int y = 0; y < boardHeight; y++) {
                           Cell cell = board.cellAt(x, y);
                           if (cell.isMovable() && cell.colorIndex == action.color) {
                              cell.matched = true;
                              cell.state = 6;
                           }
                        }
                     }
                     break;
                  case EffectKind.STAR:
                     for (int x = 0; x < boardWidth; x++) {
                        for (int y = 0; y < boardHeight; y++) {
                           Cell cell = board.cellAt(x, y);
                           if (cell.isMovable() && cell.colorIndex == action.color) {
                              cell.matched = true;
                              cell.state = 6;
                           }
                        }
                     }
                     break;
                  // CLEAR_ALL clears every movable cell plus the cells at the action's own and
                  // target coordinates, even when those are not movable.
                  case EffectKind.CLEAR_ALL:
                     for (int x = 0; x < boardWidth; x++) {
                        for (int y = 0; y < boardHeight; y++) {
                           Cell cell = board.cellAt(x, y);
                           if (cell.isMovable()
                                 || x == action.column && y == action.row
                                 || x == action.targetColumn && y == action.targetRow) {
                              cell.matched = true;
                              cell.state = 6;
                           }
                        }
                     }
                     break;
                  default:
                     break;
               }
            }
            // One settle handles every action applied this frame.
            pendingActions.clear();
            settle();
         }
      }
      // Once idle, a board that has just come to rest restarts both countdowns; a board already
      // resting counts them down, picking a random move as the hint, or starting a shuffle when no
      // move exists.
      if (!isBusy()) {
         if (wasBusy) {
            hintDelay = 0.2F;
            helpDelay = pauseDelay;
         }
         else {
            if (hintDelay > 0.0F) {
               hintDelay -= dt;
               if (hintDelay <= 0.0F) {
                  ArrayList<Tile> moves = board.findMoves();
                  if (moves.isEmpty()) {
                     handleNoMoves();
                  }
                  else {
                     hintTile = moves.get(MathUtils.random(moves.size() - 1));
                  }
               }
            }
            if (helpDelay > 0.0F) {
               helpDelay -= dt;
               if (helpDelay <= 0.0F) {
                  helpShown = true;
                  // The help event fires once per rest; helpShown stays true until the board is
                  // busy again.
                  fireWithArgs(GameEvent.mnHelp, 0, 0);
               }
            }
         }
      }
      else {
         // cancel hint
         hintTile = null;
         helpShown = false;
      }
      // recolor the shuffled cells
      if (noMoveTimer > 0.0F) {
         noMoveTimer -= dt;
         // Recoloring happens when the timer runs out, 0.7 seconds after handleNoMoves, the time
         // of its peak keys; bombs and lines keep their colors, and both countdowns restart
         // afterwards.
         if (noMoveTimer <= 0.0F) {
            for (int x = 0; x < boardWidth; x++) {
               for (int y = 0; y < boardHeight; y++) {
                  Cell cell = board.cellAt(x, y);
                  if (cell.isMovable() && cell.cellType != CellKind.BOMB
                        && cell.cellType != CellKind.LINE_H
                        && cell.cellType != CellKind.LINE_V) {
                     // Colors use the same getColorCount value as the refill, so retry easing also
                     // applies to shuffled cells.
                     cell.colorIndex = MathUtils.floor(MathUtils.random(getColorCount()));
                     cell.resetAnimation();
                     cell.startAnimation(0, 8);
                     cell.enabled = true;
                  }
               }
            }
            hintDelay = 0.2F;
            helpDelay = pauseDelay;
            boardBusy = true;
            noMoveTimer = 0.0F;
         }
      }
   }

   /**
    * Shuffles by animating every movable plain cell away and back over 1.2 seconds; the colors
    * change in update when noMoveTimer expires. The no-move event goes out first, and undoMove
    * lowers movesUsed by one.
    */
   final void handleNoMoves () {
      noMoveTimer = 0.7F;
      fireWithArgs(GameEvent.mnNoMove, 0, 0);
      undoMove();
      for (int x = 0; x < boardWidth; x++) {
         for (int y = 0; y < boardHeight; y++) {
            Cell cell = board.cellAt(x, y);
            if (cell.isMovable() && cell.cellType != CellKind.BOMB && cell.cellType != CellKind.LINE_H && cell.cellType != CellKind.LINE_V) {
               cell.resetAnimation();
               cell.animating = true;
               cell.positionCurve.addKey(0.0F, 0.0F);
               cell.positionCurve.addKey(0.2F, 0.0F);
               // The sideways key pulls each cell towards column 2.5 and adds up to one random
               // column: x = 0 with a random 1.0 gives (2.5 + 1.0) * 0.5 = 1.75, and x = 5 with 0
               // gives -1.25.
               cell.positionCurve.addKey(0.7F, (2.5F - x + MathUtils.random(2.0F)) * 0.5F);
               cell.positionCurve.addKey(1.2F, 0.0F);
               // The offset rises as 0.6 times n squared for n = 1 to 5 in 0.1-second steps after
               // 0.2, reaching 15 at 0.7, and falls back to 0 by 1.2.
               cell.offsetCurve.addKey(0.0F, 0.0F);
               cell.offsetCurve.addKey(0.2F, 0.0F);
               cell.offsetCurve.addKey(0.3F, 0.6F);
               cell.offsetCurve.addKey(0.4F, 2.4F);
               cell.offsetCurve.addKey(0.5F, 5.4F);
               cell.offsetCurve.addKey(0.6F, 9.6F);
               cell.offsetCurve.addKey(0.7F, 15.000001F);
               cell.offsetCurve.addKey(1.2F, 0.0F);
            }
         }
      }
      hintDelay = 0.2F;
      helpDelay = pauseDelay;
      boardBusy = true;
   }

   /**
    * ceil rounds a partial second up: a timeout of 60 with 12.3 seconds elapsed gives 48.
    */
   public final void updateTimeLeft () {
      timeLeft = Math.max(MathUtils.ceil(levelConfig.timeout - elapsedTime), 0);
      timeLeftText = Integer.toString(timeLeft);
   }

   /**
    * Keys absent from the rules leave their fields unchanged, except gifts, which becomes empty,
    * and costTable, which is always rebuilt.
    */
   @Override
   public final void applyRules (JsonValue model) {
      JsonValue giftList = model.get("gifts");
      if (giftList == null) {
         gifts = new Wallet[0];
      }
      else {
         DebugLog.write("loadRules", "make gifts " + giftList.size);
         gifts = new Wallet[giftList.size];
         for (int i = 0; i < giftList.size; i++) {
            gifts[i] = new Wallet(giftList.get(i));
         }
      }
      // powerup cost
      JsonValue costList = model.get("cost");
      costTable = new HashMap<PowerUp, HashMap<Integer, Integer>>();
      if (costList != null) {
         for (int i = 0; i < costList.size; i++) {
            HashMap<Integer, Integer> costs = new HashMap<Integer, Integer>();
            JsonValue json = costList.get(i);
            for (int j = 0; j < json.size; j++) {
               // Level keys go through Integer.decode, so "0x10" reads as 16 and a leading zero as
               // octal; an unknown powerup name makes PowerUp.valueOf throw.
               costs.put(Integer.decode(json.get(j).name), json.get(j).asInt());
            }
            costTable.put(PowerUp.valueOf(costList.get(i).name), costs);
         }
      }
      if (model.has("music_link")) {
         musicLink = model.getString("music_link");
      }
      if (model.has("music_level")) {
         musicLevel = model.getFloat("music_level");
      }
      if (model.has("openLevel")) {
         roulette.limit = model.getInt("openLevel");
      }
      if (model.has("rouletteCost")) {
         roulette.rollCost = model.getInt("rouletteCost");
      }
      if (model.has("simple")) {
         // Replaces only the table used for levels 10 to 99.
         simpleTimes = model.get("simple").asFloatArray();
      }
      if (model.has("bonusDec")) {
         Level.bonusDecrease = model.getFloat("bonusDec");
      }
      if (model.has("minBonus")) {
         Level.minBonus = model.getFloat("minBonus");
      }
   }

   /**
    * Bytes after the last '}' or ']' are dropped before decoding, so trailing padding or a newline
    * never reaches the parser; the buffer must contain one of those brackets.
    */
   public final void loadLevelData (GameType type, byte[] fileContents) {
      String fileText;
      try {
         int len = fileContents.length;
         do {
            len--;
         } while (fileContents[len] != '}' && fileContents[len] != ']');
         fileText = new String(fileContents, 0, len + 1, "UTF-8");
      }
      catch (UnsupportedEncodingException e) {
         // UTF-8 is a charset every Java platform must support, so this fallback is not expected
         // to run.
         e.printStackTrace();
         fileText = "{}";
      }
      levelStore.getProgress(type).parse(fileText);
      // Arrays sized from the level count are rebuilt after every parse.
      resetLevelArrays(type);
   }

   public final void resetLevelArrays (GameType type) {
      if (type == GameType.gtBonus) {
         bonusCounts = new int[levelStore.getProgress(type).count];
      }
      if (type == GameType.gtCampaing) {
         // One treasure per ten levels from index 19 on, less one: 60 levels give 19, 29, 39, 49
         // and 59. A count below 10 gives a negative size, which Java rejects with an exception.
         treasureLevels = new int[levelStore.getProgress(type).count / 10 - 1];
         for (int i = 0; i < treasureLevels.length; i++) {
            treasureLevels[i] = i * 10 + 19;
         }
      }
   }

   /**
    * Builds the Level from the index-th child of the list, with both extra arguments 0.
    */
   protected static Level createLevelConfig (JsonValue model, int index) {
      return new Level(model.get(index), 0, 0);
   }

   /**
    * Level bytes are kept up to their last ']' and the scores text up to its last ']', each
    * scanned from the end, so both buffers need one. Progress is cleared first and reloaded only
    * when the scores list covers every level; a shorter list leaves it cleared.
    */
   public final void loadLevelState (GameType type, byte[] fileContents, byte[] levelStateData) {
      int levelsEnd = fileContents.length - 1;
      while (fileContents[levelsEnd] != ']') {
         levelsEnd--;
      }
      int indexEnd = levelStateData.length - 1;
      while (levelStateData[indexEnd] != ']') {
         indexEnd--;
      }
      // indexEnd becomes a length that includes the bracket.
      indexEnd++;
      String stateText;
      try {
         stateText = new String(levelStateData, 0, indexEnd, "UTF-8");
      }
      catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         stateText = "[]";
      }
      levelStore.getProgress(type).clearLevels();
      int[] scores = new JsonReader().parse(stateText).asIntArray();
      if (levelStore.getProgress(type).count <= scores.length) {
         levelStore.getProgress(type).loadBinary(Arrays.copyOf(fileContents, levelsEnd + 1), scores);
         if (type == GameType.gtBonus) {
            bonusCounts = new int[levelStore.getProgress(type).count];
         }
         // the first level of every non-bonus mode is always open
         if (type != GameType.gtBonus) {
            levelStore.getProgress(type).opened[0] = true;
         }
      }
   }

   final boolean isBonusLevel () {
      return currentLevel.type == GameType.gtBonus;
   }

   /**
    * The retry count survives only when the same level starts again. currentLevel is set even for
    * a locked level, which then returns at once and keeps the old board and counters.
    */
   public final void startLevel (LevelId level) {
      if (currentLevel != null) {
         LevelId prev = currentLevel;
         if (!level.matches(prev.type, prev.index)) {
            simplification = 0;
         }
      }
      currentLevel = level;
      if (!isLevelUnlocked(level.type, level.index)) {
         return;
      }
      levelConfig = levelStore.getProgress(level.type).getLevel(level.index);
      nightLevel = level.type == GameType.gtNight;
      board = new Board(levelStore.getProgress(level.type).getLevel(level.index), this);
      // count replays of bonus levels
      if (level.type == GameType.gtBonus) {
         // bonusCounts must already hold this index.
         bonusCounts[level.index]++;
      }
      mode = WindowMode.PLAYING;
      setMoves(0);
      // A new list drops any actions left from the previous level.
      pendingActions = new ArrayList<Tile>();
      for (int i = 0; i < 6; i++) {
         collectedByColor[i] = 0;
         collectedTexts[i] = "0";
      }
      elapsedTime = 0.0F;
      elapsedSeconds = 0;
      updateTimeLeft();
      levelScore = 0;
      scoreText = "0";
      hintDelay = 0.2F;
      helpDelay = pauseDelay;
      noMoveTimer = 0.0F;
      beeCount = 0;
      // Bee and pearl texts start at the level's full targets.
      beesLeftText = Integer.toString(levelConfig.getImageCount());
      continueCount = 0;
      stonesCollected = 0;
      coinDrops = 0;
      coinDropsText = "0";
      levelStarted = true;
      pearlCount = 0;
      pearlLeftText = Integer.toString(levelConfig.pearlCount);
      collector.collected = 0;
      // Stats and the stone goal need the new board and levelConfig, and the play dispatch comes
      // last so modules see the reset state.
      refreshStats();
      refreshStoneGoal();
      dispatcher.dispatchPlay();
   }

   /**
    * Moves left are clamped at 0: 25 steps with 27 used give 0.
    */
   public final void setMoves (int moves) {
      movesUsed = moves;
      movesLeft = Math.max(levelConfig.steps - movesUsed, 0);
      movesLeftText = Integer.toString(movesLeft);
   }

   /**
    * The help text is cleared and announced even when there is no next level to start.
    */
   public final void advanceLevel () {
      if (hasNextLevel()) {
         startLevel(new LevelId(currentLevel.type, currentLevel.index + 1));
      }
      helpText = "";
      helpIndex = 0;
      fireWithArgs(GameEvent.mnHelpText, 0, 0);
   }

   /**
    * Bonus levels and any other type never lead on to a next level.
    */
   public final boolean hasNextLevel () {
      boolean hasNext = true;
      switch (currentLevel.type) {
         case gtCampaing:
            if (levelStore.getProgress(currentLevel.type).count <= currentLevel.index + 1) {
               hasNext = false;
            }
            break;
         case gtBonus:
            hasNext = false;
            break;
         case gtNight:
            if (levelStore.getProgress(currentLevel.type).count <= currentLevel.index + 1) {
               hasNext = false;
            }
            break;
         default:
            hasNext = false;
            break;
      }
      return hasNext;
   }

   /**
    * The count is raised before startLevel, which keeps it because the level is the same.
    */
   public final void restartLevel () {
      simplification++;
      startLevel(currentLevel);
      helpText = "";
      helpIndex = 0;
      fireWithArgs(GameEvent.mnHelpText, 0, 0);
   }

   /**
    * Looks at each column's floor row; a stone there is taken off the board, scores 10000 and
    * counts towards the stone goal. Any exception in a column skips that column.
    */
   private boolean dropStones () {
      boolean result = false;
      for (int x = 0; x < boardWidth; x++) {
         try {
            Cell cell = board.cellAt(x, levelConfig.columnFloor[x]);
            if (cell.cellType == CellKind.STONE) {
               cell.enabled = false;
               cell.cellType = CellKind.NORMAL;
               result = true;
               stonesCollected++;
               addScore(x, 0, 10000);
               fireWithArgs(GameEvent.mnDropStone, x, 0);
            }
         }
         catch (Exception e) {
         }
      }
      return result;
   }

   /**
    * Runs are searched longest first, five, then four, then three, along columns and then along
    * rows. A run is taken only while none of its cells carries columnMatch, or rowMatch for rows.
    * The result says whether anything was marked or a stone dropped.
    */
   public final boolean resolveMatches (boolean swapped) {
      board.resetCells();
      boolean result = false;
      int x, y;
      // runs of five in a column
      for (x = 0; x < boardWidth; x++) {
         for (y = 0; y < boardHeight - 4; y++) {
            Cell c1 = board.cellAt(x, y);
            Cell c2 = board.cellAt(x, y + 1);
            Cell c3 = board.cellAt(x, y + 2);
            Cell c4 = board.cellAt(x, y + 3);
            Cell c5 = board.cellAt(x, y + 4);
            if (c1.isMatchable() && c2.isMatchable() && c3.isMatchable() && c4.isMatchable() && c5.isMatchable()) {
               if (!c1.columnMatch && !c2.columnMatch && !c3.columnMatch && !c4.columnMatch && !c5.columnMatch) {
                  if (c1.colorIndex == c2.colorIndex
                        && c2.colorIndex == c3.colorIndex
                        && c3.colorIndex == c4.colorIndex
                        && c4.colorIndex == c5.colorIndex) {
                     board.markCell(x, y, true);
                     board.markCell(x, y + 1, true);
                     board.markCell(x, y + 2, true);
                     board.markCell(x, y + 3, true);
                     board.markCell(x, y + 4, true);
                     // A five stores 40 times the combo on its centre, e.g. 80 at combo 2, worth
                     // 800 when settle clears it, and flags that centre to become a rainbow.
                     c3.state = comboMultiplier * 2 * 4 * 5;
                     c3.rainbowBonus = true;
                     comboMultiplier++;
                     result = true;
                  }
               }
            }
         }
      }
      // runs of five in a row
      for (x = 0; x < boardWidth - 4; x++) {
         for (y = 0; y < boardHeight; y++) {
            Cell c1 = board.cellAt(x, y);
            Cell c2 = board.cellAt(x + 1, y);
            Cell c3 = board.cellAt(x + 2, y);
            Cell c4 = board.cellAt(x + 3, y);
            Cell c5 = board.cellAt(x + 4, y);
            if (c1.isMatchable() && c2.isMatchable() && c3.isMatchable() && c4.isMatchable() && c5.isMatchable()) {
               if (!c1.rowMatch && !c2.rowMatch && !c3.rowMatch && !c4.rowMatch && !c5.rowMatch) {
                  if (c1.colorIndex == c2.colorIndex
                        && c2.colorIndex == c3.colorIndex
                        && c3.colorIndex == c4.colorIndex
                        && c4.colorIndex == c5.colorIndex) {
                     board.markCell(x, y, false);
                     board.markCell(x + 1, y, false);
                     board.markCell(x + 2, y, false);
                     board.markCell(x + 3, y, false);
                     board.markCell(x + 4, y, false);
                     c3.state = comboMultiplier * 2 * 4 * 5;
                     c3.rainbowBonus = true;
                     comboMultiplier++;
                     result = true;
                  }
               }
            }
         }
      }
      boolean foundline = false;
      // runs of four in a column
      for (x = 0; x < boardWidth; x++) {
         for (y = 0; y < boardHeight - 3; y++) {
            Cell c1 = board.cellAt(x, y);
            Cell c2 = board.cellAt(x, y + 1);
            Cell c3 = board.cellAt(x, y + 2);
            Cell c4 = board.cellAt(x, y + 3);
            if (c1.isMatchable() && c2.isMatchable() && c3.isMatchable() && c4.isMatchable()) {
               if (!c1.columnMatch && !c2.columnMatch && !c3.columnMatch && !c4.columnMatch) {
                  if (c1.colorIndex == c2.colorIndex
                        && c2.colorIndex == c3.colorIndex
                        && c3.colorIndex == c4.colorIndex) {
                     board.markCell(x, y, true);
                     board.markCell(x, y + 1, true);
                     board.markCell(x, y + 2, true);
                     board.markCell(x, y + 3, true);
                     // A four stores 16 times the combo on its second cell but flags the third for
                     // a line special; four-runs set only foundline, which joins the result after
                     // both directions.
                     c2.state = comboMultiplier * 2 * 2 * 4;
                     c3.lineBonus = true;
                     comboMultiplier++;
                     foundline = true;
                  }
               }
            }
         }
      }
      // runs of four in a row
      for (x = 0; x < boardWidth - 3; x++) {
         for (y = 0; y < boardHeight; y++) {
            Cell c1 = board.cellAt(x, y);
            Cell c2 = board.cellAt(x + 1, y);
            Cell c3 = board.cellAt(x + 2, y);
            Cell c4 = board.cellAt(x + 3, y);
            if (c1.isMatchable() && c2.isMatchable() && c3.isMatchable() && c4.isMatchable()) {
               if (!c1.rowMatch && !c2.rowMatch && !c3.rowMatch && !c4.rowMatch) {
                  if (c1.colorIndex == c2.colorIndex
                        && c2.colorIndex == c3.colorIndex
                        && c3.colorIndex == c4.colorIndex) {
                     board.markCell(x, y, false);
                     board.markCell(x + 1, y, false);
                     board.markCell(x + 2, y, false);
                     board.markCell(x + 3, y, false);
                     c2.state = comboMultiplier * 2 * 2 * 4;
                     c3.lineBonus = true;
                     comboMultiplier++;
                     foundline = true;
                  }
               }
            }
         }
      }
      result |= foundline;
      foundline = false;
      // runs of three in a column
      for (x = 0; x < boardWidth; x++) {
         for (y = 0; y < boardHeight - 2; y++) {
            Cell c1 = board.cellAt(x, y);
            Cell c2 = board.cellAt(x, y + 1);
            Cell c3 = board.cellAt(x, y + 2);
            if (c1.isMatchable() && c2.isMatchable() && c3.isMatchable()) {
               if (!c1.columnMatch && !c2.columnMatch && !c3.columnMatch) {
                  if (c1.colorIndex == c2.colorIndex && c2.colorIndex == c3.colorIndex) {
                     board.markCell(x, y, true);
                     board.markCell(x, y + 1, true);
                     board.markCell(x, y + 2, true);
                     // A three stores 6 times the combo on its middle cell and, unlike longer
                     // runs, leaves the combo as it is.
                     c2.state = comboMultiplier * 2 * 3;
                     foundline = true;
                  }
               }
            }
         }
      }
      // runs of three in a row
      for (x = 0; x < boardWidth - 2; x++) {
         for (y = 0; y < boardHeight; y++) {
            Cell c1 = board.cellAt(x, y);
            Cell c2 = board.cellAt(x + 1, y);
            Cell c3 = board.cellAt(x + 2, y);
            if (c1.isMatchable() && c2.isMatchable() && c3.isMatchable()) {
               if (!c1.rowMatch && !c2.rowMatch && !c3.rowMatch) {
                  if (c1.colorIndex == c2.colorIndex && c2.colorIndex == c3.colorIndex) {
                     board.markCell(x, y, false);
                     board.markCell(x + 1, y, false);
                     board.markCell(x + 2, y, false);
                     c2.state = comboMultiplier * 2 * 3;
                     foundline = true;
                  }
               }
            }
         }
      }
      result |= foundline;
      // After a swap, stones drop only when the swap made a match; otherwise a dropped stone
      // counts as a match by itself.
      if (swapped) {
         if (result) {
            dropStones();
         }
      }
      else {
         result |= dropStones();
      }
      return result;
   }

   public final int getBeesRemaining () {
      return levelConfig.getImageCount() - beeCount;
   }

   /**
    * The target is the count of the first condition for this slot's color, or 0 without one; what
    * remains is clamped at 0, so 20 wanted and 23 collected shows "0". The emphasis event fires
    * only when the text changes.
    */
   private void updateCollectedText (int colorSlot) {
      Objective objective = gemColors[colorSlot];
      int target = 0;
      for (Goal goal : levelConfig.conditions) {
         if (goal.type == objective) {
            target = goal.count;
            break;
         }
      }
      int remaining = target - collectedByColor[colorSlot];
      String text = String.valueOf(Math.max(remaining, 0));
      if (!collectedTexts[colorSlot].equals(text)) {
         collectedTexts[colorSlot] = String.valueOf(Math.max(remaining, 0));
         fireWithArgs(GameEvent.mnEmphasize, gemColors[colorSlot].ordinal(), 0);
      }
   }

   /**
    * Bombs map past the six colors: a color-2 bomb gives 9, a rainbow 13, and anything else its
    * color. settle stores the same bomb value in lastColumn.
    */
   public static int getTileIcon (Cell cell) {
      return cell.cellType == CellKind.BOMB
            ? cell.colorIndex + 6 + 1
            : cell.cellType == CellKind.RAINBOW
               ? 13
               : cell.colorIndex;
   }

   /**
    * -1 selects every movable cell, any other value only cells of that color; one attack event
    * goes out per selected cell.
    */
   public final void markAttackable (int color) {
      for (int x = 0; x < boardWidth; x++) {
         for (int y = 0; y < boardHeight; y++) {
            Cell cell = board.cellAt(x, y);
            if (cell.isMovable() && (color == -1 || cell.colorIndex == color)) {
               fireWithArgs(GameEvent.mnAttack, x, y);
            }
         }
      }
   }

   /**
    * Index 0 of campaign and night is open. Otherwise the index must be below the level count and
    * either the previous level has stars (campaign, night) or the level's own opened flag is set
    * (bonus); any other type is always locked. Bonus never reads getStars, so its index 0 never
    * looks up index -1.
    */
   public final boolean isLevelUnlocked (GameType type, int index) {
      boolean unlocked = true;
      // the first campaign and night levels are always open
      if ((type != GameType.gtCampaing || index != 0) && (type != GameType.gtNight || index != 0)) {
         if (levelStore.getProgress(type).count <= index) {
            unlocked = false;
         }
         else if ((type != GameType.gtCampaing || levelStore.getProgress(type).getStars(index - 1) <= 0)
               && (type != GameType.gtNight || levelStore.getProgress(type).getStars(index - 1) <= 0)
               && (type != GameType.gtBonus || !levelStore.getProgress(type).opened[index])) {
            unlocked = false;
         }
      }
      return unlocked;
   }

   public final boolean isBusy () {
      // The shuffle timer and queued actions keep the board busy even while no cell animates,
      // which blocks usePowerup and pauses the hint timers.
      return boardBusy || noMoveTimer > 0.0F || !pendingActions.isEmpty();
   }

   /**
    * Recounts ice, boxes and chains on the whole board and emphasizes each goal whose count
    * changed; the stone text shows the stone goal less the stones collected, without a clamp.
    */
   private void refreshStats () {
      int oldIce = iceCount;
      int oldBoxes = boxCount;
      int oldChains = chainCount;
      iceCount = 0;
      boxCount = 0;
      chainCount = 0;
      for (int x = 0; x < boardWidth; x++) {
         for (int y = 0; y < boardHeight; y++) {
            Cell cell = board.cellAt(x, y);
            if (cell.layers > 0) {
               iceCount++;
            }
            if (cell.rowBlock != 0) {
               boxCount++;
            }
            if (cell.delay != 0) {
               chainCount++;
            }
         }
      }
      iceText = Integer.toString(iceCount);
      stonesLeftText = Integer.toString(levelConfig.getStoneGoal() - stonesCollected);
      boxText = Integer.toString(boxCount);
      chainText = Integer.toString(chainCount);
      for (int i = 0; i < 6; i++) {
         updateCollectedText(i);
      }
      if (oldIce != iceCount) {
         fireWithArgs(GameEvent.mnEmphasize, Objective.Ice.ordinal(), 0);
      }
      if (oldBoxes != boxCount) {
         fireWithArgs(GameEvent.mnEmphasize, Objective.Boxes.ordinal(), 0);
      }
      if (oldChains != chainCount) {
         fireWithArgs(GameEvent.mnEmphasize, Objective.Chains.ordinal(), 0);
      }
   }

   public final void addScore (int x, int y, int score) {
      levelScore += score;
      scoreText = Integer.toString(levelScore);
      // The event packs the position as boardWidth * x + y.
      fireWithArgs(GameEvent.mnAddScore, score, boardWidth * x + y);
   }

   /**
    * Returns false without using a charge while the board is busy, when none are left, or when the
    * target does not suit Sword or Rainbow. A use counts towards achievements before its effect
    * runs.
    */
   public final boolean usePowerup (PowerUp type, int targetX, int targetY) {
      if (isBusy()) {
         return false;
      }
      int available = powerupCounts.get(type).intValue();
      if (available <= 0) {
         return false;
      }
      // A target that the switch below refuses counts no use either.
      Cell target = board.cellAt(targetX, targetY);
      if (type == PowerUp.Sword && !target.isLocked() || type == PowerUp.Rainbow && !target.isMovable()) {
         return false;
      }
      AchievementChecker checker = this.achievements;
      checker.game.thingsUse[type.ordinal()]++;
      int uses = checker.game.thingsUse[type.ordinal()];
      // Tiers fall at 1, 3, 10, 20 and 40 uses. Every tier already reached is reported complete
      // again on each use, and the next one gets a percentage: 5 uses completes i and ii and
      // reports iii at 5 * 100 / 10 = 50.
      if (type == PowerUp.Sword) {
         if (uses > 0) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_pick_i.ordinal(), 0);
         }
         if (uses > 0 && uses < 3) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_pick_ii.ordinal(), uses * 100 / 3);
         }
         if (uses >= 3) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_pick_ii.ordinal(), 0);
         }
         if (uses >= 3 && uses < 10) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_pick_iii.ordinal(), uses * 100 / 10);
         }
         if (uses >= 10) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_pick_iii.ordinal(), 0);
         }
         if (uses >= 10 && uses < 20) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_pick_iv.ordinal(), uses * 100 / 20);
         }
         if (uses >= 20) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_pick_iv.ordinal(), 0);
         }
         if (uses >= 20 && uses < 40) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_pick_v.ordinal(), uses * 100 / 40);
         }
         if (uses >= 40) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_pick_v.ordinal(), 0);
         }
      }
      // Same tiers as Sword, for the LineSplash achievements.
      if (type == PowerUp.LineSplash) {
         if (uses > 0) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_lightning_i.ordinal(), 0);
         }
         if (uses > 0 && uses < 3) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_lightning_ii.ordinal(), uses * 100 / 3);
         }
         if (uses >= 3) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_lightning_ii.ordinal(), 0);
         }
         if (uses >= 3 && uses < 10) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_lightning_iii.ordinal(), uses * 100 / 10);
         }
         if (uses >= 10) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_lightning_iii.ordinal(), 0);
         }
         if (uses >= 10 && uses < 20) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_lightning_iv.ordinal(), uses * 100 / 20);
         }
         if (uses >= 20) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_lightning_iv.ordinal(), 0);
         }
         if (uses >= 20 && uses < 40) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_lightning_v.ordinal(), uses * 100 / 40);
         }
         if (uses >= 40) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_lightning_v.ordinal(), 0);
         }
      }
      // Same tiers again, for the Rainbow achievements.
      if (type == PowerUp.Rainbow) {
         if (uses > 0) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete, Achievement.achievement_rainbow_i.ordinal(), 0);
         }
         if (uses > 0 && uses < 3) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate, Achievement.achievement_rainbow_ii.ordinal(), uses * 100 / 3);
         }
         if (uses >= 3) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_rainbow_ii.ordinal(), 0);
         }
         if (uses >= 3 && uses < 10) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_rainbow_iii.ordinal(), uses * 100 / 10);
         }
         if (uses >= 10) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_rainbow_iii.ordinal(), 0);
         }
         if (uses >= 10 && uses < 20) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_rainbow_iv.ordinal(), uses * 100 / 20);
         }
         if (uses >= 20) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_rainbow_iv.ordinal(), 0);
         }
         if (uses >= 20 && uses < 40) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_rainbow_v.ordinal(), uses * 100 / 40);
         }
         if (uses >= 40) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_rainbow_v.ordinal(), 0);
         }
      }
      // Same tiers again, for the Shuffle achievements.
      if (type == PowerUp.Shuffle) {
         if (uses > 0) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_mixing_i.ordinal(), 0);
         }
         if (uses > 0 && uses < 3) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_mixing_ii.ordinal(), uses * 100 / 3);
         }
         if (uses >= 3) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_mixing_ii.ordinal(), 0);
         }
         if (uses >= 3 && uses < 10) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_mixing_iii.ordinal(), uses * 100 / 10
            );
         }
         if (uses >= 10) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_mixing_iii.ordinal(), 0
            );
         }
         if (uses >= 10 && uses < 20) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_mixing_iv.ordinal(), uses * 100 / 20
            );
         }
         if (uses >= 20) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_mixing_iv.ordinal(), 0
            );
         }
         if (uses >= 20 && uses < 40) {
            checker.game.fireWithArgs(GameEvent.mnAchieveUpdate,
                  Achievement.achievement_mixing_v.ordinal(), uses * 100 / 40
            );
         }
         if (uses >= 40) {
            checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                  Achievement.achievement_mixing_v.ordinal(), 0
            );
         }
      }
      switch (type) {
         // Sword clears one locked cell through settle; undoMove lowers movesUsed first, so on
         // moves levels the move counted when the board rests leaves the total unchanged.
         case Sword: {
            Cell cell = board.cellAt(targetX, targetY);
            if (!cell.isLocked()) {
               return false;
            }
            undoMove();
            cell.matched = true;
            settle();
            break;
         }
         case LineSplash: {
            // The target is consumed unless it is a stone without a chain, then its row and column
            // are queued; settle sees the queue and starts cascadeTimer.
            undoMove();
            Cell cell = board.cellAt(targetX, targetY);
            if (cell.cellType != CellKind.STONE || cell.delay != 0) {
               cell.consume();
            }
            // explode the row and the column
            pendingActions.add(new Tile(targetX, targetY, EffectKind.H_LINE));
            pendingActions.add(new Tile(targetX, targetY, EffectKind.V_LINE));
            settle();
            break;
         }
         // Rainbow only converts the cell; nothing fires until that cell is matched later.
         case Rainbow: {
            Cell cell = board.cellAt(targetX, targetY);
            if (!cell.isMovable()) {
               return false;
            }
            cell.cellType = CellKind.RAINBOW;
            break;
         }
         case Shuffle:
            // Shuffle behaves like running out of moves, including its undoMove.
            handleNoMoves();
            break;
         default:
            break;
      }
      // A charge is taken only after the effect has been applied.
      powerupCounts.put(type, available - 1);
      return true;
   }

   /**
    * Makes one pass over every cell, deciding its effect, telling touch handlers, counting
    * crystals and kinds, and queuing effects or scoring. It then refills empty cells in waves of
    * falls and diagonal slides, tops up chained cells below the ceiling, keeps bees coming, adds
    * bounce and stagger to the animations and fires the effect events.
    */
   public final void settle () {
      for (int x = 0; x < boardWidth; x++) {
         ArrayList<Cell> column = (ArrayList) board.get(x);
         for (int y = 0; y < boardHeight; y++) {
            Cell cell = column.get(y);
            // Both are per pass; lastColumn left at -1 means this cell gives no crystal this pass.
            cell.blocked = false;
            cell.lastColumn = -1;
            int effect;
            if (cell.matched) {
               boolean chainBroken;
               // A chained cell loses one chain level and nothing else happens to it this pass.
               if (cell.delay > 0) {
                  cell.delay--;
                  chainBroken = true;
               }
               else {
                  chainBroken = false;
               }
               if (chainBroken) {
                  effect = EffectKind.CHAIN;
               }
               else if (cell.rowBlock > 0) {
                  if (cell.rowBlock > 0) {
                     cell.rowBlock--;
                     if (cell.rowBlock == 0) {
                        cell.state += 2;
                     }
                  }
                  cell.cellType = CellKind.NORMAL;
                  if (cell.rowBlock == 0) {
                     cell.enabled = false;
                  }
                  effect = EffectKind.BOX;
               }
               else if (cell.columnBlock != 0) {
                  if (cell.columnBlock > 0) {
                     cell.columnBlock--;
                     if (cell.columnBlock == 0) {
                        cell.state += 2;
                     }
                  }
                  cell.cellType = CellKind.NORMAL;
                  cell.enabled = false;
                  effect = EffectKind.NONE;
               }
               else {
                  // Ice loses one layer while the cell underneath is still handled; clearing the
                  // last layer adds 100 to state, so a plain crystal with state 1 then scores
                  // 1010.
                  if (cell.layers > 0) {
                     cell.layers--;
                     if (cell.layers == 0) {
                        cell.state += 100;
                     }
                     cell.blocked = true;
                  }
                  if (cell.cellType == CellKind.LINE_H) {
                     cell.cellType = CellKind.NORMAL;
                     cell.enabled = false;
                     cell.lastColumn = cell.colorIndex;
                     effect = EffectKind.H_LINE;
                  }
                  else if (cell.cellType == CellKind.LINE_V) {
                     cell.cellType = CellKind.NORMAL;
                     cell.enabled = false;
                     cell.lastColumn = cell.colorIndex;
                     effect = EffectKind.V_LINE;
                  }
                  else if (cell.cellType == CellKind.BOMB) {
                     cell.cellType = CellKind.NORMAL;
                     cell.enabled = false;
                     // Same value getTileIcon shows for this bomb.
                     cell.lastColumn = cell.colorIndex + 6 + 1;
                     effect = EffectKind.BOMB;
                  }
                  else if (cell.cellType == CellKind.RAINBOW) {
                     cell.cellType = CellKind.NORMAL;
                     cell.enabled = false;
                     // A rainbow sets no lastColumn, so it yields no crystal.
                     effect = EffectKind.RAINBOW;
                  }
                  else if (cell.cellType == CellKind.COLLECTIBLE) {
                     cell.cellType = CellKind.NORMAL;
                     cell.enabled = false;
                     if (cell.kind == Cell.Kind.CANDY) {
                        effect = EffectKind.CANDY;
                     }
                     else {
                        effect = EffectKind.PEARL;
                     }
                  }
                  else {
                     // A plain crystal yields its color. A bonus flag turns it into a special that
                     // stays on the board, a crossing of a column run and a row run makes a bomb,
                     // and only a cell without either is emptied. The kind moves to prevKind so
                     // its bonus is applied once below.
                     if (cell.cellType != CellKind.STONE) {
                        // turn long matches into special cells
                        if (cell.rainbowBonus) {
                           cell.cellType = CellKind.RAINBOW;
                        }
                        else if (cell.lineBonus && cell.columnMatch) {
                           cell.cellType = CellKind.LINE_H;
                        }
                        else if (cell.lineBonus && cell.rowMatch) {
                           cell.cellType = CellKind.LINE_V;
                        }
                        else if (cell.columnMatch && cell.rowMatch) {
                           cell.cellType = CellKind.BOMB;
                        }
                        else {
                           cell.enabled = false;
                        }
                        cell.lastColumn = cell.colorIndex;
                        cell.prevKind = cell.kind;
                        cell.kind = Cell.Kind.PLAIN;
                     }
                     effect = EffectKind.NONE;
                  }
               }
            }
            else if (cell.nearMatch) {
               if (cell.columnBlock != 0) {
                  cell.cellType = CellKind.NORMAL;
                  cell.enabled = false;
                  cell.columnBlock = 0;
                  effect = EffectKind.LIANA;
               }
               else if (cell.rowBlock > 0) {
                  cell.cellType = CellKind.NORMAL;
                  cell.rowBlock--;
                  if (cell.rowBlock == 0) {
                     cell.enabled = false;
                  }
                  effect = EffectKind.BOX;
               }
               else if (cell.cellType == CellKind.COLLECTIBLE) {
                  cell.cellType = CellKind.NORMAL;
                  cell.enabled = false;
                  if (cell.kind == Cell.Kind.CANDY) {
                     effect = EffectKind.CANDY;
                  }
                  else {
                     effect = EffectKind.PEARL;
                  }
               }
               else {
                  effect = EffectKind.NONE;
               }
            }
            else {
               effect = EffectKind.NONE;
            }
            // Touch handlers see every cell on every pass, including cells whose effect is NONE.
            // A crystal that counts (lastColumn set, no effect of its own) reaches them as MATCH.
            for (GameHandler handler : dispatcher.handlersByType.get(EventType.touch)) {
               handler.onTouch(effect == EffectKind.NONE && cell.lastColumn != -1 ? EffectKind.MATCH : effect, cell);
            }
            if (cell.blocked) {
               fireWithArgs(GameEvent.mnDropIce, x, y);
            }
            // count collection statistics
            int colorSlot = Fragment.remapFrame(cell.lastColumn);
            if (colorSlot != -1) {
               collectedByColor[colorSlot]++;
               updateCollectedText(colorSlot);
               fireWithArgs(GameEvent.mnDropCrystal, boardWidth * y + x, cell.lastColumn);
               totalCrystals++;
            }
            // Bonuses of the cleared kind: a time cell winds the clock back 5 seconds, a coin adds
            // one coin, a bee counts up to the level's image total and a candy feeds the
            // collector.
            switch (cell.prevKind) {
               case Cell.Kind.TIME:
                  addTime(5);
                  cell.kind = Cell.Kind.PLAIN;
                  cell.prevKind = Cell.Kind.PLAIN;
                  break;
               case Cell.Kind.COIN:
                  coins++;
                  fireWithArgs(GameEvent.mnUpdateCoins, x, y);
                  cell.kind = Cell.Kind.PLAIN;
                  cell.prevKind = Cell.Kind.PLAIN;
                  coinDrops++;
                  coinDropsText = String.valueOf(coinDrops);
                  break;
               case Cell.Kind.BEE: {
                  int totalBees = levelConfig.getImageCount();
                  beeCount++;
                  if (beeCount > totalBees) {
                     beeCount = totalBees;
                  }
                  else {
                     fireWithArgs(GameEvent.mnBee, x, y);
                  }
                  beesLeftText = Integer.toString(totalBees - beeCount);
                  cell.kind = Cell.Kind.PLAIN;
                  cell.prevKind = Cell.Kind.PLAIN;
                  break;
               }
               case Cell.Kind.CANDY:
                  collector.collected++;
                  cell.kind = Cell.Kind.PLAIN;
                  cell.prevKind = Cell.Kind.PLAIN;
                  break;
               default:
                  break;
            }
            // trigger visual and sound effects
            if (effect != EffectKind.NONE && effect != EffectKind.BOX
                  && effect != EffectKind.LIANA && effect != EffectKind.CHAIN
                  && effect != EffectKind.PEARL && effect != EffectKind.CANDY) {
               pendingActions.add(new Tile(x, y, effect));
               // A queued rainbow, paint or star hits the colour of the cell that fired it.
               pendingActions.get(pendingActions.size() - 1).color = cell.colorIndex;
               switch (effect) {
                  case EffectKind.V_LINE:
                     addScore(x, y, 200);
                     break;
                  case EffectKind.H_LINE:
                     addScore(x, y, 200);
                     break;
                  case EffectKind.BOMB:
                     addScore(x, y, 300);
                     break;
                  case EffectKind.RAINBOW:
                     // A rainbow also records its position and fires attack events on every
                     // movable cell of color 0.
                     specialRow = x;
                     specialCol = y;
                     markAttackable(0);
                     addScore(x, y, 5000);
                     break;
                  case EffectKind.BIG_BOMB:
                     addScore(x, y, 500);
                     break;
                  case EffectKind.PAINT:
                     addScore(x, y, 500);
                     break;
                  case EffectKind.STAR:
                     addScore(x, y, 500);
                     break;
                  case EffectKind.CLEAR_ALL:
                     addScore(x, y, 500);
                     break;
                  default:
                     break;
               }
            }
            else {
               // A cleared crystal scores ten times its state: 10 for a fresh cell with state 1,
               // 60 for a three-run centre at combo 1. A cell that queued an effect took the
               // branch above and scores only that effect.
               if (cell.lastColumn != -1) {
                  addScore(x, y, cell.state * 10);
                  fireWithArgs(GameEvent.mnCrystalDestroyed, x, y);
               }
               else if (effect == EffectKind.BOX) {
                  fireWithArgs(GameEvent.mnDropBox, x, y);
               }
               else if (effect == EffectKind.LIANA) {
                  fireWithArgs(GameEvent.mnDropLiana, x, y);
               }
               else if (effect == EffectKind.CHAIN) {
                  fireWithArgs(GameEvent.mnDropChain, x, y);
               }
               else if (effect == EffectKind.PEARL) {
                  pearlCount++;
                  // Pearls count up to the level's pearl total and no further.
                  if (pearlCount > levelConfig.pearlCount) {
                     pearlCount = levelConfig.pearlCount;
                  }
                  pearlLeftText = Integer.toString(levelConfig.pearlCount - pearlCount);
                  fireWithArgs(GameEvent.mnDropPearl, x, y);
               }
               // Candy taken as a collectible is counted and announced here.
               if (effect == EffectKind.CANDY) {
                  collector.collected++;
                  fireWithArgs(GameEvent.mnGetCandy, x, y);
               }
            }
         }
      }
      if (!pendingActions.isEmpty()) {
         cascadeTimer = 0.05F;
      }
      // Counters are refreshed after clearing and before the refill, so goal texts reflect what
      // was removed.
      refreshStats();
      // fill vacated cells with new ones
      Board fillBoard = board;
      for (int x = 0; x < boardWidth; x++) {
         for (int y = 0; y < boardHeight; y++) {
            // Every cell's animation is reset before the waves add new keys.
            fillBoard.cellAt(x, y).resetAnimation();
         }
      }
      // waveStart and longestDrop are used here as timing. waveStart is the start offset of the current
      // fall wave, and longestDrop is the longest drop in that wave. Both are in cells.
      fillBoard.waveStart = 0;
      int dropped;
      int slid;
      do {
         // Colors are read per wave; if longAbsence is still set on a level from index 10 up, only
         // the first read uses the eased count, because getColorCount clears the flag.
         float colors = getColorCount();
         int spawned = 0;
         fillBoard.longestDrop = 0;
         for (int x = 0; x < boardWidth; x++) {
            // existingCells[x] lists the column's playable rows in the order cells fall into them.
            // fallDistance counts the empty slots found so far.
            int fallDistance = 0;
            // With existingCells[x] = {0, ..., 7} and rows 2 and 3 empty, the cell at row 4 falls
            // two slots to row 2, row 5 to row 3 and so on, and the two slots left at the end are
            // filled with new cells after the walk.
            for (int i = 0; i < fillBoard.existingCells[x].length; i++) {
               Cell cell = fillBoard.cellAt(x, fillBoard.existingCells[x][i]);
               if (cell.isBlocked()) {
                  // the gap above a blocked cell cannot be filled from below
                  for (int k = 0; k < fallDistance; k++) {
                     fillBoard.cellAt(x, fillBoard.existingCells[x][i - k - 1]).enabled = false;
                  }
                  fallDistance = 0;
               }
               else if (!cell.enabled) {
                  fallDistance++;
               }
               else if (fallDistance > 0) {
                  // The cell moves into the first empty slot of the gap, fallDistance slots
                  // earlier in the walk, taking its color, type and kind; its old slot is emptied.
                  Cell target = fillBoard.cellAt(x, fillBoard.existingCells[x][i - fallDistance]);
                  cell.swapPositions(target);
                  target.enabled = true;
                  target.colorIndex = cell.colorIndex;
                  target.cellType = cell.cellType;
                  target.kind = cell.kind;
                  target.startAnimation(fillBoard.waveStart, fillBoard.existingCells[x][i] - fillBoard.existingCells[x][i - fallDistance]);
                  cell.resetAnimation();
                  cell.enabled = false;
                  spawned++;
                  if (fillBoard.longestDrop < fillBoard.existingCells[x][i] - fillBoard.existingCells[x][i - fallDistance]) {
                     fillBoard.longestDrop = fillBoard.existingCells[x][i] - fillBoard.existingCells[x][i - fallDistance];
                  }
               }
            }
            for (int k = 0; k < fallDistance; k++) {
               Cell cell = fillBoard.cellAt(x, fillBoard.existingCells[x][fillBoard.existingCells[x].length - k - 1]);
               boolean addStone;
               // Stones are added only while stones collected plus those on the board are below
               // the stone goal and fewer than 3 are on the board; the first is certain when none
               // is there, each later slot has a 5 percent chance, and the count is refreshed
               // after each stone.
               if (hasStoneGoal && stoneDropCount + stonesCollected < stoneGoal && stoneDropCount < 3) {
                  if (stoneDropCount == 0) {
                     addStone = true;
                  }
                  else if (Math.random() < 0.05F) {
                     addStone = true;
                  }
                  else {
                     addStone = false;
                  }
               }
               else {
                  addStone = false;
               }
               if (addStone) {
                  cell.enabled = true;
                  cell.cellType = CellKind.STONE;
                  stoneDropCount = fillBoard.countStones();
               }
               else {
                  // random(colors) returns a float in [0, colors), so with 4.6 colors the index is
                  // 0 to 4 and 4 comes up only 0.6 / 4.6, about 13 percent of the time.
                  cell.colorIndex = MathUtils.floor(MathUtils.random(colors));
                  cell.enabled = true;
                  cell.cellType = CellKind.NORMAL;
                  cell.kind = Cell.Kind.PLAIN;
                  // Each later draw overrides an earlier kind: time cells on timed levels, coins
                  // on levels with a bonus, bees while the bee goal is open, candy on night levels
                  // outside the finale, and pearls, which also replace the candy kind.
                  if (fillBoard.level.hasTimeout() && Math.random() < 0.025 && mode == WindowMode.PLAYING) {
                     cell.kind = Cell.Kind.TIME;
                  }
                  if (fillBoard.level.bonus > 0.0F && Math.random() < fillBoard.specialChance) {
                     cell.kind = Cell.Kind.COIN;
                  }
                  if (fillBoard.hasBeeGoal && Math.random() < 0.1 && mode == WindowMode.PLAYING && beeCount < levelConfig.getImageCount()) {
                     cell.kind = Cell.Kind.BEE;
                  }
                  if (Math.random() < 0.13F && nightLevel && mode != WindowMode.FINALE) {
                     cell.cellType = CellKind.COLLECTIBLE;
                     cell.kind = Cell.Kind.CANDY;
                  }
                  cell.state = 1;
                  if (fillBoard.level.pearlCount != 0 && Math.random() < 0.15 && pearlCount < levelConfig.pearlCount) {
                     cell.cellType = CellKind.COLLECTIBLE;
                     cell.kind = Cell.Kind.PLAIN;
                  }
               }
               cell.startAnimation(fillBoard.waveStart,
                     fillBoard.level.columnCeiling[x] + k
                           - fillBoard.existingCells[x][fillBoard.existingCells[x].length - fallDistance + k]);
               spawned++;
               if (fillBoard.longestDrop < fallDistance) {
                  fillBoard.longestDrop = fallDistance;
               }
            }
         }
         // A wave counts cells moved or spawned; the next wave starts after this one's longest
         // drop, so a drop of 3 moves waveStart from 0 to 3.
         dropped = spawned;
         fillBoard.waveStart += fillBoard.longestDrop;
         for (int x = 0; x < boardWidth; x++) {
            for (int y = 0; y < boardHeight; y++) {
               fillBoard.cellAt(x, y).falling = true;
            }
         }
         fillBoard.longestDrop = 0;
         slid = 0;
         // side alternates the slide direction: 0 gives -1 and each slide flips it, so successive
         // slides go left and right in turn. The neighbour in the preferred column, one row index
         // higher, is tried first, then the other side.
         int side = 0;
         // slide cells diagonally into holes that cannot be filled from above
         for (int x = 0; x < boardWidth; x++) {
            for (int y = 0; y < boardHeight; y++) {
               Cell cell = fillBoard.cellAt(x, BaseModule.boardHeight - y - 1);
               // Empty existing cells are scanned from the highest row index down in each column.
               if (cell != null && !cell.enabled && cell.exists) {
                  int direction = side % 2 * 2 - 1;
                  Cell source = fillBoard.cellAt(x + direction, BaseModule.boardHeight - y);
                  if (source == null || !source.canFall()) {
                     direction = -direction;
                     source = fillBoard.cellAt(x + direction, BaseModule.boardHeight - y);
                     // Without a neighbour on the other side the hole is skipped; a neighbour that
                     // exists but cannot fall leaves it unfilled too.
                     if (source == null) {
                        continue;
                     }
                  }
                  if (source.canFall()) {
                     cell.swapPositions(source);
                     source.resetAnimation();
                     cell.enabled = true;
                     cell.colorIndex = source.colorIndex;
                     cell.cellType = source.cellType;
                     cell.kind = source.kind;
                     int start = fillBoard.waveStart;
                     cell.animating = true;
                     // A slide first waits for the current wave to finish, then moves one column
                     // sideways and one row in a single step. That is why longestDrop is 1.
                     cell.moveBy(start / Cell.pixelsPerCell, 0.0F, 0.0F);
                     cell.moveBy((start + 1) / Cell.pixelsPerCell, direction, 1.0F);
                     cell.falling = false;
                     source.enabled = false;
                     slid++;
                     fillBoard.longestDrop = 1;
                     side++;
                  }
               }
            }
         }
         // Slides push the next wave back by one more cell; waves repeat until one neither drops
         // nor slides anything.
         fillBoard.waveStart += fillBoard.longestDrop;
      }
      while (dropped + slid > 0);
      float colors = getColorCount();
      for (int x = 0; x < boardWidth; x++) {
         // Columns with a playable range get a new plain cell in the row just below the ceiling
         // when that cell is empty and chained, falling one cell; a lookup that throws skips the
         // column.
         if (fillBoard.level.columnFloor[x] != fillBoard.level.columnCeiling[x]) {
            Cell cell;
            try {
               cell = fillBoard.cellAt(x, fillBoard.level.columnCeiling[x] - 1);
            }
            catch (Exception e) {
               continue;
            }
            if (cell != null && !cell.enabled && cell.delay != 0) {
               cell.colorIndex = MathUtils.floor(MathUtils.random(colors));
               cell.enabled = true;
               cell.cellType = CellKind.NORMAL;
               cell.kind = Cell.Kind.PLAIN;
               cell.startAnimation(0, 1);
            }
         }
      }
      // make sure bees keep appearing while the bee goal is open
      if (fillBoard.level.hasGoal(Objective.Images) && getBeesRemaining() > 0) {
         int movingCells = 0;
         int bees = 0;
         for (int x = 0; x < BaseModule.boardWidth; x++) {
            ArrayList<Cell> list = (ArrayList) fillBoard.get(x);
            for (int y = 0; y < BaseModule.boardHeight; y++) {
               Cell cell = list.get(y);
               if (cell.kind == Cell.Kind.BEE) {
                  bees++;
               }
               if (cell.animating) {
                  movingCells++;
               }
            }
         }
         if (movingCells > 1 && bees <= 0) {
            int pass = 0;
            // Now the bees still to place: one, tried over up to four passes.
            bees = 1;
            do {
               for (int x = 0; x < BaseModule.boardWidth; x++) {
                  ArrayList<Cell> list = (ArrayList) fillBoard.get(x);
                  for (int y = 0; y < BaseModule.boardHeight; y++) {
                     Cell cell = list.get(y);
                     if (bees > 0 && cell.animating && cell.kind == Cell.Kind.PLAIN && MathUtils.random(9) == 0) {
                        cell.kind = Cell.Kind.BEE;
                        bees--;
                     }
                  }
               }
               pass++;
            } while (pass < 4 && bees > 0);
         }
      }
      // add a small landing bounce to falling cells
      for (int x = 0; x < boardWidth; x++) {
         for (int y = 0; y < boardHeight; y++) {
            if (fillBoard.cellAt(x, y).animating) {
               Cell cell = fillBoard.cellAt(x, y);
               float endTime = cell.positionCurve.endTime();
               float endPosition = cell.positionCurve.endValue();
               float endOffset = cell.offsetCurve.endValue();
               // The offset dips 0.1125, 0.15 and 0.1125 below its end value and returns, over 1 /
               // pixelsPerCell seconds after the fall ends; at the default 10 that is 0.1 seconds,
               // and the position is held for the same time.
               cell.offsetCurve.addKey(0.25F / Cell.pixelsPerCell + endTime, endOffset - 0.112500004F);
               cell.offsetCurve.addKey(0.5F / Cell.pixelsPerCell + endTime, endOffset - 0.15F);
               cell.offsetCurve.addKey(0.75F / Cell.pixelsPerCell + endTime, endOffset - 0.112500004F);
               cell.offsetCurve.addKey(1.0F / Cell.pixelsPerCell + endTime, endOffset);
               cell.positionCurve.addKey(endTime + 1.0F / Cell.pixelsPerCell, endPosition);
            }
         }
      }
      // stagger the start of falling runs in each column
      for (int x = 0; x < boardWidth; x++) {
         // A run of animating cells in a column delays each cell by (run + shift) / pixelsPerCell
         // * 0.35 seconds: the third cell of a run with shift 2 at 10 per cell waits 0.175
         // seconds. shift is random below 10 at y = 0 and below 6 after each gap.
         int run = 0;
         float shift = 10.0F * MathUtils.random();
         for (int y = 0; y < boardHeight; y++) {
            if (fillBoard.cellAt(x, y).animating) {
               run++;
            }
            else {
               run = 0;
               shift = MathUtils.random() * 6.0F;
            }
            if (run != 0) {
               Cell cell = fillBoard.cellAt(x, y);
               float delay = (run + shift) / Cell.pixelsPerCell * 0.35F;
               cell.positionCurve.shift(delay);
               cell.offsetCurve.shift(delay);
            }
         }
      }
      // The stone count is refreshed after the refill for the next stone decision.
      stoneDropCount = board.countStones();
      // Each pass raises the combo, so runs found later in the cascade score more.
      comboMultiplier++;
      Board timeBoard = board;
      float maxTime = 0.0F;
      for (int x = 0; x < boardWidth; x++) {
         for (int y = 0; y < boardHeight; y++) {
            float endTime = timeBoard.cellAt(x, y).positionCurve.endTime();
            if (maxTime < endTime) {
               maxTime = endTime;
            }
         }
      }
      // fillHeight is the latest curve end over all cells, less 0.4.
      fillHeight = maxTime - 0.4F;
      // Line and bomb events fire only after the refill timing is set; other effect kinds send no
      // event here.
      for (Tile action : pendingActions) {
         switch (action.value) {
            case EffectKind.V_LINE:
               fireWithArgs(GameEvent.mnVLine, action.column, action.row);
               break;
            case EffectKind.H_LINE:
               fireWithArgs(GameEvent.mnHLine, action.column, action.row);
               break;
            case EffectKind.BOMB:
               fireWithArgs(GameEvent.mnBomb, action.column, action.row);
               break;
            case EffectKind.BIG_BOMB:
               fireWithArgs(GameEvent.mnBigBomb, action.column, action.row);
               break;
            default:
               break;
         }
      }
      if (mode == WindowMode.PLAYING) {
         // The fourth and sixth passes of a move fire wow events 0 and 1.
         wowCounter++;
         if (wowCounter == 4) {
            fireWithArgs(GameEvent.mnWow, 0, 0);
         }
         else if (wowCounter == 6) {
            fireWithArgs(GameEvent.mnWow, 1, 0);
         }
      }
      // A pass that moves nothing (only chains broke) still ends the move when the board rests.
      resolvePending = true;
   }

   /**
    * Tapping an existing, enabled bomb sets it off through settle without a swap and records
    * bombPicked for the save; any other cell returns false and changes nothing.
    */
   public final boolean activateTile (int x, int y) {
      boolean result = false;
      Cell cell = board.cellAt(x, y);
      if (cell != null && cell.exists && cell.enabled && cell.cellType == CellKind.BOMB) {
         wowCounter = 0;
         cell.matched = true;
         settle();
         fireWithArgs(GameEvent.mnLevelAction, 1, 0);
         bombPicked = true;
         result = true;
      }
      return result;
   }

   /**
    * Two specials swapped together both go off, as Board.trySwap allows such a swap as a move.
    */
   public final void fireSwappedSpecials (int x1, int y1, int x2, int y2) {
      board.cellAt(x1, y1).matched = true;
      board.cellAt(x2, y2).matched = true;
      settle();
   }

   /**
    * Three regimes. Moves-only and moves-with-timeout levels enter the finale as soon as the score
    * reaches the first star requirement; when their moves or seconds run out, updateStars decides
    * between finale and failure. Other levels check every condition, enter the finale when all
    * hold, and fail when one does not and the moves or time are spent.
    */
   private void checkLevelGoals () {
      if (levelConfig.hasSteps() && !levelConfig.hasTimeout()) {
         if (levelScore >= levelConfig.starRequirements[0]) {
            mode = WindowMode.FINALE;
            fireWithArgs(GameEvent.mnWow, 2, 0);
         }
         else if (levelConfig.steps <= movesUsed) {
            levelConfig.updateStars(levelScore);
            if (levelConfig.starLevel != 0) {
               mode = WindowMode.FINALE;
               fireWithArgs(GameEvent.mnWow, 2, 0);
            }
            else {
               failLevel();
            }
         }
      }
      else if (levelConfig.hasSteps() && levelConfig.hasTimeout()) {
         if (levelScore >= levelConfig.starRequirements[0]) {
            mode = WindowMode.FINALE;
            fireWithArgs(GameEvent.mnWow, 2, 0);
         }
         else if (levelConfig.timeout <= elapsedSeconds) {
            levelConfig.updateStars(levelScore);
            if (levelConfig.starLevel != 0) {
               mode = WindowMode.FINALE;
               fireWithArgs(GameEvent.mnWow, 2, 0);
            }
            else {
               failLevel();
            }
         }
      }
      else {
         boolean win = true;
         for (Goal goal : levelConfig.conditions) {
            switch (goal.type) {
               case Color0:
                  if (goal.count > collectedByColor[0]) {
                     win = false;
                  }
                  break;
               case Color1:
                  if (goal.count > collectedByColor[1]) {
                     win = false;
                  }
                  break;
               case Color2:
                  if (goal.count > collectedByColor[2]) {
                     win = false;
                  }
                  break;
               case Color3:
                  if (goal.count > collectedByColor[3]) {
                     win = false;
                  }
                  break;
               case Color4:
                  if (goal.count > collectedByColor[4]) {
                     win = false;
                  }
                  break;
               case Color5:
                  if (goal.count > collectedByColor[5]) {
                     win = false;
                  }
                  break;
               // The Time condition holds once elapsed time reaches its count.
               case Time:
                  if (goal.count > elapsedTime) {
                     win = false;
                  }
                  break;
               case Ice:
                  if (iceCount > 0) {
                     win = false;
                  }
                  break;
               case Stones:
                  if (goal.count > stonesCollected) {
                     win = false;
                  }
                  break;
               case Boxes:
                  if (boxCount > 0) {
                     win = false;
                  }
                  break;
               case Score:
                  if (goal.count > levelScore) {
                     win = false;
                  }
                  break;
               case Images:
                  if (goal.count > beeCount) {
                     win = false;
                  }
                  break;
               case Pearls:
                  if (goal.count > pearlCount) {
                     win = false;
                  }
                  break;
               // The Steps condition holds only when every move has been used.
               case Steps:
                  if (movesUsed < levelConfig.steps) {
                     win = false;
                  }
                  break;
               case Chains:
                  if (chainCount > 0) {
                     win = false;
                  }
                  break;
               default:
                  break;
            }
         }
         // A finished level is not pushed back into the finale.
         if (win && mode != WindowMode.FINISHED) {
            mode = WindowMode.FINALE;
            fireWithArgs(GameEvent.mnWow, 2, 0);
         }
         if (!win && movesUsed >= levelConfig.steps && !levelConfig.hasTimeout()) {
            failLevel();
         }
         if (!win && elapsedTime >= levelConfig.timeout && levelConfig.hasTimeout()) {
            failLevel();
         }
      }
   }

   /**
    * Ends the level without storing stars, then updates achievement progress.
    */
   private void failLevel () {
      mode = WindowMode.FINISHED;
      fireWithArgs(GameEvent.mnLevelFail, 0, 0);
      achievements.updateProgress();
   }

   /**
    * Bonus level i opens once campaign page i holds 60 stars, and its label shows the total, so 45
    * stars leaves it closed with "45/60". The bonus progress needs an entry and a label for every
    * page.
    */
   public final void updatePageStars () {
      pageStars = new int[getPageCount()];
      for (int level = 0,
           last = Math.min(pageStars.length * 20, levelStore.getProgress(GameType.gtCampaing).count); level < last; level++) {
         pageStars[level / 20] += levelStore.getProgress(GameType.gtCampaing).getStars(level);
      }
      for (int pageIndex = 0; pageIndex < pageStars.length; pageIndex++) {
         levelStore.getProgress(GameType.gtBonus).setOpen(pageIndex, pageStars[pageIndex] >= 60);
         levelStore.getProgress(GameType.gtBonus).labels[pageIndex] = pageStars[pageIndex] + "/60";
      }
   }

   public final boolean canAffordUpgrade (PowerUp type, int level) {
      return hasCoins(getUpgradeCost(type, level));
   }

   /**
    * Works only for powerups already in powerupCounts; the constructor adds all four.
    */
   public final void addPowerup (PowerUp type, int count) {
      powerupCounts.put(type, powerupCounts.get(type).intValue() + count);
   }

   public final void addCoins (int amount) {
      coins += amount;
      // The coin event here carries no position, unlike the one settle fires for a coin cell.
      fireWithArgs(GameEvent.mnUpdateCoins, 0, 0);
   }

   public final void addDust (int amount) {
      dust += amount;
      dustText = Integer.toString(dust);
      fireWithArgs(GameEvent.mnUpdateDust, 0, 0);
   }

   public final boolean hasCoins (int amount) {
      return coins >= amount;
   }

   /**
    * A powerup or level missing from the cost rules makes the unboxing throw a
    * NullPointerException.
    */
   public final int getUpgradeCost (PowerUp type, int level) {
      return costTable.get(type).get(level).intValue();
   }

   /**
    * 10 plus 6 per step. continueCount 2 gives 22.
    */
   public final int getContinueCost () {
      return continueCount * 6 + 10;
   }

   /**
    * Each powerup opens once a given campaign level has any stars: Sword at index 5, LineSplash 6,
    * Rainbow 7, Shuffle 11; any other type stays locked.
    */
   public final boolean isPowerupUnlocked (PowerUp type) {
      boolean result = true;
      switch (type) {
         case Sword:
            if (levelStore.getProgress(GameType.gtCampaing).getStars(5) == 0) {
               result = false;
            }
            break;
         case LineSplash:
            if (levelStore.getProgress(GameType.gtCampaing).getStars(6) == 0) {
               result = false;
            }
            break;
         case Rainbow:
            if (levelStore.getProgress(GameType.gtCampaing).getStars(7) == 0) {
               result = false;
            }
            break;
         case Shuffle:
            if (levelStore.getProgress(GameType.gtCampaing).getStars(11) == 0) {
               result = false;
            }
            break;
         default:
            result = false;
            break;
      }
      return result;
   }

   /**
    * With several Stones conditions the last one sets the target; the board count feeds the
    * refill's stone limit.
    */
   private void refreshStoneGoal () {
      hasStoneGoal = false;
      for (Goal goal : levelConfig.conditions) {
         if (goal.type == Objective.Stones) {
            stoneGoal = goal.count;
            hasStoneGoal = true;
         }
      }
      stoneDropCount = board.countStones();
   }

   public final void updateTutorial () {
      tutorial.update();
   }

   /**
    * A second pause keeps the mode stored by the first, so resume returns to the state before
    * pausing.
    */
   @Override
   public final void pause () {
      if (mode != WindowMode.PAUSED) {
         stateBeforePause = mode;
         mode = WindowMode.PAUSED;
      }
   }

   @Override
   public final void resume () {
      if (mode == WindowMode.PAUSED) {
         mode = stateBeforePause;
      }
   }

   /**
    * Text that fails to parse or parses to null is ignored. A save with a lower screenNumber is
    * dropped, and so is one without that key once screenNumber exceeds 10. Each key is optional
    * and a missing one keeps the current value; giftPosition and totalCrystals never go down.
    * Modules get the parsed JSON last, after page stars and the dust text are refreshed.
    */
   public final void loadSaveData (String fsText) {
      JsonValue json;
      try {
         json = new JsonReader().parse(fsText);
         if (json == null) {
            return;
         }
      }
      catch (SerializationException e) {
         return;
      }
      if (json.has("screenNumber") && json.getInt("screenNumber") < screenNumber) {
         DebugLog.write("loadSave", "return 0");
         return;
      }
      if (!json.has("screenNumber") && screenNumber > 10) {
         DebugLog.write("loadSave", "return 1");
         return;
      }
      if (json.has("levels")) {
         loadLevelProgress(GameType.gtCampaing, json.get("levels"));
      }
      if (json.has("night")) {
         loadLevelProgress(GameType.gtNight, json.get("night"));
      }
      if (json.has("sound")) {
         soundOn = json.getBoolean("sound");
      }
      if (json.has("music")) {
         musicOn = json.getBoolean("music");
      }
      if (json.has("coins")) {
         coins = json.getInt("coins");
      }
      if (json.has("firstRun")) {
         firstRun = json.getBoolean("firstRun");
      }
      if (json.has("currentPage")) {
         campaignPage = json.getInt("currentPage");
      }
      if (json.has("lastDay")) {
         lastDay = json.getInt("lastDay");
      }
      if (json.has("lastMonth")) {
         lastMonth = json.getInt("lastMonth");
      }
      if (json.has("lastYear")) {
         lastYear = json.getInt("lastYear");
      }
      if (json.has("giftPosition")) {
         giftIndex = Math.max(json.getInt("giftPosition"), giftIndex);
      }
      if (json.has("totalCrystals")) {
         totalCrystals = Math.max(json.getInt("totalCrystals"), totalCrystals);
      }
      if (json.has("Sword")) {
         powerupCounts.put(PowerUp.Sword, json.getInt("Sword"));
      }
      if (json.has("LineSplash")) {
         powerupCounts.put(PowerUp.LineSplash, json.getInt("LineSplash"));
      }
      if (json.has("Rainbow")) {
         powerupCounts.put(PowerUp.Rainbow, json.getInt("Rainbow"));
      }
      if (json.has("Shuffle")) {
         powerupCounts.put(PowerUp.Shuffle, json.getInt("Shuffle"));
      }
      if (json.has("serviceConnected")) {
         serviceConnected = json.getBoolean("serviceConnected");
      }
      if (json.has("hardConnected")) {
         hardConnected = json.getBoolean("hardConnected");
      }
      if (json.has("bonusDecreasers")) {
         // A longer saved array replaces bonusCounts; otherwise its values are copied over the
         // front of the existing one and the rest keep theirs.
         int[] arr = json.get("bonusDecreasers").asIntArray();
         if (bonusCounts == null) {
            bonusCounts = arr;
         }
         else if (bonusCounts.length < arr.length) {
            bonusCounts = arr;
         }
         else {
            System.arraycopy(arr, 0, bonusCounts, 0, Math.min(arr.length,
                  bonusCounts.length));
         }
      }
      if (json.has("thingsUse")) {
         thingsUse = json.get("thingsUse").asIntArray();
      }
      if (json.has("liker")) {
         // The session uses short keys: d for coins, m for stars earned, y for boost count, days
         // for moves, stop for turns and wait for combo; getSaveData writes the same names.
         LevelSession session = likeReward;
         JsonValue liker = json.get("liker");
         if (liker != null) {
            if (liker.has("d")) {
               session.stats.coins = liker.getInt("d");
            }
            if (liker.has("m")) {
               session.stats.starsEarned = liker.getInt("m");
            }
            if (liker.has("y")) {
               session.stats.boostCount = liker.getInt("y");
            }
            if (liker.has("days")) {
               session.moves = liker.getInt("days");
            }
            if (liker.has("stop")) {
               session.turns = liker.getInt("stop");
            }
            if (liker.has("wait")) {
               session.combo = liker.getInt("wait");
            }
         }
      }
      if (json.has("e01")) {
         e01Setting = json.getInt("e01");
      }
      if (json.has("e02")) {
         // Goes through setAnimationSpeed so Cell.pixelsPerCell follows the saved speed.
         setAnimationSpeed(json.getInt("e02"));
      }
      if (json.has("e03")) {
         e03Setting = json.getInt("e03");
      }
      if (json.has("gettedTreasures")) {
         int[] arr = json.get("gettedTreasures").asIntArray();
         gottenTreasures = new ArrayList<Integer>();
         for (int i = 0; i < arr.length; i++) {
            gottenTreasures.add(Integer.valueOf(arr[i]));
         }
      }
      if (json.has("isMenuRewardShow")) {
         menuRewardShown = json.getBoolean("isMenuRewardShow");
      }
      if (json.has("freeSpin")) {
         roulette.freeRoll = json.getBoolean("freeSpin");
      }
      if (json.has("currentNightPage")) {
         nightPage = json.getInt("currentNightPage");
      }
      // The start time is kept in seconds and written back as lastStart. More than 14400 s (4
      // hours) since the last start eases the next getColorCount call once.
      lastStartTime = System.currentTimeMillis() / 1000L;
      // a long absence eases the next level
      if (json.has("lastStart") && lastStartTime - json.getLong("lastStart") > 14400L) {
         // A saved start 18000 seconds ago, for example, is past the limit.
         longAbsence = true;
      }
      if (json.has("nightAvailable")) {
         nightAvailable = json.getBoolean("nightAvailable");
      }
      if (json.has("dust")) {
         dust = json.getInt("dust");
      }
      if (json.has("bombPicked")) {
         bombPicked = json.getBoolean("bombPicked");
      }
      if (json.has("wins")) {
         wins = json.getInt("wins");
      }
      if (json.has("userId")) {
         userId = json.getString("userId");
      }
      if (json.has("internalUserId")) {
         internalUserId = json.getInt("internalUserId");
      }
      if (json.has("screenNumber")) {
         // The saved counter is adopted only after every other key has been read.
         screenNumber = json.getInt("screenNumber");
      }
      if (json.has("debug")) {
         JsonValue debugNode = json.get("debug");
         // A "debug" value that is not a boolean is ignored.
         if (debugNode.isBoolean()) {
            DebugLog.enabled = debugNode.asBoolean();
         }
      }
      if (json.has("simplification")) {
         simplification = json.getInt("simplification");
      }
      updatePageStars();
      dustText = String.valueOf(dust);
      dispatcher.dispatchLoad(json);
   }

   /**
    * Copies best score and stars for as many levels as both the save and the store hold, opening
    * each level after one with stars. Saved stars 3, 2, 0 open levels 1 and 2; level 3 would open
    * only if the save were shorter than the store and its last entry had stars, which it does not
    * here.
    */
   private void loadLevelProgress (GameType levelType, JsonValue levelArray) {
      int size = Math.min(levelArray.size, levelStore.getProgress(levelType).count);
      LevelInfo progress = levelStore.getProgress(levelType);
      boolean doUnlockNextLevel = false;
      for (int level = 0; level < size; level++) {
         if (doUnlockNextLevel) {
            progress.setOpen(level, true);
         }
         JsonValue levelEntry = levelArray.get(level);
         progress.setBest(level, levelEntry.getInt("b"));
         progress.setStars(level, levelEntry.getInt("s"));
         doUnlockNextLevel = progress.getStars(level) != 0;
         // The roulette bonus is granted when the level at roulette.limit is already open as
         // campaign progress loads.
         if (levelType == GameType.gtCampaing && level == roulette.limit && progress.opened[level]) {
            roulette.hasBonus = true;
         }
      }
      // open the level after the last saved one if that one was won
      if (levelArray.size < levelStore.getProgress(levelType).count && levelArray.get(levelArray.size - 1).getInt("s") > 0) {
         progress.setOpen(levelArray.size, true);
      }
      // The first campaign or night level opens whenever any progress was loaded.
      if ((levelType == GameType.gtCampaing || levelType == GameType.gtNight) && size > 0) {
         progress.setOpen(0, true);
      }
   }

   /**
    * Writes every saved field as one JSON object whose key names must match what loadSaveData
    * reads. Arrays are built by linking JsonValue children directly, so thingsUse needs at least
    * one entry. Modules append their own keys through save handlers before the text is produced.
    */
   @Override
   public final String getSaveData () {
      JsonValue model = new JsonValue(JsonValue.ValueType.object);
      GameUtils.addChild(model, "levels", buildLevelProgressJson(GameType.gtCampaing, "levels"));
      GameUtils.addChild(model, "sound", soundOn);
      GameUtils.addChild(model, "music", musicOn);
      GameUtils.addChild(model, "coins", coins);
      GameUtils.addChild(model, "firstRun", firstRun);
      GameUtils.addChild(model, "currentPage", campaignPage);
      GameUtils.addChild(model, "lastDay", lastDay);
      GameUtils.addChild(model, "lastMonth", lastMonth);
      GameUtils.addChild(model, "lastYear", lastYear);
      GameUtils.addChild(model, "giftPosition", giftIndex);
      GameUtils.addChild(model, "totalCrystals", totalCrystals);
      GameUtils.addChild(model, "Sword", powerupCounts.get(PowerUp.Sword).intValue());
      GameUtils.addChild(model, "LineSplash", powerupCounts.get(PowerUp.LineSplash).intValue());
      GameUtils.addChild(model, "Rainbow", powerupCounts.get(PowerUp.Rainbow).intValue());
      GameUtils.addChild(model, "Shuffle", powerupCounts.get(PowerUp.Shuffle).intValue());
      GameUtils.addChild(model, "serviceConnected", serviceConnected);
      GameUtils.addChild(model, "bonusDecreasers", GameUtils.fromIntArray(bonusCounts));
      JsonValue usesNode = new JsonValue(JsonValue.ValueType.array);
      usesNode.name = "thingsUse";
      usesNode.child = new JsonValue(thingsUse[0]);
      JsonValue last = usesNode.child;
      for (int i = 1; i < thingsUse.length; i++) {
         last.next = new JsonValue(thingsUse[i]);
         last = last.next;
      }
      GameUtils.addChild(model, "thingsUse", usesNode);
      // save state of like reward
      LevelSession session = likeReward;
      JsonValue liker = new JsonValue(JsonValue.ValueType.object);
      JsonValue coinsNode = new JsonValue(session.stats.coins);
      coinsNode.name = "d";
      JsonValue starsNode = new JsonValue(session.stats.starsEarned);
      starsNode.name = "m";
      JsonValue boostsNode = new JsonValue(session.stats.boostCount);
      boostsNode.name = "y";
      JsonValue movesNode = new JsonValue(session.moves);
      movesNode.name = "days";
      JsonValue turnsNode = new JsonValue(session.turns);
      turnsNode.name = "stop";
      JsonValue comboNode = new JsonValue(session.combo);
      comboNode.name = "wait";
      liker.child = coinsNode;
      coinsNode.next = starsNode;
      starsNode.next = boostsNode;
      boostsNode.next = movesNode;
      movesNode.next = turnsNode;
      turnsNode.next = comboNode;
      GameUtils.addChild(model, "liker", liker);
      GameUtils.addChild(model, "e01", e01Setting);
      GameUtils.addChild(model, "e02", animationSpeed);
      GameUtils.addChild(model, "e03", e03Setting);
      GameUtils.addChild(model, "playGamesAvailable", playGamesAvailable);
      GameUtils.addChild(model, "androidID", androidId);
      JsonValue treasuresJson = new JsonValue(JsonValue.ValueType.array);
      treasuresJson.name = "gettedTreasures";
      if (!gottenTreasures.isEmpty()) {
         treasuresJson.child = new JsonValue(gottenTreasures.get(0).intValue());
         JsonValue cursor = treasuresJson.child;
         for (int index = 1; index < gottenTreasures.size(); index++) {
            cursor.next = new JsonValue(gottenTreasures.get(index).intValue());
            cursor = cursor.next;
         }
      }
      GameUtils.addChild(model, "gettedTreasures", treasuresJson);
      GameUtils.addChild(model, "hardConnected", hardConnected);
      GameUtils.addChild(model, "isMenuRewardShow", menuRewardShown);
      GameUtils.addChild(model, "freeSpin", roulette.freeRoll);
      GameUtils.addChild(model, "night", buildLevelProgressJson(GameType.gtNight, "night"));
      GameUtils.addChild(model, "currentNightPage", nightPage);
      GameUtils.addChild(model, "lastStart", lastStartTime);
      GameUtils.addChild(model, "nightAvailable", nightAvailable);
      GameUtils.addChild(model, "dust", dust);
      GameUtils.addChild(model, "bombPicked", bombPicked);
      GameUtils.addChild(model, "wins", wins);
      GameUtils.addChild(model, "userId", userId);
      GameUtils.addChild(model, "internalUserId", internalUserId);
      GameUtils.addChild(model, "screenNumber", screenNumber);
      // findFirstUnlocked returns -1 when every campaign level is finished, which is below 150, so
      // the retry count is still written then.
      if (findFirstUnlocked(GameType.gtCampaing) < 150) {
         GameUtils.addChild(model, "simplification", simplification);
      }
      // let modules add their own state
      for (GameHandler handler : dispatcher.handlersByType.get(EventType.save)) {
         handler.onSave(model);
      }
      JsonWriter.OutputType outputType = JsonWriter.OutputType.json;
      String result;
      // model is always an object here, so the toJson branch produces the text.
      if (model.isValue()) {
         result = model.asString();
      }
      else {
         com.badlogic.gdx.utils.StringBuilder output = new com.badlogic.gdx.utils.StringBuilder(512);
         output.append(model.toJson(outputType));
         result = output.toString();
      }
      System.gc();
      return result;
   }

   /**
    * One object with "b" for best and "s" for stars per level, in index order, the shape
    * loadLevelProgress reads back.
    */
   private JsonValue buildLevelProgressJson (GameType levelType, String keyName) {
      JsonValue array = new JsonValue(JsonValue.ValueType.array);
      array.name = keyName;
      JsonValue lastEntry = null;
      LevelInfo levelState = levelStore.getProgress(levelType);
      for (int level = 0; level < levelStore.getProgress(levelType).count; level++) {
         JsonValue levelEntry = new JsonValue(JsonValue.ValueType.object);
         JsonValue value = new JsonValue(levelState.getBest(level));
         value.name = "b";
         levelEntry.child = value;
         JsonValue state = new JsonValue(levelState.getStars(level));
         state.name = "s";
         value.next = state;
         if (lastEntry == null) {
            array.child = levelEntry;
         }
         else {
            lastEntry.next = levelEntry;
         }
         lastEntry = levelEntry;
      }
      return array;
   }

   /**
    * Pays the current gift's coins and boosters, fires the gift event with its index and moves to
    * the next gift, wrapping: with 7 gifts, index 6 goes back to 0. Every claim also grants a free
    * roulette roll.
    */
   public final void claimGift () {
      menuRewardShown = true;
      Wallet g = gifts[giftIndex];
      addCoins(g.coins);
      for (Map.Entry<PowerUp, Integer> e : g.boosterCounts.entrySet()) {
         addPowerup(e.getKey(), e.getValue().intValue());
      }
      fireWithArgs(GameEvent.mnGift, giftIndex, 0);
      giftIndex = (giftIndex + 1) % gifts.length;
      if (firstGiftPending) {
         firstGiftPending = false;
         // check collector achievements
         AchievementChecker checker = achievements;
         // Every collector tier whose threshold totalCrystals has reached is reported complete.
         if (checker.game.findFirstUnlocked(GameType.gtCampaing) >= 6) {
            for (int i = 0; i < 10; i++) {
               if (checker.game.totalCrystals >= checker.collectorThresholds[i]) {
                  checker.game.fireWithArgs(GameEvent.mnAchieveComplete,
                        checker.collectorAchievements[i].ordinal(), 0);
               }
            }
         }
      }
      roulette.freeRoll = true;
   }

   public final int getCurrentCampaignLevel () {
      return findFirstUnlocked(GameType.gtCampaing);
   }

   /**
    * Index of the first level that isUnfinished reports, or -1 when none does, including a store
    * with no levels.
    */
   final int findFirstUnlocked (GameType levelType) {
      for (int i = 0; i < levelStore.getProgress(levelType).count; i++) {
         if (levelStore.getProgress(levelType).isUnfinished(i)) {
            return i;
         }
      }
      return -1;
   }

   public final String buildLevelSummary (GameType levelType) {
      return new LevelWriter(this).export(levelType);
   }

   public static boolean isDisabled () {
      return false;
   }

   public final void clearProgress (GameType levelType) {
      levelStore.getProgress(levelType).resetProgress();
   }

   /**
    * Campaign only; an index already in gottenTreasures never counts again.
    */
   public final boolean isTreasureLevel (GameType type, int index) {
      boolean result = false;
      if (type != GameType.gtCampaing
            || gottenTreasures.contains(index)) {
         return result;
      }
      int[] tls = treasureLevels;
      for (int il : tls) {
         if (il == index) {
            return true;
         }
      }
      return result;
   }

   public static void clearStaticState () {
   }

   /**
    * The value passed to MathUtils.random when new colors are drawn. It
    * comes from levelConfig.colors, with easing after retries on levels from index 10 up. The
    * result is never below 4. It falls back to 5.0 if any lookup throws.
    */
   public final float getColorCount () {
      float result = 5.0F;
      try {
         // At index 50 with 6 colors and 4 retries, simpleTimes[4] = 0.2 gives 5.8, and 20 retries
         // clamp to the last entry, 1.0, giving 5.0. At index 120 with 5 colors and 2 retries, 0.4
         // gives 4.6; 4.2 colors with 3 retries gives 3.6, which is raised to 4.
         if (currentLevel.index < 10) {
            result = levelConfig.colors;
         }
         else {
            // easier levels after repeated retries
            float[] times = currentLevel.index < 100 ? simpleTimes : simplificationTimes;
            int step = Math.min(simplification, times.length - 1);
            float limit = levelConfig.colors - times[step];
            // The long-absence easing replaces the retry easing for this one call, even when the
            // retry easing is larger.
            if (longAbsence) {
               longAbsence = false;
               limit = levelConfig.colors - 0.3F;
            }
            result = Math.max(limit, 4.0F);
         }
      }
      catch (Exception e) {
      }
      return result;
   }

   /**
    * Moves the clock back by given seconds, in both the float timer and the whole-second copy.
    */
   public final void addTime (int seconds) {
      // TIME cells call this with 5, so a timed level gains 5 seconds; timeLeft and its text
      // follow through updateTimeLeft.
      elapsedTime -= (float) seconds;
      elapsedSeconds -= seconds;
      updateTimeLeft();
   }

   /**
    * Lowers movesUsed only; movesLeft and its text keep their values until the next setMoves.
    */
   private void undoMove () {
      movesUsed--;
   }

   private String getHelpText (int index) {
      String result;
      // A level without help entries gives an empty string.
      if (!helpTexts.containsKey(currentLevel.index)) {
         result = "";
      }
      else {
         result = "";
         try {
            result = helpTexts.get(currentLevel.index).get(index);
         }
         catch (Exception e) {
         }
      }
      return result;
   }

   final void showHelp (int index) {
      helpText = getHelpText(index);
   }

   /**
    * Reads the label array of the current level's type; updatePageStars fills the bonus labels.
    */
   public final String getLevelProgressText () {
      LevelInfo progress = levelStore.getProgress(currentLevel.type);
      int index = currentLevel.index;
      return progress.labels[index];
   }

   /**
    * userId is returned when set; otherwise the random internal number as text.
    */
   public final String getUserIdOrFallback () {
      return userId == null
            ? String.valueOf(internalUserId)
            : userId;
   }

   /**
    * Needs both the platform switch and the reported availability.
    */
   public final boolean isPlayGamesReady () {
      if (!BaseModule.googleServicesEnabled) {
         return false;
      }
      return playGamesAvailable;
   }

   public final String getDebugInfo () {
      return "e02=" + animationSpeed + " e03=" + e03Setting;
   }

   /**
    * Fires the real-purchase event only for a valid pack.
    */
   public final void buyCoinPack (int pack) {
      if (pack >= 0 && pack < buyPrices.length) {
         addCoins(buyPrices[pack]);
         fireWithArgs(GameEvent.mnRealBuy, 0, 0);
      }
   }

   /**
    * Set while the purchase that removes the ads is owned (BillingManager).
    */
   public boolean adsDisabled = false;
   /**
    * Turns the scripted help of Tutorial off.
    */
   public boolean tutorialDisabled = false;

   /**
    * Build switches: this build has ads, the shop sells coins, and achievements come with the
    * Google services.
    */
   public static boolean isAdsEnabled () {
      return true;
   }

   public static boolean canBuyCoins () {
      return true;
   }

   public static boolean isAchievementsEnabled () {
      return hasGoogleServices();
   }

   /**
    * Leaves the running level without a result.
    */
   public final void end () {
      // Leaves without stars, events or progress changes; update keeps running, since FINISHED is
      // not the paused mode.
      levelStarted = false;
      mode = WindowMode.FINISHED;
   }
}
