package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import d3.g_2;
import d3.i_2;
import d3.j_2;

import event.CompletionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callback for the billing queries started in SetupFinishedHandler. kind records which query
 * created it: 0 for SKU details, 2 for product details, and 1 or 3 for the owned-purchase lookup.
 */
public final class BillingCallbacks implements j_2 {
    public final int kind;
    public final BillingManager manager;

    public BillingCallbacks(BillingManager billingManager, int kind) {
        this.kind = kind;
        this.manager = billingManager;
    }

    /**
     * On OK the product details are appended to the manager's list, which was cleared before the
     * query. Any other code is only logged. The failure paths in SetupFinishedHandler pass an
     * empty list here, so the loop is never handed null.
     */
    public final void a(g_2 billingResult, ArrayList list) {
        BillingManager manager = this.manager;
        int responseCode = billingResult.b;
        if (responseCode == 0) {
            for (i_2 details : (ArrayList<i_2>) list) {
                ArrayList productDetailsList = manager.productDetailsList;
                productDetailsList.add(details);
            }
        } else {
            BillingManager.logResponseCode(responseCode);
        }
    }

    /**
     * Sets the ad-removal state from the owned-purchase query. It is true only for a "sku_ad_buy"
     * entry whose a() returns 1. Every path sets checkFinished and fires completionEvent once, so
     * waiters are released on non-OK codes and empty lists too.
     */
    public final void b(g_2 billingResult, List list) {
        int kind = this.kind;
        BillingManager manager = this.manager;
        switch (kind) {
            case 1:
                {
                    int responseCode = billingResult.b;
                    AtomicBoolean finished = manager.checkFinished;
                    CompletionEvent completion = manager.completionEvent;
                    if (responseCode == 0) {
                        for (Purchase purchase : (List<Purchase>) list) {
                            for (String sku : (ArrayList<String>) purchase.b()) {
                                if (purchase.a() == 1) {
                                    // The first match wins, and returning here skips the fallback
                                    // that resets adPurchased to false.
                                    if ("sku_ad_buy".compareTo(sku) == 0) {
                                        manager.adPurchased = true;
                                        finished.set(true);
                                        completion.fire();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    manager.adPurchased = false;
                    finished.set(true);
                    completion.fire();
                    return;
                }
            default:
                {
                    int responseCode = billingResult.b;
                    AtomicBoolean finished = manager.checkFinished;
                    CompletionEvent completion = manager.completionEvent;
                    if (responseCode == 0) {
                        for (Purchase purchase : (List<Purchase>) list) {
                            for (String sku : (ArrayList<String>) purchase.b()) {
                                if (purchase.a() == 1) {
                                    if ("sku_ad_buy".compareTo(sku) == 0) {
                                        manager.adPurchased = true;
                                        finished.set(true);
                                        completion.fire();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    manager.adPurchased = false;
                    finished.set(true);
                    completion.fire();
                    return;
                }
        }
    }

    public final void c(g_2 billingResult, ArrayList list) {
        BillingManager manager = this.manager;
        int responseCode = billingResult.b;
        // A null list is accepted because the failure paths in SetupFinishedHandler pass null.
        if (responseCode == 0 && list != null) {
            for (SkuDetails details : (ArrayList<SkuDetails>) list) {
                ArrayList skuDetailsList = manager.skuDetailsList;
                skuDetailsList.add(details);
            }
        } else {
            BillingManager.logResponseCode(responseCode);
        }
    }
}
