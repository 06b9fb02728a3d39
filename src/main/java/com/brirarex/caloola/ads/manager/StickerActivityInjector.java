/*
 * Sets purchaseManager directly, which works because the field is package-private and this class
 * shares its package.
 */
package com.brirarex.caloola.ads.manager;

import com.brirarex.caloola.billing.BillingManager;

public final class StickerActivityInjector {
    public static void injectPurchaseManager(StickerActivity instance, BillingManager purchaseManager) {
        instance.purchaseManager = purchaseManager;
    }

}
