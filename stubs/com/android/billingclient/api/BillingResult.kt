// Stand-in for Play Billing's BillingResult (com.android.billingclient:billing 4.x); see BillingClient.kt.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String)
