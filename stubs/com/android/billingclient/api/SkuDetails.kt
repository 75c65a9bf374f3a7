// Stand-in for Play Billing's SkuDetails (com.android.billingclient:billing 4.x), read from the store's JSON like
// the real one ("productId", "price").
package com.android.billingclient.api

import org.json.JSONObject

class SkuDetails(val originalJson: String) {
    val sku: String
    val price: String

    init {
        val json = JSONObject(originalJson)
        sku = json.optString("productId")
        price = json.optString("price")
    }
}
