/*
 * Stand-in for Google Play Billing's BillingFlowParams (billing 4.0.0), see BillingClient.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The stand-in's purchase flow answers the same whatever product it is for. */
    public static final class Builder {

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
