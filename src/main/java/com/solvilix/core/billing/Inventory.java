package com.solvilix.core.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The items owned when the inventory was queried, by SKU.
 */
public final class Inventory {
    public final Map<String, Purchase> purchaseMap = new HashMap<>();
}
