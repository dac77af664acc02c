/*
 * Completes billing setup for BillingManager: a failed result is reported, and a helper cleared in
 * the meantime stops it silently. On success it registers the manager's PurchaseReceiver for
 * purchase-update broadcasts, then queries inventory with the manager's listener, reporting a
 * BillingException as a busy helper.
 */
package com.solvilix.core;

import android.content.IntentFilter;
import android.util.Log;

import com.solvilix.core.billing.BillingHelper;
import com.solvilix.core.billing.BillingResult;
import com.solvilix.core.billing.PurchaseReceiver;

public final class BillingManager$1 implements BillingHelper.SetupListener {
    final BillingManager manager;
    public BillingManager$1(BillingManager billingManager) {
        manager = billingManager;
    }

    @Override
    public final void onSetupFinished(BillingResult result) {
        Log.d("IabHelper", "Setup finished.");

        if (!result.isSuccess()) {
            manager.reportError("Problem setting up in-app billing: " + result);
            return;
        }

        if (manager.helper == null) return;

        manager.receiver = new PurchaseReceiver(manager);
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        manager.activity.registerReceiver(manager.receiver, filter);

        Log.d("IabHelper", "Setup successful. Querying inventory.");
        try {
            manager.helper.queryInventory(manager.inventoryListener);
        } catch (BillingHelper.BillingException ex) {
            manager.reportError("Error querying inventory. Another async operation in progress.");
        }
    }
}
