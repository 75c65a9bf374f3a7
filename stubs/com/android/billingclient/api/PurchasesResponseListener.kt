// Stand-in for Play Billing's PurchasesResponseListener (com.android.billingclient:billing 4.x).
package com.android.billingclient.api

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}
