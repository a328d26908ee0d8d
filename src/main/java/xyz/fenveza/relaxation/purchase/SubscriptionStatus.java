package xyz.fenveza.relaxation.purchase;

/**
 * A subscription as the server knows it, with whether this device holds its purchase.
 */
public class SubscriptionStatus {
    public String sku;
    public String purchaseToken;
    public boolean isLocalPurchase;
}
