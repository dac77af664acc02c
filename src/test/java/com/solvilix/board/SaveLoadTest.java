/*
 * Writes a session's state with getSaveData and reads it into another LoadedSession with
 * loadSaveData, checking that module state survives the trip and how rules loaded first change
 * what a save restores. Saves are compared as JSON strings with lastStart removed, since that
 * value changes on each load. The tests also cover a save ignored because of a different
 * screenNumber, an ad id changed by the rules, fewer collections in the rules, and rules that
 * can't be parsed.
 */
package com.solvilix.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.solvilix.core2.GameType;
import org.junit.Test;

/** defaultRules writes the save; loadSaveData reads it into a fresh session, modules included. */
public class SaveLoadTest {

    @Test
    public void aSaveLoadsBackIntoAFreshSessionWithTheModulesState() {
        // Every module gets a change from its starting state, so a module left out of the save
        // would break the string comparison below.
        Game s = new LoadedSession().s;
        LevelInfo campaign = s.levelStore.getProgress(GameType.gtCampaing);
        campaign.setStars(0, 3);
        campaign.setBest(0, 9100);
        campaign.setStars(1, 2);
        s.levelStore.getProgress(GameType.gtNight).setStars(0, 1);
        s.nightAvailable = true;
        s.coins = 345;
        s.addDust(77);
        s.addPowerup(PowerUp.Sword, 3);
        s.claimGift();
        s.gottenTreasures.add(19);
        s.collections.getCollection(0).nextSlot();
        s.collections.getCollection(0).nextSlot();
        s.collections.getCollection(2).goods = 1;
        s.missions.refillMissions(1_600_000_000L);
        s.missions.missions.get(0).pieces.get(0).remaining = 0;
        s.selfAds.imageComplete = true;
        String save = s.getSaveData();

        Game loaded = new LoadedSession().s;
        loaded.loadSaveData(save);
        assertEquals(withoutStartTime(save), withoutStartTime(loaded.getSaveData()));
        // opened is never set here: after the load, index 2, the level after the last one with
        // stars, is open.
        assertTrue(loaded.levelStore.getProgress(GameType.gtCampaing).opened[2]);
        assertEquals(2, loaded.collections.getCollection(0).getFilledCount());
        assertEquals(4, loaded.missions.missions.size());
        assertEquals(0, loaded.missions.missions.get(0).pieces.get(0).remaining);
        assertTrue(loaded.selfAds.imageComplete);
        // The free spin granted by claimGift comes back with the save.
        assertTrue(loaded.roulette.freeRoll);
    }

    /** lastStart is the time of the load itself. */
    private static String withoutStartTime(String save) {
        // The text is parsed, the key dropped, and it is written again in strict JSON, so two
        // saves compare as equal strings.
        JsonValue json = new JsonReader().parse(save);
        json.remove("lastStart");
        return json.toJson(JsonWriter.OutputType.json);
    }

    @Test
    public void anOlderSaveIsIgnored() {
        Game s = new LoadedSession().s;
        // A save written with screenNumber 3 is not loaded by a session with screenNumber 5, so
        // its coins stay at the starting 100.
        s.screenNumber = 3;
        s.coins = 1;
        String save = s.getSaveData();
        Game newer = new LoadedSession().s;
        newer.screenNumber = 5;
        newer.loadSaveData(save);
        assertEquals(100, newer.coins);
    }

    @Test
    public void aNewAdInTheRulesDropsTheSavedDownloads() {
        Game s = new LoadedSession().s;
        s.selfAds.imageComplete = true;
        String save = s.getSaveData();
        Game next = new LoadedSession().s;
        // The rules' ad id differs from the saved one, so the saved imageComplete is dropped and
        // the image comes from the rules.
        next.loadRules("{\"selfAds\":{\"id\":\"2\",\"image\":\"i\",\"button\":\"b\",\"message\":\"m\"}}".getBytes());
        next.loadSaveData(save);
        assertFalse(next.selfAds.imageComplete);
        assertEquals("i", next.selfAds.image);
    }

    @Test
    public void aSaveOfMoreCollectionsThanTheRulesNowListLoadsThoseListed() {
        Game s = new LoadedSession().s;
        s.collections.getCollection(0).goods = 2;
        String save = s.getSaveData();
        Game next = new LoadedSession().s;
        // The rules now list one collection; the saved goods of collection 0 still load.
        next.loadRules("{\"collections\":[{\"value\":[8,99,7,300]}]}".getBytes());
        next.loadSaveData(save);
        assertEquals(2, next.collections.getCollection(0).goods, 0);
    }

    @Test
    public void rulesWithoutAClosingBracketAreIgnored() {
        Game s = new LoadedSession().s;
        String before = withoutStartTime(s.getSaveData());
        // Both an empty input and a cut-off object leave every saved value unchanged.
        s.loadRules(new byte[0]);
        s.loadRules("{\"coins\":".getBytes());
        assertEquals(before, withoutStartTime(s.getSaveData()));
    }
}
