// Stand-in for Play Billing's com.android.billingclient.api.BillingFlowParams (and its
// ProductDetailsParams and builders): a plain holder of what the purchase flow would sell.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParamsList;
    private final List<SkuDetails> skuDetailsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList, List<SkuDetails> skuDetailsList) {
        this.productDetailsParamsList = productDetailsParamsList;
        this.skuDetailsList = skuDetailsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        private List<SkuDetails> skuDetailsList = new ArrayList<>();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.productDetailsParamsList = new ArrayList<>(list);
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetailsList = new ArrayList<>();
            this.skuDetailsList.add(skuDetails);
            return this;
        }

        public BillingFlowParams build() {
            // Builds even when no product or SKU was given, where the real builder throws
            // IllegalArgumentException.
            return new BillingFlowParams(productDetailsParamsList, skuDetailsList);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
