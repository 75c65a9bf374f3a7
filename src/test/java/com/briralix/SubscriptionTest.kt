/*
 * Tests SubscriptionActivity against the test BillingClient and the backend. open signs in a user
 * with a picture, picks the subscription item from the main menu, and builds the screen from the
 * Intent the app started. awaitPlan waits until the plan has loaded and no purchase is still
 * processing. The BillingClient's test state is cleared before and after each test, so a purchase
 * added in one test stays out of the next.
 */
package com.briralix

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.briralix.constants.BillingConstants
import com.briralix.ui.user.SubscriptionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The subscription screen against the Play Billing stand-in (unpaid) and the server's plan. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest : AppTest() {

    @Before
    fun setUp() = BillingClient.clearForTest()

    @After
    fun tearDown() = BillingClient.clearForTest()

    /**
     * The plain activity only hosts the sign-in. The screen gets exactly the Intent the app builds
     * from its menu.
     */
    private fun open(email: String): ActivityController<SubscriptionActivity> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TestApp.signInWithPicture(activity, email, "Sam")
        val intent = TestApp.openFromMainMenu(TestApp.launchMain(), R.id.action_subscription)
        return Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup()
    }

    /**
     * The wait ends only when the plan spinner is GONE and processingPurchase is false, so a
     * purchase still being handled keeps it waiting.
     */
    private fun SubscriptionActivity.awaitPlan() =
        TestApp.waitFor("plan") { findViewById<View>(R.id.progress_current_plan).visibility == View.GONE && !processingPurchase }

    private fun SubscriptionActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SubscriptionActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * This locks backend.Store while reading it, since the server writes records on its own
     * threads. Of each user's record pairs it keeps only the purchase ones, as text.
     */
    private fun purchasesSent() = synchronized(backend.Store) {
        backend.Store.users.values.flatMap { u -> u.records.filter { it.first == "purchase" }.map { it.second.toString() } }
    }

    /**
     * A free user sees the monthly price, Free stored as FREE, and subscribe without unsubscribe.
     * With no purchase in the store, subscribing and returning leaves Free and sends nothing.
     */
    @Test
    fun freePlanShowsThePriceAndSubscribingEndsUnpaid() {
        val controller = open("free@example.com")
        val screen = controller.get()
        screen.awaitPlan()
        assertEquals("4,99 € per month", screen.text(R.id.subscription_price))
        assertEquals("Free", screen.text(R.id.current_plan))
        assertEquals("FREE", TestApp.prefs(screen).getString("CURRENT_USER_BILLING_PLAN", null))
        assertTrue(screen.shown(R.id.button_subscribe) && !screen.shown(R.id.button_unsubscribe))

        screen.findViewById<View>(R.id.button_subscribe).performClick()
        // Pause then resume runs the screen through leaving and returning, as around the store's
        // purchase flow.
        controller.pause().resume()
        screen.awaitPlan()
        assertEquals("Free", screen.text(R.id.current_plan))
        assertTrue(purchasesSent().isEmpty())
    }

    @Test
    fun aStorePurchaseReachesTheServerWhichKeepsTheFreePlan() {
        // The purchase is an unacknowledged PREMIUM_SKU with token token-1 and an order id,
        // already in the store before the screen opens.
        BillingClient.addPurchaseForTest(Purchase("""{"orderId":"GPA.1234","packageName":"com.briralix.business",
            "productId":"${BillingConstants.PREMIUM_SKU}","purchaseTime":1700000000000,"purchaseState":0,
            "purchaseToken":"token-1","autoRenewing":true,"acknowledged":false}""", "signature"))
        val screen = open("buyer@example.com").get()
        TestApp.waitFor("purchase sent") { purchasesSent().isNotEmpty() }
        // The server can't verify it with the store, so it never acknowledges it: the test ends the store's answer.
        BillingClient.clearForTest()
        screen.awaitPlan()

        val sent = purchasesSent().first()
        // The record itself is the failure message, so a failed check shows what reached the
        // server.
        assertTrue(sent, sent.contains("token-1") && sent.contains(BillingConstants.PREMIUM_SKU) && sent.contains("GPA.1234"))
        assertEquals("Free", screen.text(R.id.current_plan))
        assertEquals("FREE", TestApp.prefs(screen).getString("CURRENT_USER_BILLING_PLAN", null))
    }
}
