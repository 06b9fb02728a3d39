/*
 * Wraps the Play Billing client for the subscription products listed in SubscriptionSkus: on
 * construction it connects, loads the product details and then restores owned purchases, and later
 * it launches purchase flows and reports their outcome to a SubscriptionListener. Each billing
 * call runs at once when the connected flag is set, or otherwise after startConnection reports a
 * successful setup. Ownership is kept in SharedPreferences as product id to purchase token. Both
 * the purchase query and purchase updates write it, and isSkuAvailable reads it. Prices and
 * purchases depend on the product details, which arrive asynchronously some time after
 * construction.
 */
package com.brirarex.caloola.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Counts consecutive disconnects so startConnection can cap reconnection attempts; it stays
     * between 0 and 3, and a successful setup does not clear it.
     */
    private int retryCount;
    /**
     * Set true only by an OK setup and false on disconnect; runWhenConnected and queryPurchases
     * rely on it alone to skip reconnecting.
     */
    private boolean connected;
    /**
     * Holds the last list answered to queryPurchases, replaced on each answer, with batches from
     * onPurchasesUpdated appended to it.
     */
    private List<Purchase> purchases;
    /**
     * Product details from the last details query; null until that answer arrives, and while null
     * startPurchase does nothing and getPriceText returns "?".
     */
    private List<ProductDetails> skuDetails;
    private BillingClient billingClient;
    private SubscriptionListener listener;
    /**
     * Maps a product id to the token of a purchase seen in the PURCHASED state; isSkuAvailable
     * only tests whether the key exists.
     */
    private SharedPreferences prefs;

    public BillingManager(Context context) {
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // Results of launched purchase flows come back to onPurchasesUpdated on this object.
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("BILLING_PREFS", 0);
        // Starts the chain of connect, query details, then query purchases; no step in that chain
        // calls the listener, so setListener may be called after construction.
        loadProductDetails();
    }

    public void setListener(SubscriptionListener listener) {
        this.listener = listener;
    }


    /**
     * Any response code other than OK counts as unsupported, and the code is logged.
     */
    private boolean areSubscriptionsSupported() {
        BillingResult result = billingClient.isFeatureSupported(
                BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = result.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + result.getResponseCode() + "Debug message: " + result.getDebugMessage());
        }
        return (responseCode == BillingClient.BillingResponseCode.OK);
    }

    /**
     * The work runs only after a connection is in place; if setup answers anything but OK, the
     * request is dropped with no listener callback.
     */
    private void launchBillingFlow(Activity mActivity, final ProductDetails skuDetails) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // check to make sure that subscriptions are supported...
                if (areSubscriptionsSupported()) {
                    if (skuDetails != null) {
                        // Stays empty when the product has no subscription offers; otherwise the
                        // first offer's token is used, so the order of offers from the service
                        // decides which plan is bought.
                        String offerToken = "";
                        List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
                        if (offerDetails != null && offerDetails.size() > 0) {
                            offerToken = offerDetails.get(0).getOfferToken();
                        }
                        BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(skuDetails);
                        productParamsBuilder.setOfferToken(offerToken);

                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(productParamsBuilder.build()
                                );

                        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
                        flowParamsBuilder.setProductDetailsParamsList(productDetailsParamsList);
                        BillingFlowParams billingFlowParams = flowParamsBuilder.build();
                        // The outcome of the flow arrives later in onPurchasesUpdated, not through
                        // this call.
                        billingClient.launchBillingFlow(mActivity, billingFlowParams);
                    } else {
                        if (listener != null) {
                            Log.w("BillingManager", "skuDetails cannot be null");
                            // -1 is this class's own code for a missing product, separate from the
                            // service's response codes.
                            listener.onBillingError(-1);
                        }
                    }
                } else {
                    if (listener != null) {
                        // Reported when the billing service answers anything but OK for the
                        // subscriptions feature.
                        listener.onSubscriptionUnavailable();
                    }
                }
            }
        });
    }


    /**
     * On an OK setup it sets connected and runs the given work once; any other setup result leaves
     * connected unchanged and the work is not run.
     */
    private void startConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
                // retry up to three times, then reset the counter
                ++retryCount;
                // Example: three disconnects in a row reconnect after the first and the second,
                // then at the third reset the count to 0 without reconnecting, so the next
                // runWhenConnected call starts a new connection.
                if (retryCount < 3) {
                    // The retry carries the same work, which then runs on a later OK setup.
                    startConnection(executeOnSuccess);
                } else if (retryCount == 3) {
                    retryCount = 0;
                }
            }
        });
    }

    /**
     * The response goes to onAcknowledgePurchaseResponse, which only logs it; a purchase still
     * unacknowledged is acknowledged again the next time queryPurchases runs.
     */
    private void acknowledgePurchase(final String purchaseToken) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams.Builder params =
                        AcknowledgePurchaseParams.newBuilder();
                params.setPurchaseToken(purchaseToken);
                AcknowledgePurchaseParams acknowledgePurchaseParams = params.build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, BillingManager.this);
            }
        });
    }


    /**
     * The work runs on the caller's thread when the flag is set, otherwise from the setup
     * callback.
     */
    private void runWhenConnected(Runnable executeOnSuccess) {
        if (connected) {
            executeOnSuccess.run();
        } else {
            startConnection(executeOnSuccess);
        }
    }

    /**
     * Asks only for SubscriptionSkus.SKU_YEARLY, as a subscription product.
     */
    private void loadProductDetails() {
        startConnection(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();

                QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder().setProductId(SubscriptionSkus.SKU_YEARLY)
                        .setProductType("subs");
                params.setProductList(ImmutableList.of(product.build()));

                QueryProductDetailsParams queryProductDetailsParams = params.build();

                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // Stored whatever the result code, so a failed query can leave the list
                        // null or empty; then startPurchase does nothing or reports -1, and
                        // getPriceText returns "?".
                        skuDetails = productDetailsList;
                        // Purchases are restored only after the details answer; this is the only
                        // call of queryPurchases.
                        queryPurchases();
                    }
                });
            }
        });
    }


    /**
     * Restores owned subscriptions. It acknowledges every unacknowledged purchase and writes the
     * token of each PURCHASED one to prefs; on an OK answer the tokens of the others go.
     */
    private void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                BillingClient billingClient2 = billingClient;
                QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS);

                billingClient2.queryPurchasesAsync(
                        params.build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List purchases2) {
                                // Replaced even on an error answer; the raw List is taken to hold
                                // Purchase objects.
                                purchases = purchases2;
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Ownership follows the service's last answer: the tokens go
                                    // here, and the loop below writes back the PURCHASED ones.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // apply() updates the in-memory map at once, so these removals
                                    // are in place before the puts in the loop below and do not
                                    // erase them.
                                    for (String sku : SubscriptionSkus.getSubscriptionSkus()) editor.remove(sku);
                                    editor.apply();
                                }
                                if (purchases != null) {
                                    for (Purchase purchase : purchases) {
                                        if (!purchase.isAcknowledged()) {
                                            acknowledgePurchase(purchase.getPurchaseToken());
                                        }
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            // The token is keyed by the first product id only; a
                                            // purchase may carry several ids.
                                            prefs.edit().putString(purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "", purchase.getPurchaseToken()).apply();
                                        }
                                    }
                                }

                            }
                        });

            }
        };
        // Same check as runWhenConnected, written inline.
        if (connected) {
            queryToExecute.run();
        } else {
            startConnection(queryToExecute);
        }
    }

    // from PurchasesUpdatedListener
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // Pending and other states are skipped here; they reach prefs only when a
                    // later update or query reports them as PURCHASED.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    // Written before the acknowledgement, so isSkuAvailable turns true even if
                    // acknowledging fails afterwards.
                    prefs.edit().putString(purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "", purchase.getPurchaseToken()).apply();
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase.getPurchaseToken());
                    }
                    String currentSku = (purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "");
                    // Only ids listed by SubscriptionSkus complete the purchase for the listener;
                    // other purchases are stored and acknowledged but not reported.
                    if (SubscriptionSkus.isSubscriptionSku(currentSku)) {
                        if (this.purchases == null) {
                            this.purchases = new ArrayList<>();
                        }
                        this.purchases.addAll(purchases);
                        if (listener != null) {
                            // Called once for each matching purchase in the batch.
                            listener.onPurchaseCompleted();
                        }
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            if (listener != null) {
                listener.onPurchaseCancelled();
            }
        } else {
            Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            if (listener != null) {
                // Passes the service's response code through unchanged.
                listener.onBillingError(billingResult.getResponseCode());
            }
        }
    }


    // from AcknowledgePurchaseResponseListener: acknowledge purchase response
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.i("BillingManager", "onAcknowledgePurchaseResponse: is akcnopwledge success? " + (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK));
    }

    // Starts the purchase flow for the given sku
    public void startPurchase(Activity mainActivity, String sku) {
        // When details are not loaded yet, it returns with no listener callback.
        if (skuDetails != null) {
            ProductDetails skuToPurchase = null;
            for (ProductDetails skuDetail : skuDetails) {
                // There is no break, so if ids repeat, the last match is used.
                if (skuDetail.getProductId().equals(sku)) {
                    skuToPurchase = skuDetail;
                }
            }
            if (skuToPurchase != null) {
                launchBillingFlow(mainActivity, skuToPurchase);
            } else {
                if (listener != null) {
                    Log.w("BillingManager", SubscriptionSkus.SKU_YEARLY + "not found in available subscriptions list");
                    listener.onBillingError(-1);
                }
            }
        }
    }

    /**
     * Returns "?" when the details are not loaded, the sku is unknown, or it has no subscription
     * offer. The price is the first offer's last pricing phase, the recurring one.
     */
    public String getPriceText(String sku, boolean getMonthly) {
        if (skuDetails != null) {
            for (ProductDetails skuDetail : skuDetails) {
                if (skuDetail.getProductId().equals(sku)) {
                    List<ProductDetails.SubscriptionOfferDetails> offers = skuDetail.getSubscriptionOfferDetails();
                    // Uses the first offer, the same one whose token launchBillingFlow buys.
                    List<ProductDetails.PricingPhase> phases = offers != null && offers.size() > 0 ? offers.get(0).getPricingPhases().getPricingPhaseList() : null;
                    ProductDetails.PricingPhase priceDetails = phases != null && phases.size() > 0 ? phases.get(phases.size() - 1) : null;
                    if (priceDetails != null) {
                        // Keeps what is left of the formatted price once dots and digits go, e.g.
                        // "$29.99" becomes "$".
                        String currency = priceDetails.getFormattedPrice().replace(".", "").replaceAll("[0-9]", "");
                        // Whole units, truncated: 29,990,000 micros gives 29.
                        int value = (int) (priceDetails.getPriceAmountMicros() / 1000000L);
                        // Monthly is the integer twelfth with the symbol after it: 29 gives "2$"
                        // monthly and "29$" otherwise.
                        return (getMonthly ? value / 12 : value) + currency;
                    }
                }
            }
        }
        return "?";
    }

    /**
     * True when the billing service reported a PURCHASED purchase of the sku, whose token is kept
     * in prefs under the sku.
     */
    public boolean isSkuAvailable(String sku) {
        // Reads only local prefs, so it answers offline and reflects the last purchase query or
        // update.
        return prefs.getString(sku, null) != null;
    }


    /**
     * Besides the service's response codes, onBillingError receives -1 from this class when a
     * product's details are missing.
     */
    public interface SubscriptionListener {
        void onSubscriptionUnavailable();

        void onPurchaseCancelled();

        void onPurchaseCompleted();

        void onBillingError(int responseCode);
    }
}
