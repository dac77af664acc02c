/*
 * Handles in-app billing results: each inventory query sets adsDisabled from whether a
 * "disable_ads" purchase is owned, and the purchase and consume listeners apply new purchases.
 * Coin packs are consumed asynchronously and credited to the board state only after successful
 * consumption, then saved; an ad-removal purchase takes effect immediately. A purchase-update
 * broadcast triggers a fresh inventory query. Errors are logged, shown in an alert dialog and,
 * when a controller is set, passed to it as a message.
 */
package com.solvilix.core;

import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;

import com.solvilix.core.billing.BillingHelper;
import com.solvilix.core.billing.BillingHelper$3;
import com.solvilix.core.billing.BillingResult;
import com.solvilix.core.billing.Inventory;
import com.solvilix.core.billing.Purchase;
import com.solvilix.core.billing.PurchaseReceiver;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;
import com.solvilix.tiger.AndroidLauncher;

import java.util.ArrayList;
import java.util.List;

public final class BillingManager implements PurchaseReceiver.PurchaseUpdateListener {
    /**
     * The three listeners check this for null and return early without touching state when it is
     * cleared.
     */
    public BillingHelper helper;
    public PurchaseReceiver receiver;
    public final AndroidLauncher activity;
    /**
     * game and state are used by the listeners without null checks, so both must be set before
     * billing results arrive; controller is optional.
     */
    public GameApp game;
    public GameController controller;
    public Game state;

    public BillingManager(AndroidLauncher activity){
        this.activity = activity;
    }

    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryFinished(BillingResult result, Inventory inventory) {
            Log.d("IabHelper", "Query inventory finished.");
            if (helper == null) return;
            if (result.isFailure()) {
               reportError("Failed to query inventory: " + result);
               return;
            }
            Log.d("IabHelper", "Query inventory was successful.");
            Purchase disableAdsPurchase = inventory.purchaseMap.get("disable_ads");
            // Recomputed on every query, so adsDisabled becomes false when no "disable_ads"
            // purchase is present.
            state.adsDisabled = (disableAdsPurchase != null);
            Log.d("IabHelper", "Diasable Ads: " + state.adsDisabled);
        }
    };

    @Override
    public void onPurchasesUpdated() {
        Log.d("IabHelper", "Received broadcast notification. Querying inventory.");
        try {
            helper.queryInventory(inventoryListener);
        } catch (BillingHelper.BillingException ex) {
            reportError("Error querying inventory. Another async operation in progress.");
        }
    }



    /**
     * Reports on three channels: the error log, an alert dialog on the activity, and the
     * controller's message when one is set.
     */
    public void reportError(String message){
        Log.e("IabHelper", "**** TrivialDrive Error: " + message);
        showAlert("Error: " + message);
        if (controller != null){
            controller.showMessage("IabHelper: " + message);
        }
    }

    void showAlert(String message){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        Log.d("IabHelper", "Showing alert dialog: " + message);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    public BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            final String message = "Purchase finished: " + result + ", purchase: " + purchase;
            Log.d("IabHelper", message);
            if (controller != null) controller.toast(message);
            if (helper == null) return;

            if (result.isFailure()) {
                // A failure with response -1005 returns without an error report; every other
                // failure is reported.
                if (result.response != -1005) {
                    reportError("Error purchasing: " + result);
                }
                return;
            }

            Log.d("IabHelper", "Purchase successful");
            if (controller != null) controller.toast("Purchase successful");

            // These four SKUs are the consumable packs and must match the cases in
            // consumeListener.
            boolean purchaseIsCoins = purchase.sku.equals("coins_1") || purchase.sku.equals("coins_2") ||
                                      purchase.sku.equals("coins_3") || purchase.sku.equals("coins_5");
            if (purchaseIsCoins) {
                Log.d("IabHelper", "Purchase is coins. Starting gas consumption.");
                if (controller != null) controller.toast("Purchase is coins. Starting gas consumption.");
                try {
                    BillingHelper billingHelper = helper;
                    BillingHelper.ConsumeListener listener = consumeListener;
                    // Any BillingException from these calls or from startAsyncOperation is
                    // reported with the same busy message.
                    billingHelper.ensureNotDisposed();
                    billingHelper.ensureSetupDone("consume");
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    // Created on the calling thread, so it uses that thread's looper and the
                    // consume result is delivered there.
                    Handler handler = new Handler();
                    billingHelper.startAsyncOperation("consume");
                    // consumption runs on its own thread and reports back through the handler
                    new Thread(new BillingHelper$3(billingHelper, purchases, listener, handler)).start();
                } catch (BillingHelper.BillingException ex) {
                    reportError("Error consuming gas. Another async operation in progress.");
                }
            } else if (purchase.sku.equals("disable_ads")) {
                state.adsDisabled = true;
                showAlert("Thank you for upgrading!");
            }
        }
    };

    BillingHelper.ConsumeListener consumeListener = new BillingHelper.ConsumeListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            String message = "Consumption finished. Purchase: " + purchase + ", result: " + result
                + ", sku: " + (purchase.sku == null ? "null" : purchase.sku);
            Log.d("IabHelper", message);
            if (controller != null) controller.toast(message);
            if (helper == null) return;

            if (result.isSuccess()) {
                // The pack index is the SKU's position in this list, not its number: "coins_3"
                // gives buyCoinPack(2) and "coins_5" gives 3.
                switch (purchase.sku){
                    case "coins_1": state.buyCoinPack(0); break;
                    case "coins_2": state.buyCoinPack(1); break;
                    case "coins_3": state.buyCoinPack(2); break;
                    case "coins_5": state.buyCoinPack(3); break;
                    default: break;
                }
                // Saves after any successful consumption, even for an SKU that matched no case.
                game.saveGame2();
            } else {
                reportError("Error while consuming: " + result);
            }
            Log.d("IabHelper", "End consumption flow.");
        }
    };
}
