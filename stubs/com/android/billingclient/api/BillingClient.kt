// Stand-in for Play Billing (com.android.billingclient:billing 4.x): no Play Store here. The connection succeeds to a
// store whose catalogue lists the app's subscription (BillingConstants.PREMIUM_SKU, monthly) and that holds no purchase:
// querySkuDetailsAsync answers the listed products asked for, queryPurchasesAsync answers no purchase, and the purchase
// flow of a listed product opens and ends unpaid (USER_CANCELED, as when the user leaves the store's sheet). Nothing is
// ever paid, except through the test hook addPurchaseForTest (tests only, never called by the app). Answers arrive on
// the main looper.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.briralix.constants.BillingConstants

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
        val details = catalogue.filter { it.sku in params.skusList }
        mainHandler.post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK, ""), details) }
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val purchases = synchronized(testPurchases) { testPurchases.toList() }
        mainHandler.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK, ""), purchases) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val listed = catalogue.any { it.sku == params.skuDetails?.sku }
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
        private val catalogue = listOf(SkuDetails(
            """{"productId":"${BillingConstants.PREMIUM_SKU}","type":"subs","price":"4,99 €","subscriptionPeriod":"P1M"}"""))

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()

        // Test hook: lets a test in src/test make queryPurchasesAsync answer this purchase ("paid"). App code never
        // calls it.
        internal fun addPurchaseForTest(purchase: Purchase) {
            synchronized(testPurchases) { testPurchases.add(purchase) }
        }

        // Test hook: forget the purchases of the last test.
        internal fun clearForTest() {
            synchronized(testPurchases) { testPurchases.clear() }
        }
    }
}
