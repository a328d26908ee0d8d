/* Stand-in for the Play Billing Library 3.x (not served here): a plain local store that answers unpaid. */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return sku;
    }

    // The stand-in knows no prices.
    public String getPrice() {
        return "";
    }

    public String getSubscriptionPeriod() {
        return sku.contains("year") ? "P1Y" : "P1M";
    }
}
