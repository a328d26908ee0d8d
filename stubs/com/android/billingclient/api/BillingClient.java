/* Stand-in for the Play Billing Library 3.x (not served here): a plain local store that answers unpaid. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    // The store of this device: it lives with the app instance, holds only purchases it delivered
    // and delivers one only after a test's own call to queuePurchase().
    private static Context device;
    private static final List<Purchase> held = new ArrayList<>();
    private static int queued;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
        if (device != context.getApplicationContext()) {
            device = context.getApplicationContext();
            held.clear();
            queued = 0;
        }
    }

    public static void queuePurchase() {
        queued++;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * This stub reports setup OK at once on the calling thread, unlike the library, which connects
     * to the Play service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(held));
    }

    // Every plan asked for, described by its id; its period is the one its id names.
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /**
     * No purchase screen is shown here. Without a prior queuePurchase() the flow is canceled as if
     * by the user, and the listener runs before this returns.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (queued == 0) {
            BillingResult canceled = new BillingResult(BillingResponseCode.USER_CANCELED, "Canceled");
            listener.onPurchasesUpdated(canceled, null);
            return canceled;
        }
        queued--;
        JsonObject json = new JsonObject();
        json.addProperty("productId", params.skuDetails.getSku());
        json.addProperty("purchaseToken", UUID.randomUUID().toString());
        json.addProperty("obfuscatedAccountId", params.accountId);
        Purchase purchase = new Purchase(json.toString(), "");
        held.add(purchase);
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        List<Purchase> delivered = new ArrayList<>();
        delivered.add(purchase);
        listener.onPurchasesUpdated(ok, delivered);
        return ok;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : held) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
    }
}
