package com.solvilix.core.billing;

/**
 * One owned item: its SKU and the token that consuming it needs.
 */
public final class Purchase {
    public final String sku;
    public final String token;

    public Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    @Override
    public String toString() {
        return "Purchase(sku=" + sku + ", token=" + token + ")";
    }
}
