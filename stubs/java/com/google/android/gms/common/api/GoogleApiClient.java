// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (sign-in to
// Play Games): it connects when asked, without an account or a network, and tells its callbacks.
package com.google.android.gms.common.api;

import android.os.Bundle;

public final class GoogleApiClient {
    /** GoogleApiClient.ConnectionCallbacks. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    private final ConnectionCallbacks callbacks;
    private boolean connected;

    public GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (!connected) {
            connected = true;
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
