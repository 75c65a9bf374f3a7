// Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient:billing 4.x).
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}
