// Stand-in for Play Billing's SkuDetailsResponseListener (com.android.billingclient:billing 4.x).
package com.android.billingclient.api

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}
