// Stand-in for Google Play services' com.google.android.gms.games.Players: the signed-in player's
// id. Each device account has one player id, the same on every install: the account is named by
// the system property "play.account" (default "player@example.com").
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Players {
    /** The player id of the account the client signed in with; null while it is not connected. */
    public String getCurrentPlayerId(GoogleApiClient client) {
        if (!client.isConnected()) {
            return null;
        }
        String account = System.getProperty("play.account", "player@example.com");
        return "g" + Long.toUnsignedString(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());
    }
}
