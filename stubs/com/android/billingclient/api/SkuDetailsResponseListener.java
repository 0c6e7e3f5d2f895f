// Stand-in for Google Play Billing (a billing service we can't have here): receives the answer
// of querySkuDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

/** Answer of {@link BillingClient#querySkuDetailsAsync}; called on the main thread. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
