// Stand-in for Google Play Billing (a billing service we can't have here): the "Play Store" that
// the stand-in BillingClient talks to. It starts empty, so every client answers unpaid; only a
// test's own call to addProduct / addPurchase puts something in it. The app never calls this class.
package com.android.billingclient.api;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The in-process store behind every {@link BillingClient}: the in-app products on sale and the
 * purchases the user owns.
 *
 * <p>The state lives as long as the app's process. Under Robolectric each test gets a new
 * Application while static fields survive, so the store remembers which Application its state
 * belongs to (read from the hidden {@code ActivityThread.currentApplication()}) and starts
 * afresh, empty, whenever that Application changes.
 */
public final class PlayStoreStandIn {

    /** Unique across the whole JVM, so tokens never repeat, even after the store starts afresh. */
    private static final AtomicLong NEXT_TOKEN = new AtomicLong(1);

    private static final Object LOCK = new Object();
    private static Method currentApplication;
    private static boolean currentApplicationLookedUp;

    /** The Application the state below belongs to (null when there is none, e.g. a plain JVM). */
    private static Object owner;
    private static boolean hasOwner;

    /** sku -> price, in the order added. */
    private static final Map<String, String> products = new LinkedHashMap<>();
    /** token -> owned purchase, in the order bought. */
    private static final Map<String, OwnedPurchase> purchases = new LinkedHashMap<>();

    private PlayStoreStandIn() {
    }

    /** One purchase the user owns. */
    static final class OwnedPurchase {
        final String sku;
        final String token;
        final long time;
        boolean acknowledged;

        OwnedPurchase(String sku, String token, long time) {
            this.sku = sku;
            this.token = token;
            this.time = time;
        }
    }

    // ---------------------------------------------------------------- test-only hooks

    /**
     * Test hook: puts an in-app product ({@link BillingClient.SkuType#INAPP}) on sale, so
     * {@code querySkuDetailsAsync} returns it. Adding the same sku again replaces its price.
     */
    public static void addProduct(String sku, String price) {
        if (sku == null || price == null) {
            throw new IllegalArgumentException("sku and price must not be null");
        }
        synchronized (LOCK) {
            ensureFresh();
            products.put(sku, price);
        }
    }

    /**
     * Test hook: gives the user a PURCHASED, not yet acknowledged purchase of {@code sku}, as if
     * it had been bought earlier. The sku need not be on sale.
     *
     * @return the purchase's token, unique in this process
     */
    public static String addPurchase(String sku) {
        if (sku == null) {
            throw new IllegalArgumentException("sku must not be null");
        }
        String token = "standin-purchase-token-" + NEXT_TOKEN.getAndIncrement();
        synchronized (LOCK) {
            ensureFresh();
            purchases.put(token, new OwnedPurchase(sku, token, System.currentTimeMillis()));
        }
        return token;
    }

    // ---------------------------------------------------------------- used by BillingClient

    /** Price of a product on sale, or null when there is no such product. */
    static String priceOf(String sku) {
        synchronized (LOCK) {
            ensureFresh();
            return products.get(sku);
        }
    }

    /** A fresh snapshot of every owned purchase (later changes don't alter the returned objects). */
    static List<Purchase> ownedPurchases() {
        synchronized (LOCK) {
            ensureFresh();
            List<Purchase> list = new ArrayList<>();
            for (OwnedPurchase p : purchases.values()) {
                list.add(new Purchase(p.sku, p.token, Purchase.PurchaseState.PURCHASED,
                        p.acknowledged, p.time));
            }
            return list;
        }
    }

    /** Marks the purchase acknowledged; false when no owned purchase has that token. */
    static boolean acknowledge(String token) {
        synchronized (LOCK) {
            ensureFresh();
            OwnedPurchase p = token == null ? null : purchases.get(token);
            if (p == null) {
                return false;
            }
            p.acknowledged = true;
            return true;
        }
    }

    /** Removes the purchase; false when no owned purchase has that token. */
    static boolean consume(String token) {
        synchronized (LOCK) {
            ensureFresh();
            return token != null && purchases.remove(token) != null;
        }
    }

    // ---------------------------------------------------------------- state lifetime

    /** Empties the store when the process's Application is not the one the state belongs to. */
    private static void ensureFresh() {
        Object app = currentApplication();
        if (!hasOwner || owner != app) {
            products.clear();
            purchases.clear();
            owner = app;
            hasOwner = true;
        }
    }

    /** {@code android.app.ActivityThread.currentApplication()}, or null when it can't be read. */
    private static Object currentApplication() {
        if (!currentApplicationLookedUp) {
            currentApplicationLookedUp = true;
            try {
                currentApplication = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication");
            } catch (Exception | LinkageError e) {
                currentApplication = null;
            }
        }
        if (currentApplication == null) {
            return null;
        }
        try {
            return currentApplication.invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
