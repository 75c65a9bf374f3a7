/*
 * Drives the app's background location pipeline on Robolectric shadows. The pipeline covers
 * activity-transition broadcasts, simulated GPS readings, the foreground services these start,
 * zone check-in on the server, and the pushes and notifications that follow. Each test signs users
 * in through TestApp, creates zones with the zones connector, and waits on the local ObjectBox
 * store or shadow state, because much of the work finishes on other threads. setUp clears the
 * process-wide MyLocationManager instance and grants permissions and location providers before
 * each test. Pure rule checks call processZonesToCheck, getListOfZonesToBeUpdated and
 * processLocation directly with hand-built inputs. The north and east helpers turn metre offsets
 * into coordinates around 52.52, 13.40.
 */
package com.briralix

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import com.briralix.broadcastReceivers.TransitionRecognitionActivityReceiver
import com.briralix.constants.RuntimeConstants
import com.briralix.fcm.MyFirebaseMessagingService
import com.briralix.managers.MyLocationManager
import com.briralix.models.MLatLng
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.providers.ZoneDetailsRequest
import com.briralix.objectbox.providers.getAllMinZonesFromBox
import com.briralix.objectbox.providers.updateAllData
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPermission.StateType
import com.briralix.retrofit.models.RfPermission.VisibilityType
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.services.ForegroundLocationFixService
import com.briralix.services.MainActivityLocationUpdatesService
import com.briralix.ui.contact.ContactInfoActivity
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.settings.SettingsActivity
import com.briralix.ui.joinZone.components.JoinInfo
import com.briralix.ui.zoneSettings.GenerateInvites
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import android.app.AlarmManager
import android.provider.Settings
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.getListOfZonesToBeUpdated
import com.briralix.managers.processLocation
import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.models.MPermission
import com.briralix.objectbox.providers.getAllLocations
import com.briralix.objectbox.providers.getAllLogs
import com.briralix.objectbox.providers.processZonesToCheck
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfUpdateKeyValueOfObject
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.services.ForegroundLocationUpdatesService
import com.briralix.ui.info.PhysicalInfoActivity
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import unnamed.ObjectBox
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Background location and zone detection and ZoneCheckingManager's rules. */
@RunWith(RobolectricTestRunner::class)
class LocationTest : AppTest() {
    /**
     * The Robolectric application of the current test; shadows of its system services control
     * location, notifications and alarms.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built on first use and then kept for the test; it serves as the context for sign-in and for
     * every request body.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * Looked up on each access through the host activity, so each call uses the connector as it
     * stands for the user signed in at that moment.
     */
    private val zones get() = RetrofitConnectors.getMZonesConnector(host)
    private val locationManager get() = app.getSystemService(LocationManager::class.java)

    @Before
    fun setUp() {
        TestApp.picasso()
        // MyLocationManager is one a process: drop the one made with an earlier test's application
        MyLocationManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Foreground, background and activity-recognition permissions are granted up front, so the
        // app's permission checks pass without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)
        // Location and both providers are switched on so settings checks start from the on state;
        // the test for switching location off turns it off itself.
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    /**
     * Creates a HOME radius zone centred at the given point for the signed-in user and returns the
     * zone id the server assigns.
     */
    private fun createZone(name: String, lat: Double, lng: Double, radius: Double): Long =
        TestApp.call(zones.create(RfPostDeviceObjectData(host, Zone(name, "", "${RuntimeConstants.BASE_URL}/files/$name.png", ZoneType.RADIUS, ZoneCategory.HOME)
            .apply { center = MLatLng(lat, lng); this.radius = radius }))).id

    private fun zoneDetails(zoneId: Long) = TestApp.call(zones.getZoneDetails(RfPostDeviceObjectData(host, ZoneDetailsRequest(zoneId))))

    /**
     * The wall-clock time is taken from the argument, while elapsedRealtimeNanos is always the
     * current monotonic clock. Tests can therefore space readings in time without moving the
     * system clock.
     */
    private fun simulate(lat: Double, lng: Double, accuracy: Float, time: Long) {
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; this.accuracy = accuracy; this.time = time
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    // What the activity recognition service hands the receiver the app registered
    private fun transition(activity: Int) = app.sendBroadcast(Intent(app, TransitionRecognitionActivityReceiver::class.java)
        .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT",
            ActivityTransitionResult(listOf(ActivityTransitionEvent(activity, ActivityTransition.ACTIVITY_TRANSITION_ENTER, 0)))))

    // The device of the signed-in user: its zones fetched and background tracking started as the app does
    private fun startTracking(zoneId: Long) {
        // The flag is set by updateAllData's callback. The wait also requires the zone to be
        // stored with state UNKNOWN, so tracking starts only once the zone is known and not yet
        // checked.
        var fetched = false
        updateAllData(app) { fetched = true }
        TestApp.waitFor("zones to check") { fetched && getAllMinZonesFromBox().any { it.id == zoneId && it.myPermissionState == "UNKNOWN" } }
        // With a null callback the settings check runs only for its effect of starting tracking;
        // no result is read.
        MyLocationManager.getInstance(app).checkLocationSettingAndPreferences(null)
    }

    /**
     * The action expected on the alarm that is scheduled again after the self-check alarm fires.
     */
    private val SETTINGS_CHECKER_ACTION = "com.briralix.SETTINGS_CHECKER_INTENT"

    /**
     * One degree of latitude is taken as 111,195 m, so north(100.0) is 52.52 + 0.000899.
     */
    private fun north(m: Double) = 52.52 + m / 111_195.0
    /**
     * At 52.52° a degree of longitude is about 111,195 × cos(52.52°) ≈ 67,672 m, so east(100.0)
     * moves 100 m along the parallel.
     */
    private fun east(m: Double) = 13.40 + m / 67_672.0
    /**
     * single() throws when the zone is missing or stored twice, which makes the surrounding wait
     * keep retrying rather than read a wrong state.
     */
    private fun minZoneState(zoneId: Long) = getAllMinZonesFromBox().single { it.id == zoneId }.myPermissionState

    // A signed-in user with one radius zone of 150 m around (52.52, 13.40)
    private fun userWithZone(email: String): Long {
        TestApp.signInWithPicture(host, email, email.substringBefore('@'))
        return createZone("Home", 52.52, 13.40, 150.0)
    }

    /**
     * Ann creates the zone and an invite code, Bob joins with it and has tracking started, and
     * then his simulated readings must check him in and notify Ann.
     */
    @Test
    fun aLocationInsideAZoneChecksTheUserInAndTheOtherMemberIsNotified() {
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        val zoneId = createZone("Home", 52.52, 13.40, 150.0)
        // A "share_link" invite built from Ann's permission id returns exactly one invite, and its
        // secret is the code Bob joins with.
        val code = TestApp.call(zones.generateInvites(RfPostDeviceObjectData(host,
            GenerateInvites("share_link", zoneDetails(zoneId).myPermission.id, emptyList())))).single().secret
        TestApp.signInWithPicture(host, "bob@example.com", "Bob")
        TestApp.call(zones.join(RfPostDeviceObjectData(host, JoinInfo(code, true, false, VisibilityType.ALL))))
        startTracking(zoneId)

        // Bob arrives and stands still
        val now = System.currentTimeMillis()
        // A STILL transition comes before the first reading, so the reading arrives while the user
        // is detected as standing still.
        transition(DetectedActivity.STILL)
        // About 11 m north and 7 m east of the centre with ±12 m accuracy, well inside the 150 m
        // radius.
        simulate(52.5201, 13.4001, 12f, now)
        // The reading makes the app start a service; peek leaves it queued, and the next line
        // takes it off the queue.
        TestApp.waitFor("the fix service") { shadowOf(app).peekNextStartedService() != null }
        val fix = shadowOf(app).nextStartedService
        assertEquals(ForegroundLocationFixService::class.java.name, fix.component!!.className)
        // Robolectric does not run started services on its own, so the service is built with the
        // app's own intent and given its start command.
        Robolectric.buildService(ForegroundLocationFixService::class.java, fix).create().startCommand(0, 1)
        // Two more readings 15 s and 25 s after the first, both inside the zone and sharper than
        // or equal to the first.
        simulate(52.5202, 13.4002, 8f, now + 15_000)
        simulate(52.5201, 13.4001, 10f, now + 25_000)
        // Advancing the main looper by 30 s runs any delayed work posted for the readings above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        TestApp.waitFor("the check-in") { getAllMinZonesFromBox().single { it.id == zoneId }.myPermissionState == "IN" }

        TestApp.signIn(host, "ann@example.com", null)
        // Read back as Ann from the server, so the state asserted below is Bob's state as the
        // server keeps it.
        val bob = zoneDetails(zoneId).permissions.single { it.publicUser.name == "Bob" }
        assertEquals(StateType.IN, bob.state)
        // the push the server sends Ann about it
        TestApp.workManager()
        // The push is built by hand with the app's sender id, and its timestamp is taken from the
        // server's state change.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("google.c.sender.id", RuntimeConstants.FCM_SENDER_ID)
            putString("type", "CHECK_IN_OUT")
            putString("data", """{"zoneId":$zoneId,"zoneName":"Home","userName":"Bob","userId":${bob.publicUser.id},"inZone":true}""")
            putString("timestamp", bob.stateTimestamp.toString())
        }))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        TestApp.waitFor("Ann's notification") { notifications.allNotifications.any { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Bob" } }
        val notification = notifications.allNotifications.single { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Bob" }
        assertEquals("Entered the zone \"Home\"", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        // The notification's content intent is unwrapped to the Intent it was built from, so its
        // target can be checked and launched.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ContactsInZoneActivity::class.java.name, tap.component!!.className)
        val zone = Robolectric.buildActivity(ContactsInZoneActivity::class.java, tap).setup().get()
        TestApp.waitFor("the zone screen") { zone.findViewById<TextView>(R.id.textView_titleZoneDetails).text.toString() == "Home" }
    }

    @Test
    fun zoneRulesForRadiusAndPolygonZones() {
        // Each zone has a 100 m radius or the given polygon, serialised with Gson, and a
        // permission id of ten times the zone id. fit sets isFitToBilling.
        fun zone(id: Long, state: StateType, fit: Boolean = true, polygon: List<LatLng>? = null) = RfZoneDetails().apply {
            zone = Zone(id, "Z$id", "", "", if (polygon == null) "RADIUS" else "POLYGON", "HOME", 52.52, 13.40, 100.0,
                polygon?.let { Gson().toJson(it) } ?: "", 0)
            myPermission = RfPermission().apply { this.id = id * 10; visibility = VisibilityType.ALL; this.state = state }
            isFitToBilling = fit
        }
        // A 200 m by 200 m square centred on the radius centre, so both shapes reach 100 m north
        // of it.
        val square = listOf(LatLng(north(-100.0), east(-100.0)), LatLng(north(-100.0), east(100.0)),
            LatLng(north(100.0), east(100.0)), LatLng(north(100.0), east(-100.0)))
        // Seven zones cover IN, OUT and UNKNOWN states for each shape, plus one OUT radius zone
        // that does not fit billing.
        processZonesToCheck(app, listOf(zone(1, StateType.IN), zone(2, StateType.OUT), zone(3, StateType.UNKNOWN), zone(4, StateType.OUT, fit = false),
            zone(5, StateType.IN, polygon = square), zone(6, StateType.OUT, polygon = square), zone(7, StateType.UNKNOWN, polygon = square)))
        // Each call builds one reading the given metres north of the centre and returns the zones
        // whose state would change, as id and new in-zone flag pairs.
        fun updates(metresNorth: Double, accuracy: Float) =
            getListOfZonesToBeUpdated(MLocation(0, System.currentTimeMillis(), north(metresNorth), 13.40, accuracy, 0)).map { it.zoneId to it.inZone }

        // 120 m from the radius centre, 10 m off the square, ±30 m: every zone keeps its state (an IN zone needs to be surely left, an OUT one surely entered)
        assertEquals(emptyList<Pair<Long, Boolean>>(), updates(110.0, 30f))
        // inside both: OUT and UNKNOWN zones are entered; a zone that doesn't fit the billing plan is never checked
        assertEquals(listOf(2L to true, 3L to true, 6L to true, 7L to true), updates(0.0, 30f))
        // surely outside both: the IN zones are left
        assertEquals(listOf(1L to false, 5L to false), updates(200.0, 30f))
    }

    @Test
    fun locationsNeedASignedInUserAndNoImpossibleJump() {
        val start = System.currentTimeMillis()
        // No user is signed in yet, so the same reading that is accepted below is refused here.
        assertFalse(processLocation(app, MLocation(0, start, 52.52, 13.40, 10f, 0)))
        TestApp.signIn(host, "walker@example.com")
        assertTrue(processLocation(app, MLocation(0, start, 52.52, 13.40, 10f, 0)))
        // 5 km in a minute (300 km/h) is taken for a wrong fix, four times in a row; the fifth is believed
        val jumps = (1..5).map { processLocation(app, MLocation(0, start + 60_000, north(5000.0), 13.40, 10f, 0)) }
        // The four readings at 60 s are each taken for impossible jumps; the fifth identical one
        // is accepted.
        assertEquals(listOf(false, false, false, false, true), jumps)
        // Two saved locations: the first reading and the accepted fifth jump.
        assertEquals(2, getAllLocations().size)
        // within ten seconds only a sharper fix is taken; a fix older than the saved one never is
        assertFalse(processLocation(app, MLocation(0, start + 65_000, north(5000.0), 13.40, 50f, 0)))
        // Six seconds after it, with 5 m accuracy, sharper than the saved 10 m, so it is taken.
        assertTrue(processLocation(app, MLocation(0, start + 66_000, north(5000.0), 13.40, 5f, 0)))
        // Timestamped 30 s, which is before the saved reading at 66 s.
        assertFalse(processLocation(app, MLocation(0, start + 30_000, north(5000.0), 13.40, 5f, 0)))
    }

    @Test
    fun zonesHiddenFromEverybodyAreNotTracked() {
        val zoneId = userWithZone("hidden@example.com")
        // Sets the user's own visibility in the zone to NOBODY on the server, before zones are
        // fetched into the local store.
        TestApp.call(zones.editPermission(RfUpdateKeyValueOfObject(zoneDetails(zoneId).myPermission.id, "visibility", VisibilityType.NOBODY, host)))
        var fetched = false
        updateAllData(app) { fetched = true }
        TestApp.waitFor("zones") { fetched }
        var result: LocationSettingsResult? = null
        // The callback runs before the next line here, and NO_NEED is reported because no zone
        // needs tracking.
        MyLocationManager.getInstance(app).checkLocationSettingAndPreferences({ result = it })
        assertEquals(LocationSettingsResult.NO_NEED, result)
        simulate(52.52, 13.40, 10f, System.currentTimeMillis())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, getAllLocations().size)
        // The hidden zone is not stored locally at all, so nothing remains to be checked.
        assertEquals(0, getAllMinZonesFromBox().size)
    }

    @Test
    fun movingNearAZoneStartsFrequentTracking() {
        // The user is 600 m north of the zone when walking starts, so the app starts the service
        // that follows the location closely.
        val zoneId = userWithZone("runner@example.com")
        startTracking(zoneId)
        transition(DetectedActivity.WALKING)
        val now = System.currentTimeMillis()
        simulate(north(600.0), 13.40, 10f, now)
        TestApp.waitFor("the tracking service") { shadowOf(app).peekNextStartedService() != null }
        val start = shadowOf(app).nextStartedService
        assertEquals(ForegroundLocationUpdatesService::class.java.name, start.component!!.className)
        // The controller is kept so the same service instance can later receive the stop action's
        // intent.
        val controller = Robolectric.buildService(ForegroundLocationUpdatesService::class.java, start).create().startCommand(0, 1)
        // The service's notification is found under this id.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(122225678)
        assertEquals("We are updating your location while you are walking! Tap for more information.",
            notification.extras.getString(NotificationCompat.EXTRA_TITLE))

        // 20 m north of the centre, inside the 150 m zone, 20 s after the first reading.
        simulate(north(20.0), 13.40, 10f, now + 20_000)
        TestApp.waitFor("the check-in") { minZoneState(zoneId) == "IN" }
        assertEquals(StateType.IN, zoneDetails(zoneId).myPermission.state)

        // The second action of the notification opens the screen that explains tracking; its
        // button leads to the app's notification settings.
        val details = shadowOf(notification.actions[1].actionIntent).savedIntent
        assertEquals(PhysicalInfoActivity::class.java.name, details.component!!.className)
        Robolectric.buildActivity(PhysicalInfoActivity::class.java, details).setup().get()
            .findViewById<android.view.View>(R.id.open_notification_settings).performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // "I am not moving" stops it
        controller.withIntent(shadowOf(notification.actions[0].actionIntent).savedIntent).startCommand(0, 2)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun theOpenMainScreenFollowsTheLiveLocation() {
        val zoneId = userWithZone("live@example.com")
        startTracking(zoneId)
        // With the main screen open, readings go to MainActivityLocationUpdatesService, which
        // broadcasts them to the screen.
        TestApp.launchMain()
        simulate(north(20.0), 13.40, 10f, System.currentTimeMillis())
        // sent to this app alone
        TestApp.waitFor("the map dot") { shadowOf(app).broadcastIntents.any { it.action == "LOCATION_UPDATE_MAIN_INTENT" && it.`package` == app.packageName } }
        TestApp.waitFor("the check-in") { minZoneState(zoneId) == "IN" }
        // the service's worker thread ends with the service
        fun workers() = Thread.getAllStackTraces().keys.count { it.name == "MainActivityLocationUpdatesService" && it.isAlive }
        // Worker threads are counted by name before this service is created, so threads left from
        // earlier services do not affect the check.
        val before = workers()
        Robolectric.buildService(MainActivityLocationUpdatesService::class.java).create().destroy()
        TestApp.waitFor("the worker ends") { workers() == before }
    }

    // Maren, signed in on this device, opens her zone's members and Hugo's contact screen: each shows what the server says of Hugo's device.
    private fun marenSeesHugo(zoneId: Long, hugoId: Long, state: LocationSettingsResult) {
        // Signs in as Maren without a picture; the test ends by switching back to Hugo at the end
        // of this helper.
        TestApp.signIn(host, "maren@example.com", null)
        assertEquals(state, zoneDetails(zoneId).permissions.single { it.publicUser.id == hugoId }.locationSettings)
        val members = Robolectric.buildActivity(ContactsInZoneActivity::class.java, Intent(app, ContactsInZoneActivity::class.java).putExtra("zone_id", zoneId)).setup().get()
        TestApp.waitFor("members") { members.zoneContactAdapter.count == 2 }
        // Finds Hugo's position among the two members and builds his row view, with the list as
        // its parent.
        val row = (0 until 2).first { members.zoneContactAdapter.getItem(it)!!.publicUser.id == hugoId }
            .let { members.zoneContactAdapter.getView(it, null, members.findViewById(R.id.contacts_zone)) }
        // The image container gets a background exactly when Hugo's location state is anything but
        // OK.
        assertEquals(state != LocationSettingsResult.OK, row.findViewById<View>(R.id.contact_image_container).background != null)
        val contact = Robolectric.buildActivity(ContactInfoActivity::class.java, Intent(app, ContactInfoActivity::class.java).putExtra("contact_id", hugoId)).setup().get()
        // The contact screen loads asynchronously; the overlay going away marks that its data has
        // arrived.
        TestApp.waitFor("contact") { contact.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        assertEquals(if (state == LocationSettingsResult.OK) View.GONE else View.VISIBLE, contact.findViewById<View>(R.id.location_switched_off_layout).visibility)
        // Signs Hugo back in so the test can continue changing his device's settings.
        TestApp.signIn(host, "hugo@example.com", null)
    }

    @Test
    fun switchingLocationOffShowsAPromptUntilItIsBackOnAndTheOtherMembersSeeIt() {
        TestApp.signInWithPicture(host, "maren@example.com", "Maren")
        val zoneId = createZone("Home", 52.52, 13.40, 150.0)
        // Maren creates the zone and its share code; Hugo then signs in and joins with that code.
        val code = TestApp.shareCode(host, zoneId)
        val me = TestApp.signInWithPicture(host, "hugo@example.com", "Hugo")
        TestApp.joinByCode(host, code)
        var fetched = false
        updateAllData(app) { fetched = true }
        TestApp.waitFor("zones") { fetched }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // Location is switched off on the shadow, and the change broadcast is sent by hand as the
        // system would send it.
        shadowOf(locationManager).setLocationEnabled(false)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        // The prompt notification uses id -2, and its tap opens the system location settings.
        TestApp.waitFor("the prompt") { notifications.getNotification(-2) != null }
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(notifications.getNotification(-2).contentIntent).savedIntent.action)
        // Each of Hugo's locally stored permissions records the off state, which the app then
        // reports to the server.
        val mine = ObjectBox.boxStore.boxFor(MPermission::class.java).all.filter { it.userId == me }
        assertTrue(mine.isNotEmpty() && mine.all { it.locationSettings == "ANDROID_SETTINGS_OFF" })
        TestApp.settle()
        marenSeesHugo(zoneId, me, LocationSettingsResult.ANDROID_SETTINGS_OFF)

        shadowOf(locationManager).setLocationEnabled(true)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        // Switching location back on removes the prompt, and the state reported to Maren returns
        // to OK.
        TestApp.waitFor("the prompt to go") { notifications.getNotification(-2) == null }
        TestApp.settle()
        marenSeesHugo(zoneId, me, LocationSettingsResult.OK)

        // Hugo pauses sharing in the settings.
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get().findViewById<View>(R.id.switch_global_sharing).performClick()
        // Pausing sharing in the app's settings is reported as APP_SETTINGS_OFF, which is distinct
        // from the system location being off.
        TestApp.settle()
        marenSeesHugo(zoneId, me, LocationSettingsResult.APP_SETTINGS_OFF)
    }

    @Test
    fun theSelfCheckAlarmRestartsTrackingAndComesBack() {
        val zoneId = userWithZone("alarm@example.com")
        var fetched = false
        updateAllData(app) { fetched = true }
        // The wait also requires a stored zone, because tracking after the alarm depends on there
        // being zones to check.
        TestApp.waitFor("zones") { fetched && getAllMinZonesFromBox().isNotEmpty() }
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // set when the app started: 15 minutes ahead
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The delay is measured from the current elapsed time, and a one-minute window allows for
        // time spent since the alarm was set.
        assertTrue(alarm.triggerAtTime - SystemClock.elapsedRealtime() in 14 * 60_000L..15 * 60_000L)
        alarms.fireAlarm(alarm)
        // Firing removes the alarm; a new one appears only after the check has run, and that one
        // is asserted below.
        assertEquals(0, alarms.scheduledAlarms.size)
        TestApp.waitFor("the check") { getAllLogs("SETTINGS_WORKER").isNotEmpty() }
        // The check writes one log entry under SETTINGS_WORKER with the settings state as JSON.
        assertEquals("{\"locationSettings\":\"OK\"}", getAllLogs("SETTINGS_WORKER").single().message)
        assertEquals(SETTINGS_CHECKER_ACTION, shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent.action)
        // tracking runs again
        simulate(north(20.0), 13.40, 10f, System.currentTimeMillis())
        TestApp.waitFor("the location") { getAllLocations().isNotEmpty() }
        // The reading after the alarm is stored, and the user's single zone is still the one being
        // checked.
        assertEquals(zoneId, getAllMinZonesFromBox().single().id)
    }
}
