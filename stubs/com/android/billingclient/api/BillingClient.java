// Stand-in for Play Billing's com.android.billingclient.api.BillingClient. It always answers "unpaid":
// setup succeeds, no product is offered, no purchase is owned, and a launched purchase flow ends as
// cancelled by the user, so nothing is ever bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class BillingClient {
    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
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

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; the real builder keeps it to bind to the Play Store billing
        // service.
        return new Builder();
    }

    private static BillingResult ok() {
        return new BillingResult(0, "");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main().post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // The feature name is ignored: once connected, every feature counts as supported, where
        // the real client answers per feature.
        return ready ? ok() : new BillingResult(-1, "Service disconnected.");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        main().post(() -> responseListener.onProductDetailsResponse(ok(), new ArrayList<>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        main().post(() -> responseListener.onSkuDetailsResponse(ok(), new ArrayList<>()));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        main().post(() -> responseListener.onQueryPurchasesResponse(ok(), new ArrayList<>()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main().post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(8, "Item not owned.")));
    }

    /** The flow starts, then ends as cancelled by the user: no purchase is reported. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main().post(() -> listener.onPurchasesUpdated(new BillingResult(1, "User canceled."), null));
        return ok();
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
