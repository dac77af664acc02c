/*
 * Checks, through a LoadedSession, what winning a level records and pays and how the bundled rules
 * price power-ups, hand out daily gifts, run the lucky spin and make missions. Each test drives
 * the Game s held by the session: t.win and t.start set up levels, t.run, t.cell and t.move lay
 * crystals and make a move, and t.last or t.events read the posted game events, whose int values
 * are read by position. JUnit makes a new instance for each test method, so each one starts from
 * fresh starting state, such as 100 coins. The tools field is the one value carried between calls,
 * and only within the spin test.
 */
package com.solvilix.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvilix.b.goals.LevelProgress;
import com.solvilix.b.goals.MissionManager;
import com.solvilix.b.goals.Objective;
import com.solvilix.b.goals.TileType;
import com.solvilix.core2.GameType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import org.junit.Test;

/** Wins and what they pay, and the bundled rules' economy: power-up prices, gifts, spin, missions. */
public class ProgressRulesTest {
    /**
     * Level arguments are 0-based indices, so index 7 is the level called level 8 in the comments.
     */
    private final LoadedSession t = new LoadedSession();
    private final Game s = t.s;

    @Test
    public void aWinKeepsStarsAndBestPaysOnlyNewStarsAndOpensTheNextLevel() {
        LevelInfo campaign = s.levelStore.getProgress(GameType.gtCampaing);
        assertFalse(s.isLevelUnlocked(GameType.gtCampaing, 8));
        // Index 7 is level 8; the win gives three stars and makes index 8 unlocked.
        t.win(GameType.gtCampaing, 7);
        assertEquals(3, campaign.getStars(7));
        assertEquals(s.levelScore, campaign.getBest(7));
        assertTrue(s.isLevelUnlocked(GameType.gtCampaing, 8));
        // level 8 pays 15, 25 or 35 coins for 1, 2 or 3 stars
        assertArrayEquals(new int[] {35, 0}, Arrays.copyOfRange(t.last(GameEvent.mnLevelWin), 1, 3));
        // Starting coins of 100 plus the 35 for three stars.
        assertEquals(100 + 35, s.coins);
        // The same three-star win again adds no new stars, so the event reports 0 and the coins
        // stay at 135.
        t.win(GameType.gtCampaing, 7);
        assertEquals(0, t.last(GameEvent.mnLevelWin)[1]);
        assertEquals(100 + 35, s.coins);
    }

    @Test
    public void winningLevel8GivesTheFirstCollectionPiece() {
        t.win(GameType.gtCampaing, 7);
        Collection first = s.collections.getCollection(0);
        assertEquals(1, first.getFilledCount());
        // The found-piece event gives collection index 0 as its first value and the slot the win
        // filled as its second.
        assertEquals(0, t.last(GameEvent.mnFoundPiece)[1]);
        // pieces bought later fill the other slots, each once
        HashSet<Integer> slots = new HashSet<Integer>(Arrays.asList(t.last(GameEvent.mnFoundPiece)[2]));
        // nextSlot fills one empty slot per call; a repeat slot would make add return false, and
        // once all 7 are full it returns -1.
        while (!first.isFull()) {
            assertTrue(slots.add(first.nextSlot()));
        }
        assertEquals(7, slots.size());
        assertEquals(-1, first.nextSlot());
        assertEquals(1, s.collections.countCompleted());
        assertEquals(50, Collections.getPieceCost());
    }

    @Test
    public void levels20And30HideATreasureFoundOnce() {
        // Index 29 is level 30 and counts; index 20 is level 21 and does not.
        assertTrue(s.isTreasureLevel(GameType.gtCampaing, 29));
        assertFalse(s.isTreasureLevel(GameType.gtCampaing, 20));
        // Index 19 is level 20: its win posts one treasure event and sets up a hunt with 4 slots.
        t.win(GameType.gtCampaing, 19);
        assertEquals(1, t.events(GameEvent.mnFindTreasure).size());
        assertNotNull(s.treasureHunt);
        assertEquals(4, s.treasureHunt.slots.length);
        // Once the index is in gottenTreasures, the level is no longer a treasure level, so the
        // treasure is found only once.
        s.gottenTreasures.add(19);
        assertFalse(s.isTreasureLevel(GameType.gtCampaing, 19));
    }

    @Test
    public void winningLevel34OpensTheNightWhoseWinsPayDust() {
        // Index 32 is level 33 and leaves the night closed; index 33, level 34, opens it and posts
        // one open-night event.
        t.win(GameType.gtCampaing, 32);
        assertFalse(s.isNightAvailable());
        t.win(GameType.gtCampaing, 33);
        assertTrue(s.isNightAvailable());
        assertEquals(1, t.events(GameEvent.mnOpenNight).size());
        s.toggleNight();
        assertEquals(GameType.gtNight, s.currentLevelType());
        t.win(GameType.gtNight, 0);
        // Where the campaign win reported 35 and 0, this night win reports 15 and 1, and the 15
        // goes to dust.
        assertArrayEquals(new int[] {15, 1}, Arrays.copyOfRange(t.last(GameEvent.mnLevelWin), 1, 3));
        assertEquals(15, s.dust);
    }

    @Test
    public void powerupPricesComeFromTheRules() {
        assertEquals(80, s.getUpgradeCost(PowerUp.Sword, 3));
        assertEquals(140, s.getUpgradeCost(PowerUp.Shuffle, 9));
        // With the starting 100 coins the Sword upgrade at 3, priced 80, is affordable, but the
        // one at 9 is not.
        assertTrue(s.canAffordUpgrade(PowerUp.Sword, 3));
        assertFalse(s.canAffordUpgrade(PowerUp.Sword, 9));
        assertFalse(s.isPowerupUnlocked(PowerUp.Sword));
        // One star on index 5 (level 6) is enough to unlock the Sword.
        s.levelStore.getProgress(GameType.gtCampaing).setStars(5, 1);
        assertTrue(s.isPowerupUnlocked(PowerUp.Sword));
    }

    @Test
    public void dailyGiftsPayInTurnAndGiveAFreeSpin() {
        // The first gift pays 10 coins (100 to 110), moves giftIndex to 1 and grants a free spin.
        s.claimGift();
        assertEquals(110, s.coins);
        assertEquals(1, s.giftIndex);
        assertTrue(s.roulette.freeRoll);
        // Four more gifts make five in all: giftIndex wraps back to 0, 10 more coins come in
        // (120), and each power-up ends at 4.
        for (int i = 0; i < 4; i++) {
            s.claimGift();
        }
        assertEquals(0, s.giftIndex);
        assertEquals(120, s.coins);
        for (PowerUp p : PowerUp.values()) {
            assertEquals(p.name(), 4, (int) s.powerupCounts.get(p));
        }
        assertEquals(4, t.last(GameEvent.mnGift)[1]);
    }

    @Test
    public void theLuckySpinChargesUnlessFreeAndPaysOnePrize() {
        // With 39 coins the spin is refused: roll returns -1, nothing is charged and the result
        // event reports 2.
        s.coins = 39;
        assertEquals(-1, s.roulette.roll());
        assertEquals(39, s.coins);
        assertEquals(2, t.last(GameEvent.mnRollResult)[1]);
        s.coins = 100;
        // A paid spin charges 40 (100 to 60), reports 1 and pays one prize.
        s.roulette.roll();
        assertEquals(1, t.last(GameEvent.mnRollResult)[1]);
        assertOnePrize(100 - 40);
        int coins = s.coins;
        s.roulette.freeRoll = true;
        // A free spin reports 0, charges nothing and uses up freeRoll.
        s.roulette.roll();
        assertEquals(0, t.last(GameEvent.mnRollResult)[1]);
        assertFalse(s.roulette.freeRoll);
        assertOnePrize(coins);
    }

    /** Power-ups held: 2 of each at the start. */
    private int tools = 8;

    /** Either one more power-up, or 10 or 50 coins over what was left. */
    private void assertOnePrize(int coinsBefore) {
        // The sum over all power-ups is compared with the previous sum in tools.
        int now = 0;
        for (PowerUp p : PowerUp.values()) {
            now += s.powerupCounts.get(p);
        }
        int prize = s.coins - coinsBefore;
        // For example, from 60 coins a 50-coin prize gives 110 with the power-up total unchanged;
        // a power-up prize adds exactly one and no coins.
        assertTrue(now - tools == 1 && prize == 0 || now == tools && (prize == 10 || prize == 50));
        // Storing the new total makes each call measure only the spin just made, so calls must
        // follow the spins in order.
        tools = now;
    }

    @Test
    public void missionsComeOnTheirCooldownAndAdvanceFromMatches() {
        MissionManager missions = s.missions;
        long now = 1_600_000_000L;
        // Refilling at the fixed time fills the list to 4 missions, each with objectives and tool
        // counts.
        missions.refillMissions(now);
        assertEquals(4, missions.missions.size());
        for (LevelProgress mission : missions.missions) {
            assertFalse(mission.pieces.isEmpty() || mission.toolCounts.isEmpty());
        }
        missions.missions.remove(0);
        // Sixty units later the freed place stays empty, and the remaining cooldown is
        // missionCooldown minus those 60.
        missions.refillMissions(now + 60);
        assertEquals(3, missions.missions.size());
        assertEquals(MissionManager.missionCooldown - 60, missions.getRemainingCooldown(now + 60));
        // Once the cooldown has passed, the refill fills the list back to 4.
        missions.refillMissions(now + MissionManager.missionCooldown + 1);
        assertEquals(4, missions.missions.size());
        HashMap<TileType, Integer> goal = new HashMap<TileType, Integer>();
        goal.put(TileType.Crystal5, 3);
        goal.put(TileType.Lightning, 1);
        LevelProgress mission = missions.missions.get(0);
        // The first mission's objectives become 3 crystals of colour 5 and one Lightning.
        mission.resetPieces(goal);
        t.start(GameType.gtCampaing, 7);
        // four crystals of colour 5 (one stays as a line) meet the crystal objective
        t.run(0, 0, 4);
        t.move();
        int left = 0;
        for (var objective : mission.pieces) {
            left += objective.remaining;
        }
        // The one left is the Lightning objective.
        assertEquals(1, left);
        assertFalse(mission.isComplete());
        t.clear();
        t.run(0, 0, 3);
        // Making cell (1,0) of the new run of three a horizontal line meets the Lightning
        // objective with this move.
        t.cell(1, 0).cellType = CellKind.LINE_H;
        t.move();
        assertTrue(mission.isComplete());
    }

    @Test
    public void aCrystal6ObjectiveTakesNoMatchOfColour3() {
        LevelProgress mission = missionOnLevel8(TileType.Crystal6, 3);
        // A match of three along row 0, all of colour 3.
        for (int x = 0; x < 3; x++) {
            t.cell(x, 0).colorIndex = 3;
        }
        t.move();
        assertEquals(3, mission.pieces.get(0).remaining);
    }

    @Test
    public void aMissionKindWithNoOptionForTheNextMilestoneIsSkipped() {
        // The only crystal option needs minLevel 100, so no crystal mission is made, and the one
        // mission left is FinishLevel.
        s.loadRules("{\"missions\":{\"crystal\":[{\"minLevel\":100,\"conditions\":{\"Crystal\":[[20,40,5]]}}]}}".getBytes());
        s.missions.refillMissions(1_600_000_000L);
        assertEquals(1, s.missions.missions.size());
        assertEquals(TileType.FinishLevel, s.missions.missions.get(0).pieces.get(0).type);
    }

    @Test
    public void aFinishLevelMissionCompletesWithTheWinThatReachesItsLevelAndNotBefore() {
        LevelInfo campaign = s.levelStore.getProgress(GameType.gtCampaing);
        // Stars on indices 0 to 22 make level 24 the next to play.
        for (int i = 0; i < 23; i++) {
            campaign.setStars(i, 1);
        }
        s.missions.refillMissions(1_600_000_000L);
        Objective finish = s.missions.missions.stream().map(mission -> mission.pieces.get(0))
                .filter(objective -> objective.type == TileType.FinishLevel).findFirst().get();
        // Level 24 is next: the goal is level 35, shown until it is reached.
        assertEquals("[35, 45]", Arrays.asList(finish.remaining, finish.target).toString());
        // Stars through index 32; winning index 33, level 34, still leaves remaining at 35, and
        // winning index 34, level 35, drops it to 0.
        for (int i = 23; i < 33; i++) {
            campaign.setStars(i, 1);
        }
        t.win(GameType.gtCampaing, 33);
        assertEquals(35, finish.remaining);
        t.win(GameType.gtCampaing, 34);
        assertEquals(0, finish.remaining);
    }

    @Test
    public void aBoxObjectiveAdvancesWhenABoxBreaks() {
        LevelProgress mission = missionOnLevel8(TileType.Box, 2);
        t.run(0, 0, 3);
        // The run of three at row 0 and a box one row up, at (1,1), next to it: breaking it takes
        // the objective from 2 to 1.
        t.cell(1, 1).rowBlock = 1;
        t.move();
        assertEquals(1, mission.pieces.get(0).remaining);
    }

    /** A mission whose one objective is count of type, with campaign level 8 open on a plain board. */
    private LevelProgress missionOnLevel8(TileType type, int count) {
        // The first mission after a refill gets the single objective, and index 7 is started so
        // the test can lay its own cells.
        s.missions.refillMissions(1_600_000_000L);
        LevelProgress mission = s.missions.missions.get(0);
        HashMap<TileType, Integer> goal = new HashMap<TileType, Integer>();
        goal.put(type, count);
        mission.resetPieces(goal);
        t.start(GameType.gtCampaing, 7);
        return mission;
    }
}
