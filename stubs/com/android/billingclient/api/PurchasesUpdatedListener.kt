// Stand-in for Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing 4.x).
package com.android.billingclient.api

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}
