// Stand-in for Google Play Billing (a billing service we can't have here): one purchase the user
// owns, as the stand-in store reports it.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** A snapshot of one owned in-app purchase. */
public final class Purchase {

    /** Values of {@link #getPurchaseState()}. */
    public static final class PurchaseState {
        /**
         * The library also defines UNSPECIFIED_STATE as 0; this stub lacks it, and its store only
         * reports PURCHASED.
         */
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    /** Answer of {@link BillingClient#queryPurchases(String)}. */
    public static final class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList == null
                    ? Collections.<Purchase>emptyList() : purchasesList;
        }

        /** One of the {@link BillingClient.BillingResponseCode} values. */
        public int getResponseCode() {
            return responseCode;
        }

        /** The owned purchases; never null, empty when the user owns nothing. */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;
    private final long purchaseTime;

    Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged,
             long purchaseTime) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseTime = purchaseTime;
    }

    /** {@link PurchaseState#PURCHASED} or {@link PurchaseState#PENDING}. */
    public int getPurchaseState() {
        return purchaseState;
    }

    /** Whether the purchase had been acknowledged when this snapshot was taken. */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    /** The token that identifies this purchase to acknowledge and consume. */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The product id bought. */
    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase{sku='" + sku + "', purchaseToken='" + purchaseToken
                + "', purchaseState=" + purchaseState + ", acknowledged=" + acknowledged
                + ", purchaseTime=" + purchaseTime + "}";
    }
}
