// Stand-in for Google Play Billing (a billing service we can't have here): receives the answer
// of acknowledgePurchase.
package com.android.billingclient.api;

/** Answer of {@link BillingClient#acknowledgePurchase}; called on the main thread. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
