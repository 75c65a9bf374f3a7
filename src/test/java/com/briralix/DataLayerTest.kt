/*
 * Checks, under Robolectric, how MyCallback sorts each kind of server answer into success, error,
 * internet error or logout, and how the ObjectBox providers store zones from the server and cap
 * stored locations. Each server test signs a user in through TestApp, enqueues a call through a
 * RetrofitConnectors connector and waits until the callback has recorded its outcome. The callback
 * test shares one list of error-listener hits across all its calls, so its running counts hold
 * only in the order written. It also stops BackendServer partway through and resets before the
 * calls that follow.
 */
package com.briralix

import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import com.briralix.listeners.SimpleOnErrorListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.models.MZone
import com.briralix.objectbox.providers.MAX_TEMP_ENTRIES
import com.briralix.objectbox.providers.getAllLocations
import com.briralix.objectbox.providers.getAllZonesViaBox
import com.briralix.objectbox.providers.storeLocation
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.retrofit.models.RfZoneInviteDetails
import com.briralix.retrofit.models.user.RfLoggedInUserAndStatus
import com.briralix.retrofit.models.user.RfLoggedInUserAndStatusAndDevice
import com.briralix.retrofit.models.user.RfLoginOrRegisterDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ObjectBox

/** The data layer: MyCallback's routing of the server's answers, and the ObjectBox providers. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest : AppTest() {
    /**
     * Built fresh before each test; every MyCallback here takes it as its context, and the logout
     * case checks which activity it starts.
     */
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /**
     * Keeps the last outcome as a short string and the decoded answer, so one assertion tells
     * which path MyCallback took. Every override except onSuccess calls super first, so the base
     * handling of that path still runs. The listener only adds "listener" to the shared list,
     * which lets the test count how often MyCallback reported an error.
     */
    private inner class Recorder<T>(errors: MutableList<String>) : MyCallback<T>(activity, SimpleOnErrorListener { errors.add("listener") }) {
        var result: String? = null
        var answer: T? = null
        override fun onSuccess(t: T) { answer = t; result = "success" }
        // The answer's code becomes part of the string, for example "error INVALID_ID_TOKEN", so
        // the assertion checks the path and the code together.
        override fun onError(serverAnswer: RfServerAnswer<Any>) { super.onError(serverAnswer); result = "error ${serverAnswer.code}" }
        override fun onInternetError(t: Throwable) { super.onInternetError(t); result = "internet" }
        override fun onLoggedOut() { super.onLoggedOut(); result = "logged out" }
    }

    @Test
    fun myCallbackRoutesEachKindOfAnswer() {
        TestApp.signIn(activity, "callback@example.com")
        val errors = mutableListOf<String>()
        val identities = RetrofitConnectors.getMIdentitiesConnector(activity)

        val status = Recorder<RfServerAnswer<RfLoggedInUserAndStatus>>(errors)
        identities.getDeviceUserAndStatus(RfPostDeviceData(activity)).enqueue(status)
        // enqueue returns at once, so the test holds here until the callback has set result.
        TestApp.waitFor("success") { status.result != null }
        assertEquals("success", status.result)
        assertTrue(status.answer!!.data.isAuthenticated)

        // The invite code is unknown to the server, yet the answer arrives through onSuccess with
        // isWarning set and its code readable, and the listener is not called.
        val warning = Recorder<RfServerAnswer<RfZoneInviteDetails>>(errors)
        RetrofitConnectors.getMZonesConnector(activity).getInviteDetails(RfPostDeviceObjectData(activity, "NOCODE")).enqueue(warning)
        TestApp.waitFor("warning") { warning.result != null }
        assertEquals("success", warning.result)
        assertTrue(warning.answer!!.isWarning)
        assertEquals("INVITE_NOT_FOUND", warning.answer!!.code)

        val error = Recorder<RfServerAnswer<RfLoggedInUserAndStatusAndDevice>>(errors)
        // The server refuses a forged token: onError runs, and this is the first and only listener
        // hit so far.
        identities.loginOrRegisterDeviceViaFirebaseUser(RfLoginOrRegisterDevice(activity, "forged")).enqueue(error)
        TestApp.waitFor("error") { error.result != null }
        assertEquals("error INVALID_ID_TOKEN", error.result)
        assertEquals(listOf("listener"), errors)

        // With the server down, the call fails before any answer comes back; onInternetError runs
        // and the listener is hit a second time.
        BackendServer.stop()
        val offline = Recorder<RfServerAnswer<RfLoggedInUserAndStatus>>(errors)
        identities.getDeviceUserAndStatus(RfPostDeviceData(activity)).enqueue(offline)
        TestApp.waitFor("no connection") { offline.result != null }
        assertEquals("internet", offline.result)
        assertEquals(2, errors.size)
        // The next calls expect answers from the server again, so they come only after this reset.
        TestApp.reset()

        // a refusal of a call sent without the session (before sign-in) ends none: an error only
        val early = Recorder<RfServerAnswer<RfLoggedInUserAndStatus>>(errors)
        // With no context, the data carries no session. This LOGGED_OUT comes to onError rather
        // than onLoggedOut, and it is the third listener hit.
        identities.getDeviceUserAndStatus(RfPostDeviceData(null)).enqueue(early)
        TestApp.waitFor("refused") { early.result != null }
        assertEquals("error LOGGED_OUT", early.result)
        assertEquals(3, errors.size)

        // the server no longer knows the device: the session is cleared and the app starts over
        val loggedOut = Recorder<RfServerAnswer<RfLoggedInUserAndStatus>>(errors)
        // Here onLoggedOut runs instead: the stored ACCESS_TOKEN is gone and SplashActivity is the
        // next activity started, but the error count stays at three.
        identities.getDeviceUserAndStatus(RfPostDeviceData(activity)).enqueue(loggedOut)
        TestApp.waitFor("logged out") { loggedOut.result != null }
        assertEquals("logged out", loggedOut.result)
        assertNull(TestApp.prefs(activity).getString("ACCESS_TOKEN", null))
        assertEquals(SplashActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component!!.className)
        assertEquals(3, errors.size)
    }

    @Test
    fun zonesOfTheServerAreStoredInObjectBox() {
        TestApp.signIn(activity, "zones@example.com")
        var created: Zone? = null
        val zone = Zone("Home", "", "", ZoneType.RADIUS, ZoneCategory.HOME).apply { radius = 150.0 }
        RetrofitConnectors.getMZonesConnector(activity).create(RfPostDeviceObjectData(activity, zone))
            .enqueue(object : MyCallback<RfServerAnswer<Zone>>(activity) {
                override fun onSuccess(t: RfServerAnswer<Zone>) { created = t.data }
            })
        TestApp.waitFor("zone created") { created != null }

        var zones: List<RfZoneDetails>? = null
        // The zone exists only on the server at this point; this call has to bring it into the
        // local box before the listener gets the list.
        getAllZonesViaBox(activity, SimpleResultListener { zones = it }, true)
        TestApp.waitFor("zones") { zones != null }
        assertEquals(listOf("Home"), zones!!.map { it.zone.name })
        // The MZone is looked up by the id the server gave, so the local row keeps that id
        // together with the name and the radius set before the create.
        val stored = ObjectBox.boxStore.boxFor(MZone::class.java)[created!!.id]
        assertEquals("Home", stored.name)
        assertEquals(150.0, stored.radius, 0.0)
        // Creating the one zone is also counted in the preferences.
        assertEquals(1, TestApp.prefs(activity).getInt("TOTAL_CREATED_ZONES", 0))
    }

    @Test
    fun storedLocationsAreCappedByDroppingTheOldest() {
        // Stores one entry past the cap, with timestamps from 1 up to MAX_TEMP_ENTRIES + 1; a null
        // context is enough for storeLocation.
        for (i in 1..MAX_TEMP_ENTRIES + 1) storeLocation(null, MLocation(0, i.toLong(), 52.0, 13.0, 10f, 0))
        val locations = getAllLocations()
        // Overflow drops a whole batch, not one entry: of MAX_TEMP_ENTRIES + 1 entries,
        // MAX_TEMP_ENTRIES - 99 remain. So the 100 oldest, timestamps 1 to 100, are gone, and 101
        // is the oldest one left.
        assertEquals(MAX_TEMP_ENTRIES - 99, locations.size)
        assertEquals(101L, locations.minOf { it.timestamp })
    }
}
