/*
 * Drives the paid-feature gate, the free family trial dialog, the survey dialog and the location
 * log screen through their views under Robolectric. Dialogs are shown on one lazily built host
 * activity under the tag "dialog", and the dialog helper fetches them back by that tag and type
 * once they exist. Most of the state the screens read comes from signing in through TestApp and
 * calling the server. The billing plan of the paid case is written into the preferences by the
 * test itself. Each test clicks through the views and then checks visibility, enabled state,
 * toasts, callbacks and the intents the screens start.
 */
package com.briralix

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.FreeFamilyDialog
import com.briralix.dialogs.ShowAdsOrSubscribeDialog
import com.briralix.dialogs.SurveyDialog
import com.briralix.managers.RewardType
import com.briralix.managers.RewardedVideoAdsManager
import com.briralix.models.MLatLng
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.providers.storeLocation
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.devs.LogsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The ads-or-subscribe gate, the free family trial, the survey and LogsActivity. */
@RunWith(RobolectricTestRunner::class)
class GatesTest : AppTest() {
    /**
     * Built on first use, so a test that opens its own activity never starts this one.
     */
    private val host: AppCompatActivity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        TestApp.picasso()
    }

    /**
     * Returns null both when no fragment has the tag and when it has another type, so waits can
     * poll it until the dialog appears or goes away.
     */
    private inline fun <reified T> dialog(activity: AppCompatActivity): T? = activity.supportFragmentManager.findFragmentByTag("dialog") as? T

    @Test
    fun theZoneListChartIsGatedForAFreeUserWhoGetsNoAd() {
        TestApp.signInWithPicture(host, "free@example.com", "Fred")
        // The zone with a picture on the server gives the main list exactly one row, whose chart
        // button leads to the gate.
        TestApp.call(RetrofitConnectors.getMZonesConnector(host).create(RfPostDeviceObjectData(host, Zone("Home", "",
            "${RuntimeConstants.BASE_URL}/files/home.png", ZoneType.RADIUS, ZoneCategory.HOME).apply { center = MLatLng(52.0, 4.0); radius = 100.0 })))
        val main = TestApp.launchMain()
        val list = main.findViewById<RecyclerView>(R.id.list)
        TestApp.waitFor("the zone") { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.chart_btn).performClick()
        // For a free user the chart button opens the gate dialog instead of the chart, and the
        // dialog names the feature it guards.
        TestApp.waitFor("the gate") { dialog<ShowAdsOrSubscribeDialog>(main)?.view != null }
        val gate = dialog<ShowAdsOrSubscribeDialog>(main)!!.requireView()
        assertEquals(main.getString(R.string.zone_history_statistics), gate.findViewById<TextView>(R.id.text_feature_name).text.toString())
        // the ad never comes: no video, no way on but the subscription
        TestApp.waitFor("the ad to fail") { true }
        // With no video loaded, the ad button is disabled and continue is hidden. Clicking the ad
        // button then does nothing, and only Close removes the dialog.
        assertFalse(gate.findViewById<View>(R.id.button_ad).isEnabled)
        assertEquals(View.GONE, gate.findViewById<View>(R.id.button_continue).visibility)
        gate.findViewById<View>(R.id.button_ad).performClick()
        gate.findViewById<View>(R.id.button_Close).performClick()
        TestApp.waitFor("closed") { dialog<ShowAdsOrSubscribeDialog>(main) == null }
        // Neither click started an activity, so the chart was never opened.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aPaidPlanPassesTheGateWithoutTheDialog() {
        val activity = Robolectric.buildActivity(MLAppCompatActivity::class.java).setup().get()
        // paid: set by the test alone (the server replacement and the store stand-in never make one)
        TestApp.prefs(activity).edit().putString("CURRENT_USER_BILLING_PLAN", "FAMILY").putInt("TOTAL_CREATED_ZONES", 1).commit()
        var ran = false
        // With a paid plan, guardAction runs the action before it returns and shows no dialog, so
        // ran is already true on the next line.
        RewardedVideoAdsManager.getInstance().guardAction(activity, R.drawable.ic_bar_chart_black_24dp, R.string.zone_history_statistics, RewardType.HISTORY) { ran = true }
        assertTrue(ran)
        assertNull(dialog<ShowAdsOrSubscribeDialog>(activity))
    }

    @Test
    fun theFreeFamilyTrialIsRefusedWithoutTheStore() {
        TestApp.signIn(host, "trial@example.com")
        var closed = -1
        // On close the callback receives an int. Here, closing after a refused activation passes
        // 0.
        FreeFamilyDialog { closed = it }.show(host.supportFragmentManager, "dialog")
        TestApp.waitFor("the dialog") { dialog<FreeFamilyDialog>(host)?.view != null }
        val view = dialog<FreeFamilyDialog>(host)!!.requireView()
        // The activate button hides as soon as it is clicked, before any answer comes back. The
        // refusal then arrives as a toast, and the success section never shows.
        view.findViewById<View>(R.id.button_activate).performClick()
        assertEquals(View.GONE, view.findViewById<View>(R.id.button_activate).visibility)
        TestApp.waitFor("the answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("A trial can only be granted through the store, which can't be reached here", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, view.findViewById<View>(R.id.successSection).visibility)
        view.findViewById<View>(R.id.button_Close).performClick()
        assertEquals(0, closed)
    }

    @Test
    fun theSurveyWalksFourStepsAndIsSent() {
        TestApp.signIn(host, "survey@example.com")
        var refreshed = false
        // The test takes this callback as the sign that sending has finished.
        SurveyDialog { refreshed = true }.show(host.supportFragmentManager, "dialog")
        TestApp.waitFor("the survey") { dialog<SurveyDialog>(host)?.view != null }
        val view = dialog<SurveyDialog>(host)!!.requireView()
        val next = view.findViewById<View>(R.id.continue_btn)
        fun title() = view.findViewById<TextView>(R.id.title).text.toString()

        assertEquals("Question 1 of 4", title())
        // A two-letter purpose keeps continue disabled, and a longer one enables it.
        view.findViewById<EditText>(R.id.purpose_input).setText("ab")
        assertFalse(next.isEnabled)
        view.findViewById<EditText>(R.id.purpose_input).setText("family")
        next.performClick()
        assertEquals("Question 2 of 4", title())
        // Step 2 keeps continue disabled until a rating is given.
        assertFalse(next.isEnabled)
        view.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        next.performClick()
        assertEquals("Question 3 of 4", title())
        // The rating given in step 2 is still on the bar in step 3.
        assertEquals(4f, view.findViewById<RatingBar>(R.id.ratingBar).rating)
        view.findViewById<EditText>(R.id.wishes_input).setText("more zones")
        next.performClick()
        assertEquals("Question 4 of 4", title())
        // The last step hides continue, and the answer is given with the yes button.
        assertEquals(View.GONE, next.visibility)
        // Cleared first, so the true read afterwards can only come from sending the survey.
        TestApp.prefs(host).edit().putBoolean("HAVE_TO_UPDATE_ALL_ZONES_DATA", false).commit()
        view.findViewById<View>(R.id.yes_btn).performClick()

        TestApp.waitFor("sent") { refreshed }
        // After sending, the activated section shows, the zones are marked for a full update, and
        // the app's page is opened in the store app for a review.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.activated).visibility)
        assertTrue(TestApp.prefs(host).getBoolean("HAVE_TO_UPDATE_ALL_ZONES_DATA", false))
        val review = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, review.action)
        assertEquals("com.android.vending", review.`package`)
        assertEquals("https://play.google.com/store/apps/details?id=com.briralix", review.dataString)
    }

    @Test
    fun logsActivityListsTheStoredLocationsNewestFirst() {
        // Ends in the digits 123. Adding whole minutes keeps those last digits, and they appear at
        // the end of each line's time.
        val start = 1_700_000_000_123L
        storeLocation(host, MLocation(0, start, 52.0, 4.0, 12f, 0))
        storeLocation(host, MLocation(0, start + 60_000, 52.0, 4.0, 30f, 0))
        val logs = Robolectric.buildActivity(LogsActivity::class.java).setup().get()
        // Blank lines are dropped, so each stored location counts as exactly one line.
        fun lines() = logs.findViewById<TextView>(R.id.textView_logs).text.lines().filter { it.isNotBlank() }
        assertEquals(2, lines().size)
        // Newest first, numbered down from the total. The second location stored is line "2. ",
        // ending in the time's last digits, two tabs and its accuracy, 30.0.
        assertTrue(lines()[0], lines()[0].startsWith("2. ") && lines()[0].endsWith(":123 \t\t30.0"))
        assertTrue(lines()[1], lines()[1].startsWith("1. ") && lines()[1].endsWith("\t\t12.0"))

        storeLocation(host, MLocation(0, start + 120_000, 52.0, 4.0, 5f, 0))
        // A location stored after the screen opened appears once the refresh button reloads the
        // list, on top as number 3.
        logs.findViewById<View>(R.id.refresh_btn).performClick()
        assertEquals(3, lines().size)
        assertTrue(lines()[0], lines()[0].startsWith("3. ") && lines()[0].endsWith("\t\t5.0"))
    }
}
