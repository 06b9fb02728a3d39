/*
 * Lists the subscription product ids the billing code handles, which is only SKU_YEARLY.
 */
package com.brirarex.caloola.billing;

import java.util.ArrayList;

public class SubscriptionSkus {
    static final String SKU_YEARLY = "diy_yearly_24";

    static ArrayList<String> getSubscriptionSkus() {
        ArrayList<String> skus = new ArrayList<>(1);
        skus.add(SKU_YEARLY);
        return skus;
    }

    /**
     * sku must be non-null, since equals is called on it; the list is rebuilt on every call.
     */
    static boolean isSubscriptionSku(String sku) {
        for (String occurrence : getSubscriptionSkus()) {
            if (sku.equals(occurrence)) {
                return true;
            }
        }
        return false;
    }
}
