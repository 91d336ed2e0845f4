package app.billing;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.p2_2;

import d3.g_2;
import d3.l_2;
import d3.m_2;
import d3.n_2;
import d3.r_2;
import d3.s_2;
import d3.t_2;

import f1.b0_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.gr.java_conf.s_jachi.pmanager.R;

import k5.t1_2;

import ui.listeners.k_2;

/**
 * Runs once the connection attempt started in BillingManager.e has an outcome, whether success or
 * failure.
 */
public final class SetupFinishedHandler {
    public final BillingManager manager;

    public SetupFinishedHandler(BillingManager billingManager) {
        this.manager = billingManager;
    }

    public final void onSetupFinished(g_2 billingResult) {
        int responseCode = billingResult.b;
        BillingManager manager = this.manager;
        if (responseCode == 0) {
            Log.d("Billing", "onBillingSetupFinished OK ");
            // Chooses between the product-details query and the SKU-details query. Both paths end
            // by querying owned "inapp" purchases, and that lookup is what fires completionEvent.
            if (manager.areSubscriptionsSupported()) {
                // Product details query for the ad-removal item
                manager.productDetailsList.clear();
                y2.e_2 product = new y2.e_2((Object) null);
                product.y = "sku_ad_buy";
                product.z = "inapp";
                List productList = a5.b_2.F(new l_2(product));
                b0_2 paramsBuilder = new b0_2(10);
                // These checks reject an empty list or mixed product types, ignoring
                // "play_pass_subs". With the single "inapp" entry built above, neither check can
                // throw.
                if (productList.isEmpty()) {
                    throw new IllegalArgumentException("Product list cannot be empty.");
                }
                HashSet productTypes = new HashSet<>();
                for (l_2 entry : (List<l_2>) productList) {
                    if (!"play_pass_subs".equals(entry.b)) {
                        productTypes.add(entry.b);
                    }
                }
                if (productTypes.size() > 1) {
                    throw new IllegalArgumentException("All products should be of the same product type.");
                }
                paramsBuilder.y = com.google.android.gms.internal.play_billing.f_2.i((List) productList);
                d3.b_2 client = manager.billingClient;
                if (client != null) {
                    m_2 queryParams = new m_2(paramsBuilder);
                    BillingCallbacks billingCallbacks = new BillingCallbacks(manager, 2);
                    g_2 result;
                    // Each failure branch logs the result and calls the callback directly with an
                    // empty list. This way callback a runs whether or not the query was sent.
                    if (!client.a()) {
                        s_2 logger = client.f;
                        result = t_2.k;
                        p2_2 logEntry = r_2.b(2, 7, result);
                        ((y2.t_2) logger).H(logEntry);
                        billingCallbacks.a(result, new ArrayList<>());
                    } else if (!client.q) {
                        com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                                "Querying product details is not supported.");
                        s_2 logger = client.f;
                        result = t_2.p;
                        p2_2 logEntry = r_2.b(20, 7, result);
                        ((y2.t_2) logger).H(logEntry);
                        billingCallbacks.a(result, new ArrayList<>());
                    } else if (client.g(new n_2(client, queryParams, billingCallbacks, 0), 30000L,
                            new k_2(client, billingCallbacks, 15), client.c()) == null) {
                        result = client.e();
                        s_2 logger = client.f;
                        p2_2 logEntry = r_2.b(25, 7, result);
                        ((y2.t_2) logger).H(logEntry);
                        billingCallbacks.a(result, new ArrayList<>());
                    }
                }
                d3.b_2 client2 = manager.billingClient;
                if (client2 != null) {
                    // The purchase lookup starts right away without waiting for the details query.
                    // Its kind 3 callback decides adPurchased and releases waiters.
                    client2.h("inapp", new BillingCallbacks(manager, 3));
                }
            } else {
                // SKU details query for the ad-removal item
                ArrayList skuList = new ArrayList<>();
                skuList.add("sku_ad_buy");
                ArrayList skuListCopy = new ArrayList<>(skuList);
                manager.skuDetailsList.clear();
                d3.b_2 client = manager.billingClient;
                if (client != null) {
                    BillingCallbacks billingCallbacks2 = new BillingCallbacks(manager, 0);
                    // Failures are handled the same way as on the product path, except that the
                    // callback receives null instead of an empty list.
                    if (!client.a()) {
                        s_2 logger = client.f;
                        g_2 result = t_2.k;
                        p2_2 logEntry = r_2.b(2, 8, result);
                        ((y2.t_2) logger).H(logEntry);
                        billingCallbacks2.c(result, null);
                    } else if (TextUtils.isEmpty("inapp")) {
                        com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                                "Please fix the input params. SKU type can't be empty.");
                        s_2 logger = client.f;
                        g_2 result = t_2.e;
                        p2_2 logEntry = r_2.b(49, 8, result);
                        ((y2.t_2) logger).H(logEntry);
                        billingCallbacks2.c(result, null);
                    } else if (client.g(new t1_2(client, "inapp", skuListCopy, billingCallbacks2), 30000L,
                            new k_2(client, billingCallbacks2, 19), client.c()) == null) {
                        g_2 result = client.e();
                        s_2 logger = client.f;
                        p2_2 logEntry = r_2.b(25, 8, result);
                        ((y2.t_2) logger).H(logEntry);
                        billingCallbacks2.c(result, null);
                    }
                }
                d3.b_2 client2 = manager.billingClient;
                if (client2 != null) {
                    client2.h("inapp", new BillingCallbacks(manager, 1));
                }
            }
        } else {
            // Setup failed and no purchase query will run. The user is told, the ad is marked not
            // purchased, and waiters are released now.
            Log.d("Billing", "onBillingSetupFinished NG ");
            Toast.makeText(manager.context, R.string.msg_cant_get_AdBuy, 1).show();
            manager.adPurchased = false;
            manager.checkFinished.set(true);
            manager.completionEvent.fire();
        }
    }
}
