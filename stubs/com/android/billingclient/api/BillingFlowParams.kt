// Stand-in for Play Billing's BillingFlowParams (com.android.billingclient:billing 4.x).
package com.android.billingclient.api

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails): Builder = apply { this.skuDetails = skuDetails }

        /**
         * Build here accepts no SkuDetails; Play Billing's build throws.
         */
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
