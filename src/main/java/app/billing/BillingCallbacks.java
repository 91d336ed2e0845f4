/*
 * Receives the asynchronous answers to the queries that SetupFinishedHandler starts after a
 * successful billing connection. Product or SKU details are appended to the BillingManager's
 * lists. The owned-purchase answer decides adPurchased, sets checkFinished and fires
 * completionEvent. Each instance holds the manager it writes to and a kind number given at
 * creation: 0 for SKU details, 1 for purchases after a SKU query, 2 for product details and 3 for
 * purchases after a product query.
 */
package app.billing;

import app.event.ListenerRegistry;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BillingCallbacks implements ProductDetailsResponseListener, PurchasesResponseListener, SkuDetailsResponseListener {
    /**
     * Read only by onQueryPurchasesResponse, where kind 1 and every other kind go through the same
     * steps, so the value does not change the outcome.
     */
    public final int kind;
    public final BillingManager manager;

    public BillingCallbacks(BillingManager billingManager, int kind) {
        this.kind = kind;
        this.manager = billingManager;
    }

    /**
     * On OK the product details are appended to the manager's list, which was cleared before the
     * query. Any other code is only logged.
     */
    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        BillingManager manager = this.manager;
        int responseCode = billingResult.getResponseCode();
        // Code 0 is BillingResponseCode.OK. Details are appended rather than replacing earlier
        // entries, so the list's contents depend on the clear done before the query.
        if (responseCode == 0) {
            for (ProductDetails details : list) {
                ArrayList productDetailsList = manager.productDetailsList;
                productDetailsList.add(details);
            }
        } else {
            // Only logs at debug level; the details list stays as it was and no waiter is released
            // here.
            BillingManager.logResponseCode(responseCode);
        }
    }

    /**
     * Sets the ad-removal state from the owned-purchase query. It is true only for a "sku_ad_buy"
     * entry in the PURCHASED state. Every path sets checkFinished and fires completionEvent once, so
     * waiters are released on non-OK codes and empty lists too.
     */
    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        int kind = this.kind;
        BillingManager manager = this.manager;
        switch (kind) {
            case 1:
                {
                    int responseCode = billingResult.getResponseCode();
                    AtomicBoolean finished = manager.checkFinished;
                    ListenerRegistry completion = manager.completionEvent;
                    if (responseCode == 0) {
                        // Scans every product of every purchase. The first purchased "sku_ad_buy"
                        // ends the method, so later purchases are not examined.
                        for (Purchase purchase : (List<Purchase>) list) {
                            for (String sku : purchase.getProducts()) {
                                // State 1 is PurchaseState.PURCHASED, so a pending purchase of the
                                // item leaves adPurchased false.
                                if (purchase.getPurchaseState() == 1) {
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
                    // Reached on a non-OK code, an empty list or no match. A true value set
                    // earlier, for example by onAcknowledgePurchaseResponse, is overwritten with
                    // false.
                    manager.adPurchased = false;
                    finished.set(true);
                    completion.fire();
                    return;
                }
            // Kind 3, from the product-details path, arrives here and takes exactly the steps of
            // kind 1.
            default:
                {
                    int responseCode = billingResult.getResponseCode();
                    AtomicBoolean finished = manager.checkFinished;
                    ListenerRegistry completion = manager.completionEvent;
                    if (responseCode == 0) {
                        for (Purchase purchase : (List<Purchase>) list) {
                            for (String sku : purchase.getProducts()) {
                                if (purchase.getPurchaseState() == 1) {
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

    /**
     * Used on the SKU path only. Like the product version, it never touches checkFinished, so
     * waiters depend on the purchases answer or the timeout.
     */
    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        BillingManager manager = this.manager;
        int responseCode = billingResult.getResponseCode();
        // The SKU answer may come with a null list.
        if (responseCode == 0 && list != null) {
            for (SkuDetails details : list) {
                ArrayList skuDetailsList = manager.skuDetailsList;
                skuDetailsList.add(details);
            }
        } else {
            // A non-OK code logs its name. An OK code with a null list also lands here and logs
            // "OK".
            BillingManager.logResponseCode(responseCode);
        }
    }
}
