// Stand-in for Google Play Billing (a billing service we can't have here): receives the answer
// of consumeAsync.
package com.android.billingclient.api;

/** Answer of {@link BillingClient#consumeAsync}; called on the main thread. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
