/*
 * Chooses and starts the queries that follow a connection attempt. With product-details support it
 * uses the product API; otherwise it uses the older SKU API. In both cases it also asks for owned
 * in-app purchases, and that answer decides adPurchased. A failed connection skips the queries.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.collections.CollectionsKt;

/**
 * Runs once the connection attempt started in BillingManager.onCreate has an outcome, whether
 * success or failure.
 */
public final class SetupFinishedHandler implements BillingClientStateListener {
    public final BillingManager manager;

    public SetupFinishedHandler(BillingManager billingManager) {
        this.manager = billingManager;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        BillingManager manager = this.manager;
        if (responseCode == 0) {
            Log.d("Billing", "onBillingSetupFinished OK ");
            // Product-details support picks the product API with callback kinds 2 and 3. Without
            // that support, or with no client, the SKU API with kinds 0 and 1 is used.
            if (manager.areSubscriptionsSupported()) {
                // Product details query for the ad-removal item
                manager.productDetailsList.clear();
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("sku_ad_buy").setProductType("inapp").build();
                // A one-element list holding the "sku_ad_buy" in-app product.
                List productList = CollectionsKt.listOf(product);
                QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                BillingClient client = manager.billingClient;
                if (client != null) {
                    BillingCallbacks billingCallbacks = new BillingCallbacks(manager, 2);
                    client.queryProductDetailsAsync(queryParams, billingCallbacks);
                }
                // The client is read again. Both queries start without waiting for each other, and
                // only the purchases answer sets adPurchased and releases waiters.
                BillingClient client2 = manager.billingClient;
                if (client2 != null) {
                    client2.queryPurchasesAsync("inapp", new BillingCallbacks(manager, 3));
                }
            } else {
                // SKU details query for the ad-removal item
                ArrayList skuList = new ArrayList<>();
                skuList.add("sku_ad_buy");
                manager.skuDetailsList.clear();
                BillingClient client = manager.billingClient;
                if (client != null) {
                    BillingCallbacks billingCallbacks2 = new BillingCallbacks(manager, 0);
                    client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build(), billingCallbacks2);
                }
                // If the client is null here, no purchases answer comes, and waiters are then
                // released only by the timeout task.
                BillingClient client2 = manager.billingClient;
                if (client2 != null) {
                    client2.queryPurchasesAsync("inapp", new BillingCallbacks(manager, 1));
                }
            }
        } else {
            Log.d("Billing", "onBillingSetupFinished NG ");
            Toast.makeText(manager.context, R.string.msg_cant_get_AdBuy, 1).show();
            // Treats the failed connection as not purchased and releases waiters at once instead
            // of waiting for the timeout.
            manager.adPurchased = false;
            manager.checkFinished.set(true);
            manager.completionEvent.fire();
        }
    }
}
