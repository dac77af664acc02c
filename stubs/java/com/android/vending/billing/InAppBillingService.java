// Stand-in for the Play billing service (the Play Store's in-app billing service that an app binds
// to). It answers unpaid: nothing is owned, and every purchase ends as cancelled by the user.
// Only test code may call setPaid(true); then purchases succeed and are kept in memory until
// consumed.
package com.android.vending.billing;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    /** Extras of the purchase screen's answer. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String SKU = "SKU";
    public static final String TOKEN = "TOKEN";

    private final Map<String, String> owned = new LinkedHashMap<>();
    private boolean paid;
    private int purchases;

    /** Test code only: let purchases go through. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    public int isBillingSupported() {
        return RESULT_OK;
    }

    /** The owned items: SKU to purchase token. */
    public synchronized Map<String, String> getPurchases() {
        return new LinkedHashMap<>(owned);
    }

    /** The purchase screen's answer for one SKU, as the data of its activity result. */
    public synchronized Intent buy(String sku) {
        Intent answer = new Intent();
        if (!paid) {
            return answer.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        if (owned.containsKey(sku)) {
            return answer.putExtra(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
        }
        String token = sku + "." + (++purchases);
        owned.put(sku, token);
        return answer.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(SKU, sku).putExtra(TOKEN, token);
    }

    public synchronized int consume(String token) {
        return owned.values().remove(token) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
