// Stand-in for Google Play Billing (a billing service we can't have here): told when the
// connection to the (stand-in) billing service is ready.
package com.android.billingclient.api;

/** Connection callbacks of {@link BillingClient#startConnection}; called on the main thread. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
