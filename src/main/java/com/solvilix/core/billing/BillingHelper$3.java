/*
 * Each purchase is consumed in list order and its outcome is stored at the same index in results,
 * so the reporting loop can pair purchases.get(i) with results.get(i). The helper's busy flag is
 * cleared whether or not any consume failed.
 */
package com.solvilix.core.billing;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumes purchases on a worker thread, ends the asynchronous operation, then reports each result
 * to the listener through the handler, i.e. on the thread that created the handler.
 */
public final class BillingHelper$3 implements Runnable {
    private final BillingHelper helper;
    private final List<Purchase> purchases;
    private final BillingHelper.ConsumeListener listener;
    private final Handler handler;

    public BillingHelper$3(BillingHelper helper, List<Purchase> purchases, BillingHelper.ConsumeListener listener,
                           Handler handler) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        final List<BillingResult> results = new ArrayList<>();
        for (Purchase purchase : purchases) {
            try {
                helper.consume(purchase);
                results.add(new BillingResult(BillingResult.OK, "Successful consume of sku " + purchase.sku));
            } catch (BillingHelper.BillingException ex) {
                results.add(ex.result);
            }
        }
        // Cleared before posting, so a listener may start a new operation from its callback.
        helper.endAsyncOperation();
        if (!helper.disposed && listener != null) {
            for (int i = 0; i < purchases.size(); i++) {
                final Purchase purchase = purchases.get(i);
                final BillingResult result = results.get(i);
                // Each post captures its own purchase and result pair, so each purchase gets
                // exactly one callback.
                handler.post(() -> listener.onConsumeFinished(purchase, result));
            }
        }
    }
}
