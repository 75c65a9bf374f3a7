// Stand-in for Play Billing (com.android.billingclient:billing 4.x): no Play Store here. The connection succeeds to a
// store that has no products for this app and no purchase: querySkuDetailsAsync answers an empty list,
// queryPurchasesAsync answers no purchase, launchBillingFlow buys nothing. Nothing is ever paid, except through the
// test hook addPurchaseForTest (tests only, never called by the app). A test may list a product (addProductForTest, the
// store's catalogue): its details are then answered, and its purchase flow opens and ends unpaid (USER_CANCELED, as when
// the user leaves the store's sheet). Answers arrive on the main looper.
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
        val details = synchronized(testProducts) { testProducts.filter { it.sku in params.skusList } }
        mainHandler.post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK, ""), details) }
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val purchases = synchronized(testPurchases) { testPurchases.toList() }
        mainHandler.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK, ""), purchases) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val listed = synchronized(testProducts) { testProducts.any { it.sku == params.skuDetails?.sku } }
        if (!listed) return BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "This store has no product to buy.")
        mainHandler.post { listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "No payment can be made here."), null) }
        return BillingResult(BillingResponseCode.OK, "")
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient = BillingClient(listener)
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
    }

    object SkuType {
        const val SUBS = "subs"
    }

    companion object {
        private val testPurchases = mutableListOf<Purchase>()
        private val testProducts = mutableListOf<SkuDetails>()

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()

        // Test hook: lets a test in src/test make queryPurchasesAsync answer this purchase ("paid"). App code never
        // calls it.
        internal fun addPurchaseForTest(purchase: Purchase) {
            synchronized(testPurchases) { testPurchases.add(purchase) }
        }

        // Test hooks: list a product in the store's catalogue; forget the products and purchases of the last test.
        internal fun addProductForTest(details: SkuDetails) {
            synchronized(testProducts) { testProducts.add(details) }
        }

        internal fun clearForTest() {
            synchronized(testPurchases) { testPurchases.clear() }
            synchronized(testProducts) { testProducts.clear() }
        }
    }
}
