// Stand-in for Google Play Billing (a billing service we can't have here): receives the outcome
// of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

/** Told the outcome of {@link BillingClient#launchBillingFlow}; called on the main thread. */
public interface PurchasesUpdatedListener {
    /** {@code purchases} is null unless the code is OK and something was bought. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
