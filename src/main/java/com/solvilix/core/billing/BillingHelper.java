/*
 * Setup must succeed first: every later operation checks disposed and setupDone and throws
 * IllegalStateException if either check fails. A single busy flag, guarded by the synchronized
 * start and end methods, keeps operations from overlapping. The inventory query and
 * BillingHelper$3 release it on their worker threads. The purchase flow holds it until
 * handleActivityResult. Results reach listeners through a Handler made on the calling thread.
 */
package com.solvilix.core.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.Map;

/**
 * Talks to the Play billing service: setup, inventory queries, the purchase flow and its activity
 * result, and consumption (run by BillingHelper$3). One asynchronous operation runs at a time;
 * listeners are called on the thread that started the operation.
 */
public final class BillingHelper {
    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /** An operation could not run; result says why. */
    public static class BillingException extends Exception {
        public final BillingResult result;

        public BillingException(int response, String message) {
            super(message);
            result = new BillingResult(response, message);
        }
    }

    /** The billing service this helper is bound to. */
    public final InAppBillingService service = new InAppBillingService();
    /**
     * Volatile because worker threads read them: queryInventory's thread checks disposed, and
     * BillingHelper$3 checks it through consume and before posting.
     */
    volatile boolean setupDone;
    volatile boolean disposed;
    private boolean asyncInProgress;
    /**
     * Names the running operation only for the busy message.
     */
    private String asyncOperation = "";
    /**
     * The request code and purchaseListener mark the one pending purchase until
     * handleActivityResult matches and clears it.
     */
    private int requestCode;
    private PurchaseListener purchaseListener;

    public void startSetup(SetupListener listener) {
        ensureNotDisposed();
        // The listener is called before this returns. After a failed setup, setupDone stays false,
        // so setup can be tried again; after a successful one, it cannot.
        if (setupDone) throw new IllegalStateException("Billing is already set up.");
        Log.d("IabHelper", "Starting in-app billing setup.");
        int response = service.isBillingSupported();
        setupDone = response == InAppBillingService.RESULT_OK;
        listener.onSetupFinished(new BillingResult(response, setupDone ? "Setup successful." : "Billing is not supported."));
    }

    /** Queries the owned items on a worker thread; the listener gets them on the calling thread. */
    public void queryInventory(final InventoryListener listener) throws BillingException {
        ensureNotDisposed();
        ensureSetupDone("queryInventory");
        startAsyncOperation("refresh inventory");
        // A no-argument Handler binds to the calling thread's Looper, which is how the listener
        // gets back onto that thread.
        final Handler handler = new Handler();
        new Thread(() -> {
            final Inventory inventory = new Inventory();
            for (Map.Entry<String, String> owned : service.getPurchases().entrySet()) {
                // The key becomes the purchase's sku and the value its token, in the same argument
                // order that handleActivityResult uses.
                inventory.purchaseMap.put(owned.getKey(), new Purchase(owned.getKey(), owned.getValue()));
            }
            endAsyncOperation();
            final BillingResult result = new BillingResult(BillingResult.OK, "Inventory refresh successful.");
            if (!disposed) handler.post(() -> listener.onQueryFinished(result, inventory));
        }).start();
    }

    /**
     * Buys one item. The billing service's purchase screen answers as an activity result, which
     * handleActivityResult turns into the listener's call.
     */
    public void launchPurchaseFlow(String sku, int requestCode, PurchaseListener listener) {
        ensureNotDisposed();
        ensureSetupDone("launchPurchaseFlow");
        // Unlike queryInventory, a busy helper is reported to the listener as the BUSY result
        // instead of being thrown.
        try {
            startAsyncOperation("launchPurchaseFlow");
        } catch (BillingException ex) {
            listener.onPurchaseFinished(ex.result, null);
            return;
        }
        this.requestCode = requestCode;
        purchaseListener = listener;
        Intent answer = service.buy(sku);
        // A missing response code counts as OK. Only RESULT_USER_CANCELED becomes RESULT_CANCELED;
        // other error codes pass as RESULT_OK and are caught by the response check in
        // handleActivityResult.
        boolean cancelled = answer.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK)
                == InAppBillingService.RESULT_USER_CANCELED;
        handleActivityResult(requestCode, cancelled ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    /** Returns false when the result is not the purchase screen's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is cleared before it is called, so a repeated delivery, or one after
        // dispose, returns false and reports nothing twice.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        // The flag is released before any listener call, so the listener can start another
        // operation.
        endAsyncOperation();
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELLED, "User cancelled."), null);
            return true;
        }
        // Null data is reported as ITEM_NOT_OWNED.
        int response = data == null ? InAppBillingService.RESULT_ITEM_NOT_OWNED
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK);
        if (resultCode != Activity.RESULT_OK || response != InAppBillingService.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
            return true;
        }
        Purchase purchase = new Purchase(data.getStringExtra(InAppBillingService.SKU), data.getStringExtra(InAppBillingService.TOKEN));
        listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Success"), purchase);
        return true;
    }

    /** Consumes one purchase; called on BillingHelper$3's worker thread. */
    void consume(Purchase purchase) throws BillingException {
        ensureNotDisposed();
        ensureSetupDone("consume");
        int response = service.consume(purchase.token);
        if (response != InAppBillingService.RESULT_OK) {
            throw new BillingException(response, "Error consuming sku " + purchase.sku);
        }
    }

    public void ensureNotDisposed() {
        if (disposed) throw new IllegalStateException("The billing helper was disposed of and cannot be used.");
    }

    public void ensureSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("Billing is not set up; cannot " + operation + ".");
    }

    /**
     * For example, while the inventory refresh runs, launchPurchaseFlow gets BUSY with "Cannot
     * start launchPurchaseFlow while refresh inventory is in progress."
     */
    public synchronized void startAsyncOperation(String operation) throws BillingException {
        if (asyncInProgress) {
            throw new BillingException(BillingResult.BUSY, "Cannot start " + operation + " while " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public synchronized void endAsyncOperation() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * The busy flag is left as it is; running worker threads check disposed, so none of them posts
     * to a listener after this.
     */
    public void dispose() {
        setupDone = false;
        disposed = true;
        purchaseListener = null;
    }
}
