/*
 * Tests the main screen with Robolectric: the first-zone hint, the list of my zones with its
 * refresh and paging, and the main map. Server state is set up directly through the zones Retrofit
 * connector (create, invite, join, check in) while switching the signed-in user. The app is then
 * started from SplashActivity, so routing reaches MainScreenActivity the normal way. Loads finish
 * asynchronously, so every check polls with TestApp.waitFor. Several helpers use reflection on
 * private fields (the swipe listener, the circles and polygons drawn on the map, the location
 * manager instance), so they depend on those field names.
 */
package com.briralix

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.briralix.dialogs.LocationPermissionDialog
import com.briralix.managers.ZoneCheckInState
import com.briralix.models.MLatLng
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.ui.joinZone.components.JoinInfo
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.zoneSettings.GenerateInvites
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

/** The main screen: first-use hint, my zones list, main map. */
@RunWith(RobolectricTestRunner::class)
class ZonesTest : AppTest() {
    /**
     * These are getters, not stored values, so each access reads the current application and
     * builds a new connector.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val zones get() = RetrofitConnectors.getMZonesConnector(app)

    @Before
    fun setUp() {
        RuntimeEnvironment.setQualifiers("h1200dp") // a tall phone, so the list shows several rows under the map
    }

    /**
     * Signs in through a throwaway host activity; the returned user is later passed as a contact
     * to invite.
     */
    private fun signIn(email: String, name: String) =
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), email, name)

    /**
     * Waits until the splash screen finishes routing, then launches the activity it started, so
     * the main screen gets the same intent a normal start gives it.
     */
    private fun mainScreen(): MainScreenActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.waitFor("routing") { splash.isFinishing }
        return TestApp.launchMain(shadowOf(splash).nextStartedActivity)
    }

    /**
     * Creates a zone on the server as the current user. Without polygon it is a RADIUS zone with
     * radius 100.0 around the center; with one it is a POLYGON whose corners are stored as Gson
     * JSON, and the radius is set anyway. The picture points at /files/<name>.png on BASE_URL.
     */
    private fun createZone(name: String, lat: Double, lng: Double, polygon: List<LatLng>? = null) = TestApp.call(zones.create(RfPostDeviceObjectData(app,
        Zone(name, "", "${com.briralix.constants.RuntimeConstants.BASE_URL}/files/$name.png", if (polygon == null) ZoneType.RADIUS else ZoneType.POLYGON, ZoneCategory.HOME)
            .apply { center = MLatLng(lat, lng); radius = 100.0; polygonAsString = polygon?.let { Gson().toJson(it) } })))

    /**
     * Finds the current user's permission from the full zone list; first throws if that user has
     * no permission in the zone, for example when called as the wrong user.
     */
    private fun myPermission(zoneId: Long) = TestApp.call(zones.getAll(com.briralix.retrofit.models.RfPostDeviceData(app))).zones.first { it.zone.id == zoneId }.myPermission

    /**
     * Reports the current user as inside the zone at the present time, which feeds the "from …
     * till now" text and the green map fill checked later.
     */
    private fun checkIn(zoneId: Long) = TestApp.call(zones.checkInOut(RfPostDeviceObjectData(app,
        listOf(ZoneCheckInState(zoneId, myPermission(zoneId).id, true, System.currentTimeMillis())))))

    private fun list(main: MainScreenActivity) = main.findViewById<RecyclerView>(R.id.list)

    /**
     * Scans only attached children, so a row scrolled off screen is not found; the tall qualifier
     * from setUp keeps the checked rows on screen. It is null until the row is bound, and waitFor
     * relies on that.
     */
    private fun row(main: MainScreenActivity, name: String): View? = list(main).let { l ->
        (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.zone_name).text == name }
    }

    /**
     * Calls the layout's private mListener directly, which runs the screen's refresh handler
     * without simulating a swipe gesture.
     */
    private fun pullToRefresh(main: MainScreenActivity) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(main.findViewById(R.id.zones_swipe_container)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * Searches the window's view tree depth-first for the tap-target prompt; null means no hint is
     * showing.
     */
    private fun prompt(main: MainScreenActivity): MaterialTapTargetPrompt.PromptView? {
        fun find(v: View): MaterialTapTargetPrompt.PromptView? = when (v) {
            is MaterialTapTargetPrompt.PromptView -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(main.window.decorView)
    }

    @Test
    fun firstZoneHintPointsAtTheFabOnlyWhileThereAreNoZones() {
        // A new user has no zones, so the hint points at creating the first zone.
        signIn("hint@example.com", "Hana")
        val main = mainScreen()
        TestApp.waitFor("hint") { prompt(main) != null }
        assertEquals(main.getString(R.string.create_your_first_zone), prompt(main)!!.promptOptions.primaryText)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.create_first_zone_text).visibility)

        // The screen does not see a zone created on the server until the list reloads, hence the
        // pull to refresh.
        createZone("Home", 52.0, 4.0)
        pullToRefresh(main)
        TestApp.waitFor("zone") { row(main, "Home") != null }
        assertEquals(View.GONE, main.findViewById<View>(R.id.create_first_zone_text).visibility)
        // A second main screen, started while a zone exists, must show no hint at all.
        val again = mainScreen()
        TestApp.waitFor("zone") { row(again, "Home") != null }
        assertNull(prompt(again))
    }

    @Test
    fun myZonesShowStateUnreadMessagesInvitesAndPages() {
        val bob = signIn("bob@example.com", "Bob")
        val bobsZone = createZone("Bobs club", 50.0, 5.0)
        val zoe = signIn("zoe@example.com", "Zoe")
        val office = createZone("Office", 52.0, 4.0)
        createZone("Gym", 52.1, 4.1)
        // The office share link is made as its creator; single() fails unless exactly one invite
        // comes back.
        val link = TestApp.call(zones.generateInvites(RfPostDeviceObjectData(app, GenerateInvites("share_link", myPermission(office.id).id, emptyList())))).single()
        // Checked in at the office only, so the office row shows the in-zone time and the gym row
        // shows not seen.
        checkIn(office.id)
        signIn("bob@example.com", "Bob")
        TestApp.call(zones.join(RfPostDeviceObjectData(app, JoinInfo(link.secret, true, false, RfPermission.VisibilityType.ALL))))
        // Back as the first user, a contact invite to their own zone gives the pending invite card
        // and badge checked below.
        TestApp.call(zones.generateInvites(RfPostDeviceObjectData(app, GenerateInvites("contacts", myPermission(bobsZone.id).id, listOf(zoe)))))
        signIn("zoe@example.com", "Zoe")

        val main = mainScreen()
        TestApp.waitFor("zones") { row(main, "Office") != null && row(main, "Gym") != null }
        val officeRow = row(main, "Office")!!
        // Only the text before the format placeholder is compared, because the time filled in
        // varies.
        assertTrue(officeRow.findViewById<TextView>(R.id.in_zone_info).text.startsWith(main.getString(R.string.from_x_till_now).substringBefore("%")))
        assertEquals("1", officeRow.findViewById<TextView>(R.id.new_messages_indicator).text.toString())
        assertEquals(main.getString(R.string.not_seen_in_this_zone), row(main, "Gym")!!.findViewById<TextView>(R.id.in_zone_info).text.toString())
        assertEquals(View.GONE, row(main, "Gym")!!.findViewById<View>(R.id.new_messages_indicator).visibility)
        // A free user would see an ad row, but the ad stand-in delivers none: only the two zones.
        assertEquals(2, list(main).adapter!!.itemCount)
        // Bob's invite: a card above the list and the badge on the zones tab (set when the loaded data reaches the screen).
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.viewPagerNewZones).visibility)
        assertEquals(1, main.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.badge!!.number)

        // The location grant (request 4) has the main screen ask its pages to reload: a zone made elsewhere shows.
        createZone("Park", 51.0, 4.0)
        // Granted on the shadow application first, so permission checks made while handling the
        // result see it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        main.onRequestPermissionsResult(4, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        TestApp.waitFor("reload") { row(main, "Park") != null }

        // Pull to refresh reloads too; a full page (50) pages on at the bottom.
        repeat(48) { createZone("Zone $it", 40.0, 3.0) }
        // Office, gym and park plus these 48 make 51 zones, so one refresh loads exactly one full
        // page of 50.
        pullToRefresh(main)
        TestApp.waitFor("refresh") { list(main).adapter!!.itemCount == 50 }
        // a page that fails to load is asked for again at the next visit of the bottom
        TestApp.offline { list(main).scrollToPosition(49) }
        // After the failed page load the loading view must be hidden again.
        assertEquals(View.GONE, main.findViewById<View>(R.id.loading_view).visibility)
        // Visiting the bottom again asks for the page again, and the 51st zone arrives.
        TestApp.scrollThrough(list(main), 49)
        TestApp.waitFor("next page") { list(main).adapter!!.itemCount == 51 }
    }

    @Test
    fun mainMapDrawsMyZonesHighlightsTheSelectedOneAndShowsMyPosition() {
        signIn("map@example.com", "Mia")
        val office = createZone("Office", 52.0, 4.0)
        // Park is a small square around 52.01,4.01, close to the office circle.
        createZone("Park", 52.01, 4.01, listOf(LatLng(52.009, 4.009), LatLng(52.009, 4.011), LatLng(52.011, 4.011), LatLng(52.011, 4.009)))
        // Only the office is checked in, so it gets the in-zone fill while Park keeps the out
        // colors.
        checkIn(office.id)
        // MyLocationManager is one a process: drop the one made with an earlier test's application
        com.briralix.managers.MyLocationManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The GPS fix at 52.02,4.02 lies apart from both zones, so the position dot can be told
        // apart from the zone shapes.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.02; longitude = 4.02; time = System.currentTimeMillis() })

        val main = mainScreen()
        // Without the location permission, "my location" asks for it in a dialog over the main screen.
        main.findViewById<View>(R.id.my_location).performClick()
        TestApp.waitFor("permission dialog") { main.supportFragmentManager.findFragmentByTag("dialog") is LocationPermissionDialog }
        (main.supportFragmentManager.findFragmentByTag("dialog") as LocationPermissionDialog).dismiss()
        // The permissions are granted only after the dialog is dismissed, so the later my-location
        // tap can go straight to the device position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val mapView = main.supportFragmentManager.findFragmentById(R.id.fragment_map_container_view)!!
        var map: GoogleMap? = null
        (mapView.childFragmentManager.findFragmentById(R.id.gMap) as SupportMapFragment).getMapAsync { map = it }
        // The zone circle is found by radius 100.0 because the map may also hold the position
        // dot's circle.
        TestApp.waitFor("zones on the map") { map != null && map!!.polygons().size == 1 && map!!.circles().any { it.radius == 100.0 } }
        val zoneCircle = map!!.circles().single { it.radius == 100.0 }
        assertEquals(LatLng(52.0, 4.0), zoneCircle.center)
        assertEquals(android.graphics.Color.parseColor("#335bffb1"), zoneCircle.fillColor) // I'm in the office: green
        assertEquals(main.getColor(R.color.zoneOnMapOutFill), map!!.polygons().single().fillColor)
        assertEquals(main.getColor(R.color.zoneOnMapOutStroke), map!!.polygons().single().strokeColor)

        // Picking Park in the list highlights its outline and flies there.
        TestApp.waitFor("rows") { row(main, "Park") != null }
        row(main, "Park")!!.findViewById<View>(R.id.zone_container).performClick()
        // Selecting Park changes its stroke to the selected color.
        TestApp.waitFor("highlight") { map!!.polygons().single().strokeColor == main.getColor(R.color.zoneOnMapOutStrokeSelected) }
        // The camera now points at Park's center latitude, compared with a tolerance.
        assertEquals(52.01, map!!.cameraPosition.target.latitude, 1e-6)

        // My location: the dot appears where the device is and the camera follows.
        main.findViewById<View>(R.id.my_location).performClick()
        TestApp.waitFor("my position") { map!!.circles().any { it.isVisible && it.center == LatLng(52.02, 4.02) } }
        assertEquals(LatLng(52.02, 4.02), map!!.cameraPosition.target)

        // Full screen: the list pane shrinks to 90 dp, a second tap gives it half the screen back.
        main.findViewById<View>(R.id.toggle_fullscreen).performClick()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        // 90 dp converted to pixels with the screen density and truncated to an int, e.g. density
        // 2.0 gives 180.
        TestApp.waitFor("full screen") { pager.layoutParams.height == (90 * main.resources.displayMetrics.density).toInt() }
        main.findViewById<View>(R.id.toggle_fullscreen).performClick()
        // Half the display height in pixels, using integer division.
        TestApp.waitFor("half screen") { pager.layoutParams.height == main.resources.displayMetrics.heightPixels / 2 }
    }

    /**
     * GoogleMap has no public way to list the circles drawn on it, so its private circles list is
     * read by reflection and cast unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun GoogleMap.circles() = GoogleMap::class.java.getDeclaredField("circles").apply { isAccessible = true }.get(this) as List<Circle>

    /**
     * Same as circles(), for the drawn polygons.
     */
    @Suppress("UNCHECKED_CAST")
    private fun GoogleMap.polygons() = GoogleMap::class.java.getDeclaredField("polygons").apply { isAccessible = true }.get(this) as List<Polygon>
}
