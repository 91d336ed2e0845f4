// Stand-in for Play Billing's com.android.billingclient.api.ProductDetails. The stand-in never offers a product, so
// the app only passes these through.
package com.android.billingclient.api;

public final class ProductDetails {
    private ProductDetails() {
    }
}
