// Stand-in for Play Billing (com.android.billingclient:billing 4.x): no Play Store here. The connection succeeds to a
// store that has no products for this app and no purchase: querySkuDetailsAsync answers an empty list,
// queryPurchasesAsync answers no purchase, launchBillingFlow buys nothing. Nothing is ever paid, except through the
// test hook addPurchaseForTest (tests only, never called by the app). Answers arrive on the main looper.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    private val mainHandler = Handler(Looper.getMainLooper())

    var isReady: Boolean = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post {
            isReady = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, ""))
        }
    }

    fun endConnection() {
        isReady = false
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        mainHandler.post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK, ""), emptyList()) }
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val purchases = synchronized(testPurchases) { testPurchases.toList() }
        mainHandler.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK, ""), purchases) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult =
        BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "This store has no product to buy.")

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient = BillingClient(listener)
    }

    object BillingResponseCode {
        const val OK = 0
        const val ITEM_UNAVAILABLE = 4
    }

    object SkuType {
        const val SUBS = "subs"
    }

    companion object {
        private val testPurchases = mutableListOf<Purchase>()

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()

        // Test hook: lets a test in src/test make queryPurchasesAsync answer this purchase ("paid"). App code never
        // calls it.
        internal fun addPurchaseForTest(purchase: Purchase) {
            synchronized(testPurchases) { testPurchases.add(purchase) }
        }
    }
}
