/* Stand-in for the Play Billing Library 3.x (not served here): a plain local store that answers unpaid. */
package com.android.billingclient.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String originalJson;
    private final JsonObject json;
    boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) {
        originalJson = jsonPurchaseInfo;
        json = JsonParser.parseString(jsonPurchaseInfo).getAsJsonObject();
    }

    public String getSku() {
        return json.get("productId").getAsString();
    }

    public String getPurchaseToken() {
        return json.get("purchaseToken").getAsString();
    }

    /**
     * This stub always reports purchased, unlike the library, which reads the state from the
     * purchase JSON and can report pending.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
