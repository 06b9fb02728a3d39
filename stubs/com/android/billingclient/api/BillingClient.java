// Stand-in for Google Play Billing's BillingClient (not served here): connects at once and answers
// from an in-process catalogue that holds no products and no purchases unless a test adds them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // The billing service's side: products on sale (by id) and the purchases it knows about.
    private static final Object LOCK = new Object();
    private static final Map<String, String> productTypes = new LinkedHashMap<>();
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static int billingFlowResult = BillingResponseCode.USER_CANCELED;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is unused here; the real client needs it to bind to the Play billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks, whereas the real builder throws if no listener was set or pending
         * purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Becomes ready at once and always reports OK, and onBillingServiceDisconnected is never
     * called; the real client binds asynchronously and can fail or lose the connection.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
        }
        // Only SUBSCRIPTIONS is recognised here; the real client supports further feature types.
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Unknown feature: " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (LOCK) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (products.containsKey(product.productId) && productTypes.get(product.productId).equals(product.productType)) {
                    found.add(products.get(product.productId));
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        final List<Purchase> found = new ArrayList<>();
        synchronized (LOCK) {
            for (Purchase purchase : purchases) {
                if (typeOf(purchase.getProducts().get(0)).equals(params.productType)) {
                    found.add(purchase);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Reports to the PurchasesUpdatedListener as well as returning. An unknown product gives
     * ITEM_UNAVAILABLE; otherwise the user's answer is the one a test set (default: cancel).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is never used and no screen opens, unlike the real client, which shows the
        // Play purchase dialog over it.
        final BillingResult launch;
        final BillingResult outcome;
        final List<Purchase> bought = new ArrayList<>();
        synchronized (LOCK) {
            String productId = params.productDetailsParamsList.isEmpty() ? null
                    : params.productDetailsParamsList.get(0).productDetails.getProductId();
            if (!ready) {
                launch = outcome = disconnected();
            } else if (productId == null || !products.containsKey(productId)) {
                launch = outcome = result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is unavailable for purchase.");
            } else if (isOwned(productId)) {
                launch = outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            } else {
                launch = result(BillingResponseCode.OK, "");
                outcome = result(billingFlowResult, "");
                if (billingFlowResult == BillingResponseCode.OK) {
                    Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(), Purchase.PurchaseState.PURCHASED, false);
                    purchases.add(purchase);
                    bought.add(purchase);
                }
            }
        }
        if (purchasesUpdatedListener != null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, bought.isEmpty() ? null : bought));
        }
        return launch;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        BillingResult answer = disconnected();
        if (ready) {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Purchase token not found.");
            synchronized (LOCK) {
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase p = purchases.get(i);
                    if (p.getPurchaseToken().equals(params.purchaseToken)) {
                        purchases.set(i, new Purchase(p.getProducts().get(0), p.getPurchaseToken(), p.getPurchaseState(), true));
                        answer = result(BillingResponseCode.OK, "");
                    }
                }
            }
        }
        final BillingResult response = answer;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(response));
    }

    private static boolean isOwned(String productId) {
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().get(0).equals(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    /** A purchase of a product that is not on sale counts as a subscription. */
    private static String typeOf(String productId) {
        String type = productTypes.get(productId);
        return type != null ? type : ProductType.SUBS;
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    // ---- Test-only setup (nothing in the app calls these) ----

    /** Builds a pricing phase for testAddProduct. */
    public static ProductDetails.PricingPhase testPricingPhase(String formattedPrice, long priceAmountMicros) {
        return new ProductDetails.PricingPhase(formattedPrice, priceAmountMicros);
    }

    /**
     * Puts a product on sale. A subscription ("subs") gets one offer holding the given phases; a
     * one-time product ("inapp") has no subscription offers.
     */
    public static void testAddProduct(String productId, String productType, ProductDetails.PricingPhase... pricingPhases) {
        List<ProductDetails.SubscriptionOfferDetails> offers = null;
        if (ProductType.SUBS.equals(productType)) {
            offers = new ArrayList<>();
            offers.add(new ProductDetails.SubscriptionOfferDetails("offer-" + UUID.randomUUID(),
                    new ProductDetails.PricingPhases(new ArrayList<>(Arrays.asList(pricingPhases)))));
        }
        ProductDetails details = new ProductDetails(productId, offers);
        synchronized (LOCK) {
            productTypes.put(productId, productType);
            products.put(productId, details);
        }
    }

    /** Records a purchase the billing service knows about (unacknowledged), e.g. PurchaseState.PURCHASED. */
    public static void testAddPurchase(String productId, String purchaseToken, int purchaseState) {
        synchronized (LOCK) {
            purchases.add(new Purchase(productId, purchaseToken, purchaseState, false));
        }
    }

    /** The user's answer to the next purchase flows of a product on sale (default USER_CANCELED); OK buys it. */
    public static void testSetBillingFlowResult(int responseCode) {
        synchronized (LOCK) {
            billingFlowResult = responseCode;
        }
    }

    /** Back to no products, no purchases and a cancelling user. */
    public static void testReset() {
        synchronized (LOCK) {
            productTypes.clear();
            products.clear();
            purchases.clear();
            billingFlowResult = BillingResponseCode.USER_CANCELED;
        }
    }
}
