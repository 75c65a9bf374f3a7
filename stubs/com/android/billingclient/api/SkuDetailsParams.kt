// Stand-in for Play Billing's SkuDetailsParams (com.android.billingclient:billing 4.x).
package com.android.billingclient.api

class SkuDetailsParams private constructor(val skuType: String?, val skusList: List<String>) {
    class Builder internal constructor() {
        private var skuType: String? = null
        private var skusList: List<String> = emptyList()

        fun setType(type: String): Builder = apply { skuType = type }

        fun setSkusList(skusList: List<String>): Builder = apply { this.skusList = ArrayList(skusList) }

        /**
         * An unset type stays null here; Play Billing's build throws.
         */
        fun build() = SkuDetailsParams(skuType, skusList)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
