/*
 * Shows the user's current subscription and lets them start a premium subscription or open the
 * store's subscription management page. Each onResume shows a loading overlay and connects the
 * billing client. A successful setup queries the premium SKU for its price, then queries owned
 * subscriptions. Purchased but unacknowledged subscriptions go to the backend through
 * processPurchases; otherwise the backend is asked for the active plan. Both backend paths end in
 * updateCurrentSubscriptionDetails, which renders the plan and toggles the buttons. The
 * processingPurchase flag stops a plan request while a purchase is being sent.
 */
package com.briralix.ui.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.view.isVisible

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.briralix.R
import com.briralix.constants.BillingConstants
import com.briralix.managers.UserLogManager
import com.briralix.managers.setFlagsToUpdateAllData
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfSubscriptionInformation
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.getDate
import com.briralix.utils.logToConsole
import com.briralix.utils.priceAmountMicrosToLocalizedPrice
import com.briralix.utils.showMsgDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

/**
 * Receives clicks from the back, subscribe and unsubscribe buttons registered in onCreate.
 */
class SubscriptionActivity : MLAppCompatActivity(), OnClickListener {

    /**
     * Built in onCreate, so onDestroy depends on onCreate having run before it touches this
     * client.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Holds the last plan received from the backend and is replaced on each
     * updateCurrentSubscriptionDetails call.
     */
    private var currentBillingPlan: RfSubscriptionInformation? = null
    /**
     * Keyed by SKU id and rebuilt from each non-null SKU query result; subscribe reads the premium
     * entry from here, so it needs a prior successful query.
     */
    private val skuDetailsMap = mutableMapOf<String, SkuDetails>()
    /**
     * Set to true when processPurchases sends purchases and cleared only in that request's
     * onSuccess; while it is true, neither a plan request nor a second purchase upload is started.
     */
    var processingPurchase = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_subscription)

        // Purchase results from launchBillingFlow are delivered to purchaseUpdateListener, a
        // property already set when the object was constructed.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchaseUpdateListener)
            .enablePendingPurchases()
            .build()

        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.button_subscribe).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.button_unsubscribe).setOnClickListener(this)
        UserLogManager.log(this@SubscriptionActivity, "Showed", SubscriptionActivity::class.simpleName)
    }

    override fun onResume() {
        super.onResume()
        // Connects on every resume, so coming back from the billing flow or the store page
        // triggers a fresh query chain behind the overlay.
        findViewById<ConstraintLayout>(R.id.loadingOverlay).isVisible = true
        findViewById<ProgressBar>(R.id.progress_current_plan).isVisible = true
        connectToPlayStoreBilling()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a ready client is disconnected.
        if (billingClient.isReady)
            billingClient.endConnection()
    }

    private fun connectToPlayStoreBilling() {
        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any response code other than OK shows an error dialog and closes the screen when
                // it is dismissed.
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    logToConsole(this@SubscriptionActivity, "The BillingClient is ready. You can query purchases here.")
                    requestSkuDetailsFromPlayStore()
                } else {
                    showMsgDialog(this@SubscriptionActivity, R.string.error, R.string.some_error_try_again) {
                        finish()
                    }
                }
            }

            // No reconnect is attempted here; the next onResume calls startConnection again.
            override fun onBillingServiceDisconnected() {
                logToConsole(this@SubscriptionActivity, "Try to restart the connection on the next request to Google Play by calling the startConnection() method.")
            }
        })
    }

    /**
     * Only logs results; the screen's state is refreshed through queryPurchasesAsync on the next
     * onResume.
     */
    private val purchaseUpdateListener = PurchasesUpdatedListener { billingResult, purchases ->
        logToConsole(this@SubscriptionActivity,"PurchasesUpdatedListener billingResult: ${Gson().toJson(billingResult)}, purchases: ${Gson().toJson(purchases)}")
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal fun requestSkuDetailsFromPlayStore() {
        // Requests details for the single premium SKU as a subscription type.
        val params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(listOf(BillingConstants.PREMIUM_SKU)).build()
        logToConsole(this@SubscriptionActivity,"querySkuDetailsAsync")
        // The billing result code is not checked, so a null list still reaches
        // updateSubscriptionViews, which then skips the price part but still queries purchases.
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            runOnUiThread { updateSubscriptionViews(skuDetailsList) }
            logToConsole(this@SubscriptionActivity,"onSkuDetailsResponse: ${Gson().toJson(billingResult)} ${Gson().toJson(skuDetailsList)}")
        }
    }

    /**
     * With a null list the old map is kept and the overlay stays visible.
     */
    private fun updateSubscriptionViews(skuDetails: List<SkuDetails>?) {

        if (skuDetails != null) {
            // Cleared first so entries from an earlier query do not linger.
            skuDetailsMap.clear()
            for (details in skuDetails) {
                skuDetailsMap[details.sku] = details
            }

            logToConsole(this@SubscriptionActivity,"got skus: ${skuDetailsMap.size}")
            // For example, a price string of 4,99 € gives "4,99 €" followed by the monthly label.
            skuDetailsMap[BillingConstants.PREMIUM_SKU]?.let {
                findViewById<TextView>(R.id.subscription_price).text = "${it.price} ${getString(R.string.monthly)}"
            }

            // This is the only place the overlay is hidden, so it stays up until SKU details
            // arrive.
            findViewById<ConstraintLayout>(R.id.loadingOverlay).isVisible = false
        }

        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchases ->
            logToConsole(this@SubscriptionActivity, "onQueryPurchasesResponse: ${Gson().toJson(billingResult)} ${Gson().toJson(purchases)}")
            runOnUiThread {

                // Owning any subscription shows the unsubscribe button and hides the price
                // section.
                if (purchases.isNotEmpty()) {
                    findViewById<MaterialButton>(R.id.button_unsubscribe).isVisible = true
                    findViewById<LinearLayout>(R.id.price_section).isVisible = false

                    // A purchase that is still owned but no longer auto-renews counts as canceled,
                    // and one such purchase is enough to show the canceled label.
                    val canceledPurchases = purchases
                            .filter { !it.isAutoRenewing }

                    if (canceledPurchases.isNotEmpty()) {
                        findViewById<TextView>(R.id.current_plan_canceled).isVisible = true
                    } else {
                        findViewById<TextView>(R.id.current_plan_canceled).isVisible = false
                    }

                    // Pending purchases are excluded. For example, one acknowledged purchase plus
                    // one purchased, unacknowledged purchase sends only the latter to
                    // processPurchases, and no plan request is made on this path.
                    val notAcknowledgedPurchases = purchases
                        .filter { !it.isAcknowledged && it.purchaseState == Purchase.PurchaseState.PURCHASED}

                    if (notAcknowledgedPurchases.isNotEmpty()) {
                        processPurchases(notAcknowledgedPurchases)
                    } else {
                        getActiveSubscriptionDetails()
                    }

                } else {
                    // With no store purchases, the backend's answer decides which plan is shown.
                    getActiveSubscriptionDetails()
                }
            }
        }
    }

    private fun getActiveSubscriptionDetails() {
        // Skipped during a purchase upload because that request's onSuccess renders its own
        // answer.
        if (!processingPurchase) {
            RetrofitConnectors.getMBillingsConnector(this@SubscriptionActivity).getActiveSubscriptionDetails(RfPostDeviceData(this@SubscriptionActivity)).enqueue(object : MyCallback<RfServerAnswer<RfSubscriptionInformation>>(this@SubscriptionActivity) {
                override fun onSuccess(t: RfServerAnswer<RfSubscriptionInformation>) {
                    updateCurrentSubscriptionDetails(t.data)
                }
            })
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    internal fun updateCurrentSubscriptionDetails(data: RfSubscriptionInformation){
        currentBillingPlan = data

        findViewById<TextView>(R.id.current_plan).isVisible = true
        var currentPlanText = data.billingPlan
        getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit(commit = true) { putString("CURRENT_USER_BILLING_PLAN", data.billingPlan) }

        // An end time of zero or less hides the end-date line.
        if (data.billingPlanEndTime > 0L) {
            findViewById<TextView>(R.id.current_subscription_end).isVisible = true
            findViewById<TextView>(R.id.current_subscription_end).text = String.format(getString(R.string.end_on_oneline), data.billingPlanEndTime.getDate())
        } else {
            findViewById<TextView>(R.id.current_subscription_end).isVisible = false
        }

        // For an auto-renewing purchase, the price and currency are appended; for example, plan P
        // with a formatted price of 4.99 and currency EUR becomes "P (4.99 EUR <monthly label>)".
        if (data.subscriptionPurchase != null) {
            if (data.subscriptionPurchase.isAutoRenewing) {
                currentPlanText = "$currentPlanText (${priceAmountMicrosToLocalizedPrice(this@SubscriptionActivity, data.subscriptionPurchase.priceAmountMicros)} ${data.subscriptionPurchase.priceCurrencyCode} ${getString(R.string.monthly)})"
            }
        }

        // Because the price is appended, the text only matches FREE_PLAN when no auto-renewing
        // purchase is attached.
        findViewById<TextView>(R.id.current_plan).text = if (currentPlanText == BillingConstants.FREE_PLAN) getString(R.string.free) else currentPlanText
        findViewById<ProgressBar>(R.id.progress_current_plan).isVisible = false

        // The free plan shows the price section and the subscribe button; other plans swap the two
        // buttons and leave the price section as it was.
        if (currentPlanText == BillingConstants.FREE_PLAN) {
            findViewById<TextView>(R.id.current_plan).text = getString(R.string.free)
            findViewById<MaterialButton>(R.id.button_unsubscribe).isVisible = false
            findViewById<LinearLayout>(R.id.price_section).isVisible = true
            findViewById<MaterialButton>(R.id.button_subscribe).isVisible = true
        } else {
            findViewById<TextView>(R.id.current_plan).text = currentPlanText
            findViewById<MaterialButton>(R.id.button_unsubscribe).isVisible = true
            findViewById<MaterialButton>(R.id.button_subscribe).isVisible = false
        }
    }

    private fun subscribe() {
        // The !! throws if the premium SKU details have not been loaded yet; the purchase outcome
        // arrives in purchaseUpdateListener.
        billingClient.launchBillingFlow(this@SubscriptionActivity, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap[BillingConstants.PREMIUM_SKU]!!).build()).responseCode
    }

    private fun unsubscribe() {
        // Builds the store's subscription page address from the premium SKU and this app's package
        // name, then opens it with ACTION_VIEW.
        val url = "https://play.google.com/store/account/subscriptions?sku=${BillingConstants.PREMIUM_SKU}&package=${packageName}"
        startActivity(Intent(Intent.ACTION_VIEW).also { it.data = Uri.parse(url) })
    }

    private fun processPurchases(notAcknowledgedPurchases: List<Purchase>) {
        findViewById<ConstraintLayout>(R.id.loadingOverlay).isVisible = true

                // The guard stops a second upload while one is in flight, even if the list has
                // changed.
                if (notAcknowledgedPurchases.isNotEmpty() && !processingPurchase) {
                    processingPurchase = true
                    val list = mutableListOf<PurchaseInfo>()
                    for (purchase in notAcknowledgedPurchases) {
                        // Each purchase is copied into a PurchaseInfo with only its first SKU.
                        list.add(PurchaseInfo(purchase.orderId, purchase.packageName, purchase.skus[0], purchase.purchaseTime, purchase.purchaseState, purchase.purchaseToken, purchase.isAutoRenewing, purchase.isAcknowledged))
                    }
                    val purchase = notAcknowledgedPurchases[0]
                    logToConsole(this@SubscriptionActivity, "I will process purchase: ${Gson().toJson(purchase)}")

                    // Only the first purchase's state is checked before the whole list is sent;
                    // the caller in this file already filtered the list to PURCHASED.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        RetrofitConnectors.getMBillingsConnector(this@SubscriptionActivity).processPurchase(RfPostDeviceObjectData(this@SubscriptionActivity, list)).enqueue(object : MyCallback<RfServerAnswer<RfSubscriptionInformation>>(this@SubscriptionActivity) {
                            override fun onSuccess(t: RfServerAnswer<RfSubscriptionInformation>) {
                                logToConsole(this@SubscriptionActivity, "answer from processPurchase endpoint: ${Gson().toJson(t)}")
                                // Keeps the overlay visible while the query chain restarts below;
                                // SKU details hide it again.
                                findViewById<ConstraintLayout>(R.id.loadingOverlay).isVisible = true
                                updateCurrentSubscriptionDetails(t.data)
                                // Cleared before requestSkuDetailsFromPlayStore so the plan
                                // request in the restarted chain is not skipped.
                                processingPurchase = false
                                requestSkuDetailsFromPlayStore()
                                setFlagsToUpdateAllData(this@SubscriptionActivity)
                            }
                        })
                    }
                }
    }

    override fun onBackPressed() {
        // Logs the back action before the default back handling closes the screen.
        UserLogManager.log(this@SubscriptionActivity, "Back", SubscriptionActivity::class.simpleName)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            com.briralix.business.R.id.imageButton_back -> onBackPressed()
            com.briralix.business.R.id.button_subscribe -> {
                subscribe()
                // Logged right after the flow is launched, whatever its outcome.
                UserLogManager.log(this@SubscriptionActivity, "subscribe to PREMIUM", SubscriptionActivity::class.simpleName)
            }
            com.briralix.business.R.id.button_unsubscribe -> {
                unsubscribe()
                UserLogManager.log(this@SubscriptionActivity, "unsubscribe from PREMIUM", SubscriptionActivity::class.simpleName)
            }
        }
    }

}
