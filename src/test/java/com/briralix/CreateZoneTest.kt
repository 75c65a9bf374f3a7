/*
 * Robolectric tests of zone creation, from the main screen's fab through the category dialog into
 * CreateEditZoneActivity's map and data steps, and back to the main screen, which opens
 * ContactsInZoneActivity. The helpers form a chain: mainScreen routes through SplashActivity,
 * pickCategory opens the create screen and stores its intent in createIntent, and create submits
 * and returns the result under that intent, so pickCategory must run first. Map state is read by
 * reflection on GoogleMap's private fields, and marker clicks and drags are replayed through its
 * stored listeners. Results are checked on the server through serverZones and in the local
 * ObjectBox store.
 */
package com.briralix

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MZone
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.createEditZone.CreateEditZoneActivity
import com.briralix.ui.createEditZone.components.CreateZoneMapFragment
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.user.SubscriptionActivity
import com.briralix.ui.zoneSettings.ZoneSettingsActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.briralix.dialogs.FueCreateCustomZoneDialog
import com.briralix.dialogs.SearchLocationDialog
import com.briralix.dialogs.LocationPermissionDialog
import com.briralix.objectbox.models.MLocation
import android.content.pm.PackageManager
import com.briralix.utils.getLatLngMoved
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

/** Creating a zone: category, map step (radius or polygon), data step; the zone cap; editing a zone's data. */
@RunWith(RobolectricTestRunner::class)
class CreateZoneTest : AppTest() {
    /**
     * Evaluated at each access, so it always gives the application of the test currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Addresses one test adds would otherwise show up in another test's location search.
        FedGeocoder.addresses.clear()
    }

    // From the start (Splash) to the main screen, signed in as [email] or as the user signed in last.
    private fun mainScreen(email: String? = null): MainScreenActivity {
        // Signs in only when an e-mail is given, always with the name Zoe; otherwise the last
        // signed-in user stays.
        email?.let { TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), it, "Zoe") }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash screen finishing means it has routed; the activity it started is the one
        // handed to launchMain.
        TestApp.waitFor("routing") { splash.isFinishing }
        return TestApp.launchMain(shadowOf(splash).nextStartedActivity)
    }

    /**
     * Null until pickCategory runs; create uses it to return the result to the main screen for the
     * matching request.
     */
    private var createIntent: android.content.Intent? = null

    // The fab, then a category tile of NewZoneDialog: the create screen the main screen starts (request 3).
    private fun pickCategory(main: MainScreenActivity, tile: Int): CreateEditZoneActivity {
        // Loaded zone data reaching the list closes the dialog: open it once the first load is in.
        TestApp.waitFor("first load") { TestApp.prefs(main).getLong("LAST_ZONES_FETCH_TIMESTAMP", 0) > 0 }
        // Runs work queued on the main looper after the first load, so nothing posted later closes
        // the dialog the fab opens.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.fab).performClick()
        TestApp.waitFor("category dialog") { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        (main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).requireView().findViewById<View>(tile).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(3, started.requestCode)
        createIntent = started.intent
        // Robolectric only records the start request, so the create screen is built from the same
        // intent.
        return Robolectric.buildActivity(CreateEditZoneActivity::class.java, started.intent).setup().get()
    }

    // The data step's create button; the screen finishes once the zone is stored, and hands the main screen its result.
    private fun create(main: MainScreenActivity, create: CreateEditZoneActivity): ContactsInZoneActivity {
        // The button is absent until the data step is shown, so the wait is for it to exist.
        TestApp.waitFor("data step") { create.findViewById<View>(R.id.button_continueCreateZone) != null }
        create.findViewById<View>(R.id.button_continueCreateZone).performClick()
        TestApp.waitFor("created") { create.isFinishing }
        // Delivers the create screen's result code and intent to the main screen as the answer to
        // createIntent.
        shadowOf(main).receiveResult(createIntent, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        // The cast fails the test if the main screen opened anything other than
        // ContactsInZoneActivity.
        return TestApp.launchNext(main) as ContactsInZoneActivity
    }

    /**
     * Every zone the server returns for the signed-in user.
     */
    private fun serverZones() = TestApp.call(RetrofitConnectors.getMZonesConnector(app).getAll(RfPostDeviceData(app))).zones

    private fun locatedAt(lat: Double, lng: Double, granted: Boolean = true) {
        // MyLocationManager is one a process: drop the one made with an earlier test's application
        com.briralix.managers.MyLocationManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // With granted = false no permission is granted, and the create screen has to ask for it.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A GPS fix stamped with the current time, fed through the shadow LocationManager.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
    }

    // A dialog the map editor shows: the editor lies in the map step's own fragments.
    private fun editorDialog(create: CreateEditZoneActivity) =
        create.supportFragmentManager.fragments.filterIsInstance<CreateZoneMapFragment>().single().childFragmentManager.findFragmentByTag("dialog")

    /**
     * The map arrives through a callback, so it is caught in a local and waited for before being
     * returned.
     */
    private fun mapOf(activity: Activity): GoogleMap {
        var map: GoogleMap? = null
        TestApp.waitFor("map") { activity.findViewById<MapView>(R.id.map) != null }
        activity.findViewById<MapView>(R.id.map).getMapAsync { map = it }
        TestApp.waitFor("map ready") { map != null }
        return map!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun GoogleMap.circles() = GoogleMap::class.java.getDeclaredField("circles").apply { isAccessible = true }.get(this) as List<Circle>

    @Test
    fun createsAZoneFromTheCategoryDialogAndOpensItWithTheCreatedBanner() {
        val main = mainScreen("home@example.com")
        val create = pickCategory(main, R.id.home_zone_new)
        // The title starts as the category's name and then follows the name typed in.
        assertEquals("Home", create.findViewById<TextView>(R.id.textView_titleNewZone).text.toString())
        // An enabled finish button means the map step is ready to leave.
        TestApp.waitFor("map step") { create.findViewById<View>(R.id.button_finishCreateZone)?.isEnabled == true }
        create.findViewById<View>(R.id.button_finishCreateZone).performClick()
        TestApp.waitFor("data step") { create.findViewById<EditText>(R.id.fieldName) != null }
        create.findViewById<EditText>(R.id.fieldName).setText("Family home")
        create.findViewById<EditText>(R.id.fieldDescription).setText("  Where we live ")
        assertEquals("Family home", create.findViewById<TextView>(R.id.textView_titleNewZone).text.toString())

        val details = create(main, create)
        val zone = serverZones().single().zone
        assertEquals("Family home", zone.name)
        // The stored description is trimmed: "  Where we live " becomes "Where we live".
        assertEquals("Where we live", zone.description)
        assertEquals(ZoneCategory.HOME, zone.category)
        // The generated picture was uploaded to the server's files.
        assertTrue(zone.pictureUrl.startsWith("${com.briralix.constants.RuntimeConstants.BASE_URL}/files/"))
        // The created zone is also in the local ObjectBox store.
        assertEquals("Family home", unnamed.ObjectBox.boxStore.boxFor(MZone::class.java).all.single().name)
        TestApp.waitFor("zone screen") { details.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        assertEquals("Family home", details.findViewById<TextView>(R.id.textView_titleZoneDetails).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.message_container).visibility)
        assertEquals(details.getString(R.string.successful_created), details.findViewById<TextView>(R.id.message).text.toString())
        // First use: with nobody else in the zone, the invite button gets a hint, once.
        TestApp.waitFor("invite hint") { prompt(details) != null }
        assertEquals(details.getString(R.string.invite_your_first_contacts), prompt(details)!!.promptOptions.primaryText)
        // A second zone screen for the same intent must not show the hint again.
        val again = Robolectric.buildActivity(ContactsInZoneActivity::class.java, details.intent).setup().get()
        TestApp.waitFor("zone screen") { again.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        assertEquals(null, prompt(again))
    }

    private fun prompt(activity: Activity): MaterialTapTargetPrompt.PromptView? {
        // Depth-first search from the decor view: it returns the first PromptView in child order,
        // or null.
        fun find(v: View): MaterialTapTargetPrompt.PromptView? = when (v) {
            is MaterialTapTargetPrompt.PromptView -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)
    }

    @Test
    fun atTheZoneCapTheCreateScreenOffersTheSubscriptionInstead() {
        val main = mainScreen("cap@example.com")
        TestApp.waitFor("first load") { TestApp.prefs(main).getLong("LAST_ZONES_FETCH_TIMESTAMP", 0) > 0 }
        val zones = RetrofitConnectors.getMZonesConnector(app)
        // Fifty radius zones of 100 at 50, 4 are created straight through the connector, without
        // the screens.
        repeat(50) {
            TestApp.call(zones.create(com.briralix.retrofit.models.RfPostDeviceObjectData(app,
                com.briralix.models.Zone("Zone $it", "", "${com.briralix.constants.RuntimeConstants.BASE_URL}/files/z.png", ZoneType.RADIUS, ZoneCategory.OTHER)
                    .apply { center = com.briralix.models.MLatLng(50.0, 4.0); radius = 100.0 })))
        }
        // Pull to refresh: the main screen learns that I have 50 zones.
        (androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(main.findViewById(R.id.zones_swipe_container)) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The pull only matters once the main screen has stored the count of 50.
        TestApp.waitFor("zones") { TestApp.prefs(main).getInt("TOTAL_CREATED_ZONES", 0) == 50 }

        val create = pickCategory(main, R.id.other_zone_new)
        TestApp.waitFor("limit dialog") { ShadowDialog.getShownDialogs().any { it is AlertDialog } }
        val dialog = ShadowDialog.getShownDialogs().single { it is AlertDialog } as AlertDialog
        // The dialog text is the limit message formatted with 50.
        assertEquals(String.format(create.getString(R.string.max_limit_of_zones), 50), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // No map step is shown at the cap.
        assertEquals(null, create.findViewById<View>(R.id.button_finishCreateZone))
        // Accepting the dialog closes the create screen and opens the subscription screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.waitFor("finish") { create.isFinishing }
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(create).nextStartedActivity.component!!.className)
    }

    @Test
    fun radiusZoneFollowsTheLocationGrantSeekBarMyLocationAndTheSearch() {
        // The one address the "Eiffel" search below is expected to offer.
        FedGeocoder.addresses += Address(Locale.US).apply {
            featureName = "Eiffel Tower"; latitude = 48.8584; longitude = 2.2945; setAddressLine(0, "Champ de Mars, Paris")
        }
        // A location is available, but permission is not granted yet.
        locatedAt(52.37, 4.89, granted = false)
        val main = mainScreen("radius@example.com")
        val create = pickCategory(main, R.id.work_zone_new)
        val map = mapOf(create)
        TestApp.waitFor("circle") { map.circles().isNotEmpty() }

        // Without location access the screen asks for it (request 4); once granted, the map goes to where I am.
        TestApp.waitFor("location dialog") { create.supportFragmentManager.findFragmentByTag("dialog") is LocationPermissionDialog }
        (create.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).requireView().findViewById<View>(R.id.button_accessLocation).performClick()
        // Permission request 4 is answered by hand: granted in the shadow, then delivered with
        // every result PERMISSION_GRANTED.
        val request = shadowOf(create).lastRequestedPermission
        assertEquals(4, request.requestCode)
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        create.onRequestPermissionsResult(4, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Once granted, the camera and the circle move to the fix at 52.37, 4.89.
        TestApp.waitFor("my location") { map.cameraPosition.target == LatLng(52.37, 4.89) }
        assertEquals(LatLng(52.37, 4.89), map.circles().single().center)
        // A delta of 0.0 means the stored location's latitude must match the fix exactly.
        assertEquals(52.37, unnamed.ObjectBox.boxStore.boxFor(MLocation::class.java).all.single().lat, 0.0)

        // Progress 175 is expected to read as 200 m and set the circle's radius to 200.
        create.findViewById<SeekBar>(R.id.seekBar_radius).progress = 175
        assertEquals("200 m", create.findViewById<TextView>(R.id.textView_radiusValue).text.toString())
        assertEquals(200.0, map.circles().single().radius, 0.0)

        // Having moved, the my-location button follows.
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A new fix comes in first, so the my-location button has somewhere new to go.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.38; longitude = 4.9; time = System.currentTimeMillis() })
        create.findViewById<View>(R.id.my_location).performClick()
        TestApp.waitFor("moved") { map.cameraPosition.target == LatLng(52.38, 4.9) }
        assertEquals(LatLng(52.38, 4.9), map.circles().single().center)

        create.findViewById<View>(R.id.editText_searchLocation).performClick()
        // The search dialog lives in the map fragment's own fragment manager, hence editorDialog.
        TestApp.waitFor("search dialog") { editorDialog(create) is SearchLocationDialog }
        val search = editorDialog(create) as DialogFragment
        search.requireView().findViewById<EditText>(R.id.editText_searchLocation).setText("Eiffel")
        val predictions = search.requireView().findViewById<ListView>(R.id.predictionList)
        // One prediction is expected: the address added at the start of the test.
        TestApp.waitFor("predictions") { predictions.adapter.count == 1 }
        shadowOf(predictions).performItemClick(0)
        TestApp.waitFor("place") { map.cameraPosition.target == LatLng(48.8584, 2.2945) }
        assertEquals(LatLng(48.8584, 2.2945), map.circles().single().center)

        create.findViewById<View>(R.id.button_finishCreateZone).performClick()
        create(main, create)
        val zone = serverZones().single().zone
        assertEquals(ZoneType.RADIUS, zone.type)
        assertEquals(ZoneCategory.WORK, zone.category)
        assertEquals(200.0, zone.radius, 0.0)
        assertEquals(48.8584, zone.centerLat, 1e-9)
        // The description comes from the chosen place's address line.
        assertEquals("Champ de Mars, Paris", zone.description)
    }

    @Test
    fun customZonePolygonIsEditedWithItsMarkersAndRefusedWhileInvalid() {
        FedGeocoder.addresses += Address(Locale.US).apply {
            featureName = "Eiffel Tower"; latitude = 48.8584; longitude = 2.2945; setAddressLine(0, "Champ de Mars, Paris")
        }
        // This time permission is already granted, so no permission dialog is shown.
        locatedAt(52.37, 4.89)
        val main = mainScreen("polygon@example.com")
        val create = pickCategory(main, R.id.leisure_zone_new)
        TestApp.waitFor("circle editor") { create.findViewById<View>(R.id.seekBar_radius) != null }
        // Switching to the custom type replaces the radius editor with the polygon editor, which
        // has the add-marker button.
        create.findViewById<View>(R.id.type_custom_btn).performClick()
        TestApp.waitFor("polygon editor") { create.findViewById<View>(R.id.add_marker_btn) != null }
        val map = mapOf(create)
        val finish = create.findViewById<View>(R.id.button_finishCreateZone)
        // The default polygon is a four-corner square and is valid, so finish is enabled.
        TestApp.waitFor("default square") { map.polygons().size == 1 && map.polygons().single().points.size == 4 }
        assertTrue(finish.isEnabled)
        // The custom-zone intro, once.
        TestApp.waitFor("intro") { create.supportFragmentManager.fragments.any { it is FueCreateCustomZoneDialog } }
        (create.supportFragmentManager.fragments.single { it is FueCreateCustomZoneDialog } as DialogFragment).dismiss()
        // Dismissing the intro records in preferences that it has been shown.
        assertTrue(TestApp.prefs(create).getBoolean("SHOWED_FUE_CREATE_CUSTOM_ZONE", false))

        // Search: a square around the place found.
        create.findViewById<View>(R.id.editText_searchLocation).performClick()
        TestApp.waitFor("search dialog") { editorDialog(create) is SearchLocationDialog }
        val search = editorDialog(create) as DialogFragment
        search.requireView().findViewById<EditText>(R.id.editText_searchLocation).setText("Eiffel")
        val predictions = search.requireView().findViewById<ListView>(R.id.predictionList)
        TestApp.waitFor("predictions") { predictions.adapter.count == 1 }
        shadowOf(predictions).performItemClick(0)
        val eiffel = LatLng(48.8584, 2.2945)
        // The corners are Eiffel moved by each pair from -25 and 25 on both axes; containsAll
        // ignores their order.
        TestApp.waitFor("square at the place") { map.polygons().single().points.containsAll(listOf(-25, 25).flatMap { x -> listOf(-25, 25).map { y -> getLatLngMoved(eiffel, x, y) } }) }
        assertEquals(eiffel, map.cameraPosition.target)

        // Removing a corner leaves a triangle of 1250 m²: too small, so finish is refused and the outline turns red.
        val removeBtn = create.findViewById<View>(R.id.remove_marker_btn)
        // Remove stays disabled until a corner is selected.
        assertFalse(removeBtn.isEnabled)
        // Selecting a corner replays a marker click through the map's stored listener.
        map.markerClick().onMarkerClick(map.vertex(getLatLngMoved(eiffel, 25, 25)))
        assertTrue(removeBtn.isEnabled)
        removeBtn.performClick()
        assertEquals(3, map.polygons().single().points.size)
        assertFalse(finish.isEnabled)
        assertEquals(android.graphics.Color.parseColor("#77FF0000"), map.polygons().single().strokeColor)
        // With three corners none can go.
        map.markerClick().onMarkerClick(map.vertex(getLatLngMoved(eiffel, -25, 25)))
        assertFalse(removeBtn.isEnabled)

        // A new corner halfway to the next one (it drops in), dragged out across an edge (edges cross: refused), then out (valid).
        create.findViewById<View>(R.id.add_marker_btn).performClick()
        TestApp.waitFor("new corner") { map.polygons().single().points.size == 4 }
        val square = listOf(-25, 25).flatMap { x -> listOf(-25, 25).map { y -> getLatLngMoved(eiffel, x, y) } }
        // The new corner is the one point that is not one of the square's original corners.
        val middle = map.polygons().single().points.single { it !in square }
        // Waits for a marker to reach the new corner's position before it is looked up.
        TestApp.waitFor("dropped") { map.markers().any { it.position == middle } }
        val added = map.vertex(middle)
        // Out to -75, 0, which makes edges cross, so finish is refused; out to 50, 50 the shape is
        // valid again.
        drag(map, added, getLatLngMoved(eiffel, -75, 0))
        assertFalse(finish.isEnabled)
        drag(map, added, getLatLngMoved(eiffel, 50, 50))
        assertTrue(finish.isEnabled)
        // Kept in order, because the server's corner list is compared to it with list equality.
        val corners = map.polygons().single().points

        finish.performClick()
        create(main, create)
        val zone = serverZones().single().zone
        assertEquals(ZoneType.POLYGON, zone.type)
        assertEquals(corners, zone.polygonLatLngs)
        assertEquals("Champ de Mars, Paris", zone.description)
    }

    @Test
    fun creatorEditsTheZonesDataAndMembersCannot() {
        // A local host for sign-ins; this class has no shared one.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TestApp.signInWithPicture(host, "zoe@example.com", "Zoe")
        val zoneId = TestApp.createZone(host, "Office")
        val code = TestApp.shareCode(host, zoneId)
        TestApp.signInWithPicture(host, "bob@example.com", "Bob")
        TestApp.joinByCode(host, code)
        // No e-mail, so Bob, the last to sign in, opens the settings, and a member gets no edit
        // button.
        val asBob = zoneSettings(mainScreen(), "Office").get()
        assertEquals(View.GONE, asBob.findViewById<View>(R.id.button_edit).visibility)

        TestApp.signInWithPicture(host, "zoe@example.com", "Zoe")
        val settings = zoneSettings(mainScreen(), "Office")
        settings.get().findViewById<View>(R.id.button_edit).performClick()
        val started = shadowOf(settings.get()).nextStartedActivityForResult
        // The settings screen starts the edit as request 4, and its result comes back the same
        // way.
        assertEquals(4, started.requestCode)
        // Paused while the edit screen is in front, then resumed after the result arrives.
        settings.pause()
        val edit = Robolectric.buildActivity(CreateEditZoneActivity::class.java, started.intent).setup().get()
        // Straight to the data step: the shape stays.
        TestApp.waitFor("data step") { edit.findViewById<EditText>(R.id.fieldName)?.text?.toString() == "Office" }
        assertEquals(null, edit.findViewById<View>(R.id.button_finishCreateZone))
        assertEquals(edit.getString(R.string.save), edit.findViewById<TextView>(R.id.button_continueCreateZone).text.toString())
        edit.findViewById<EditText>(R.id.fieldName).setText("Head office")
        edit.findViewById<EditText>(R.id.fieldDescription).setText("Second floor")
        edit.findViewById<View>(R.id.button_continueCreateZone).performClick()
        TestApp.waitFor("saved") { edit.isFinishing }
        // The result intent carries "modified" in its msg extra.
        assertEquals("modified", shadowOf(edit).resultIntent.getStringExtra("msg"))
        assertEquals("Head office", serverZones().single().zone.name)
        assertEquals("Second floor", serverZones().single().zone.description)

        // Returning the edit's result and resuming should show the new name, the new description
        // and the success message.
        shadowOf(settings.get()).receiveResult(started.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        settings.resume()
        TestApp.waitFor("updated") { settings.get().findViewById<TextView>(R.id.textView_titleZoneDetails).text.toString() == "Head office" }
        assertEquals("Second floor", settings.get().findViewById<TextView>(R.id.description_value).text.toString())
        assertEquals(settings.get().getString(R.string.successful_modified), settings.get().findViewById<TextView>(R.id.message).text.toString())
    }

    // From the main list: the zone's picture, then its screen's menu, "zone settings".
    private fun zoneSettings(main: MainScreenActivity, name: String): org.robolectric.android.controller.ActivityController<ZoneSettingsActivity> {
        val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        // Only rows attached to the list are searched, matched by exact zone name.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.zone_name).text == name }
        TestApp.waitFor("zone $name") { row() != null }
        row()!!.findViewById<View>(R.id.zone_image).performClick()
        val details = TestApp.launchNext(main)
        TestApp.waitFor("zone screen") { details.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        details.findViewById<View>(R.id.menu_btn).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly with the zone-settings item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_zone_settings))
        // Returns the controller, not the activity, so the caller can pause and resume it.
        val settings = Robolectric.buildActivity(ZoneSettingsActivity::class.java, shadowOf(details).nextStartedActivity).setup()
        TestApp.waitFor("settings") { settings.get().findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        return settings
    }

    private fun drag(map: GoogleMap, marker: Marker, to: LatLng) {
        // The position is set before the drag events are replayed, so each event carries the new
        // spot.
        marker.position = to
        map.markerDrag().onMarkerDragStart(marker)
        map.markerDrag().onMarkerDrag(marker)
        map.markerDrag().onMarkerDragEnd(marker)
    }

    /**
     * Fails unless exactly one marker sits exactly at the given position.
     */
    private fun GoogleMap.vertex(at: LatLng) = markers().single { it.position == at }

    @Suppress("UNCHECKED_CAST")
    private fun GoogleMap.markers() = GoogleMap::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(this) as List<Marker>

    @Suppress("UNCHECKED_CAST")
    private fun GoogleMap.polygons() = GoogleMap::class.java.getDeclaredField("polygons").apply { isAccessible = true }.get(this) as List<Polygon>

    /**
     * The click listener the map editor set, read from GoogleMap's private field.
     */
    private fun GoogleMap.markerClick() = GoogleMap::class.java.getDeclaredField("onMarkerClickListener").apply { isAccessible = true }.get(this) as GoogleMap.OnMarkerClickListener

    /**
     * The drag listener, read the same way, so drags can be replayed without touch events.
     */
    private fun GoogleMap.markerDrag() = GoogleMap::class.java.getDeclaredField("onMarkerDragListener").apply { isAccessible = true }.get(this) as GoogleMap.OnMarkerDragListener
}
