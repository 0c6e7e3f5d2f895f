// Stand-in for Google Play Billing (a billing service we can't have here): a client that talks
// to the in-process PlayStoreStandIn instead of Google Play. It answers unpaid: the store is
// empty unless a test adds a product or a purchase, and a purchase flow never charges.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing client backed by {@link PlayStoreStandIn}. Every listener is called on the main
 * thread, through a post to the main looper, never from inside the call that asked.
 */
public final class BillingClient {

    /** Product types. */
    public static final class SkuType {
        /** One-time in-app products. */
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** Response codes of {@link BillingResult#getResponseCode()}. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        return new Builder();
    }

    /** Builds a {@link BillingClient}; a purchases-updated listener is required. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted for the caller's sake; the stand-in store never makes pending purchases. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Unlike the library, which throws when enablePendingPurchases was never called, only
            // the listener is checked here.
            if (listener == null) {
                throw new IllegalArgumentException(
                        "Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    /** Connects to the stand-in store: always answers {@code onBillingSetupFinished(OK)}. */
    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(ok());
            }
        });
    }

    /**
     * The purchases the user owns, synchronously. OK with an empty list unless a test called
     * {@link PlayStoreStandIn#addPurchase(String)}; only in-app products exist in the store.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // No connection is tracked, so this answers OK even before startConnection, where the
        // library gives SERVICE_DISCONNECTED.
        if (!SkuType.INAPP.equals(skuType)) {
            return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<Purchase>());
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, PlayStoreStandIn.ownedPurchases());
    }

    /**
     * Answers OK with the details of the asked products that are on sale, in the order asked;
     * an empty list unless a test called {@link PlayStoreStandIn#addProduct(String, String)}.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                String price = PlayStoreStandIn.priceOf(sku);
                if (price != null) {
                    found.add(new SkuDetails(sku, price));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(ok(), found);
            }
        });
    }

    /**
     * Opens a purchase flow that never charges. When the product is on sale the flow opens (the
     * return value is OK) and the user backs out: the purchases-updated listener gets
     * USER_CANCELED with a null list. When it isn't, both the return value and the listener say
     * ITEM_UNAVAILABLE.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params == null ? null : params.getSkuDetails();
        if (activity == null || details == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR,
                    "An Activity and the SkuDetails to buy are required.");
        }
        final BillingResult outcome;
        final BillingResult returned;
        if (PlayStoreStandIn.priceOf(details.getSku()) != null) {
            returned = ok();
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED,
                    "The purchase was canceled (this billing stand-in never charges).");
        } else {
            returned = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                    "The item '" + details.getSku() + "' is not available for purchase.");
            outcome = returned;
        }
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(outcome, null);
            }
        });
        return returned;
    }

    /** Marks the owned purchase with that token acknowledged (OK), or answers ITEM_NOT_OWNED. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = PlayStoreStandIn.acknowledge(params.getPurchaseToken())
                ? ok() : notOwned();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /** Removes the owned purchase with that token (OK), or answers ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult result = PlayStoreStandIn.consume(token) ? ok() : notOwned();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED,
                "No owned purchase has this purchase token.");
    }

    /** Delivers a callback on the main thread, as the real client does. */
    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
