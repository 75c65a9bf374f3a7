// Stand-in for Play Billing's Purchase (com.android.billingclient:billing 4.x), read from the purchase JSON like the
// real one ("orderId", "packageName", "productIds"/"productId", "purchaseTime", "purchaseState" where 4 is pending,
// "purchaseToken", "autoRenewing", "acknowledged"). The stand-in store never gives one (see BillingClient.kt).
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    val orderId: String
    val packageName: String
    val skus: ArrayList<String>
    val purchaseTime: Long
    val purchaseState: Int
    val purchaseToken: String
    val isAutoRenewing: Boolean
    val isAcknowledged: Boolean

    init {
        val json = JSONObject(originalJson)
        orderId = json.optString("orderId")
        packageName = json.optString("packageName")
        val ids = json.optJSONArray("productIds")
        skus = ArrayList()
        if (ids != null) for (i in 0 until ids.length()) skus.add(ids.getString(i))
        else if (json.has("productId")) skus.add(json.getString("productId"))
        purchaseTime = json.optLong("purchaseTime")
        purchaseState = if (json.optInt("purchaseState", 1) == 4) PurchaseState.PENDING else PurchaseState.PURCHASED
        purchaseToken = json.optString("token", json.optString("purchaseToken"))
        isAutoRenewing = json.optBoolean("autoRenewing")
        isAcknowledged = json.optBoolean("acknowledged", true)
    }

    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
