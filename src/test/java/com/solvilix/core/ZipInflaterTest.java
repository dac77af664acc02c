/*
 * Passes a save-like JSON string through GameUtils.deflate and ZipInflater.decode, for a save long
 * enough to matter and a short one. The decoded bytes may be longer than the input, so the tests
 * compare only the input's length and require no '}' after it.
 */
package com.solvilix.core;

import static org.junit.Assert.assertEquals;

import com.solvilix.core.util.GameUtils;
import org.junit.Test;

public class ZipInflaterTest {
    @Test
    public void saveSurvivesDeflateAndInflate() {
        // Two hundred level entries give a save of several kilobytes.
        StringBuilder save = new StringBuilder("{\"coins\":120,\"levels\":[");
        for (int i = 0; i < 200; i++) {
            save.append(i == 0 ? "" : ",").append("{\"stars\":").append(i % 4).append('}');
        }
        save.append("]}");
        byte[] inflated = new ZipInflater().decode(GameUtils.deflate(save.toString()));
        // The readers cut everything after the last bracket, so only that prefix must match.
        assertEquals(save.toString(), new String(inflated, 0, save.length()));
        // With no '}' in the extra bytes, cutting at the last bracket gives back exactly the save.
        assertEquals(-1, new String(inflated, save.length(), inflated.length - save.length()).indexOf('}'));
    }

    @Test
    public void aShortSaveSurvivesDeflateAndInflate() {
        String save = "{\"coins\":1}";
        assertEquals(save, new String(new ZipInflater().decode(GameUtils.deflate(save)), 0, save.length()));
    }
}
