/*
 * Owns the Play Billing client for subscriptions and reports purchases through one LiveData.
 * create() builds a client that delivers purchase updates to this object and starts connecting.
 * When setup succeeds, the subscriptions Play already holds are queried and posted, and later
 * successful purchase flows post their purchases the same way. A result code other than OK posts
 * nothing.
 */
package xyz.fenveza.relaxation.purchase;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The app-wide Play Billing connection: create() connects, destroy() ends it, and every purchase
 * Play holds or reports is posted to purchaseUpdateEvent.
 */
public class GoogleBillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * postValue may be called off the main thread, but observers receive values on it; of several
     * values posted before it runs, only the last is delivered.
     */
    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();
    private final Context context;
    private BillingClient billingClient;

    public GoogleBillingClientLifecycle(Context context) {
        this.context = context;
    }

    public void create() {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(this);
    }

    public void destroy() {
        // Calling destroy() before create(), or before the connection is ready, ends nothing.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            purchaseUpdateEvent.postValue(billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            purchaseUpdateEvent.postValue(purchases);
        }
    }
}
