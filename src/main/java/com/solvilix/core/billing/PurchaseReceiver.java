/*
 * Turns each broadcast delivered to this receiver into one call on the listener given at
 * construction, without reading the intent or context.
 */
package com.solvilix.core.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's "purchases updated" broadcast and tells its listener.
 */
public final class PurchaseReceiver extends BroadcastReceiver {
    public interface PurchaseUpdateListener {
        void onPurchasesUpdated();
    }

    private final PurchaseUpdateListener listener;

    public PurchaseReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed, and broadcasts are then dropped.
        if (listener != null) {
            listener.onPurchasesUpdated();
        }
    }
}
