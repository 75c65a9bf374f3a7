/*
 * Drives a zone's details screen, ContactsInZoneActivity, and the map screen as real users of the
 * test backend. Each test signs in several people, creates a polygon zone, has members join by
 * share code, and opens the zone from the main screen as one of them. Helpers reach the screen
 * through SplashActivity and MainScreenActivity and read members straight from the screen's
 * adapter. They open the popup menu through its shadow and check results against the server's zone
 * details. Each signIn switches the current user, so the order of signIn calls decides who acts at
 * every step.
 */
package com.briralix

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briralix.dialogs.InviteDialog
import com.briralix.dialogs.ShowAdsOrSubscribeDialog
import com.briralix.managers.ZoneCheckInState
import com.briralix.models.MLatLng
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MZone
import com.briralix.objectbox.providers.ZoneDetailsRequest
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.ui.chat.ChatActivity
import com.briralix.ui.contact.ContactInfoActivity
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.user.ProfileActivity
import com.briralix.ui.zoneSettings.GenerateInvites
import com.briralix.ui.zoneSettings.ZoneOnMapActivity
import com.briralix.utils.getZoomForDistance
import com.github.islamkhsh.CardSliderViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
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
import org.robolectric.shadows.ShadowPopupMenu

/** A zone's screen: members, creators and buttons; admins; removing members; the zone on the map. */
@RunWith(RobolectricTestRunner::class)
class ZoneDetailsTest : AppTest() {
    /**
     * A getter, so every use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val zones get() = RetrofitConnectors.getMZonesConnector(app)
    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        RuntimeEnvironment.setQualifiers("h1200dp") // a tall phone, so the lists show their rows
        // Only a bare host for API calls; the zone screens themselves are launched through
        // mainScreen and openZone.
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun signIn(name: String) = TestApp.signInWithPicture(host, "${name.lowercase().replace(' ', '.')}@example.com", name)

    /**
     * A square about 0.002° on a side around the zone's center (52.01, 4.01); the map test expects
     * exactly these points back, in this order.
     */
    private val square = listOf(LatLng(52.009, 4.009), LatLng(52.009, 4.011), LatLng(52.011, 4.011), LatLng(52.011, 4.009))

    /**
     * A polygon zone drawn from square, with a 150 m radius that the map test turns into the
     * expected camera zoom.
     */
    private fun createZone(name: String) = TestApp.call(zones.create(RfPostDeviceObjectData(app,
        Zone(name, "", "${com.briralix.constants.RuntimeConstants.BASE_URL}/files/$name.png", ZoneType.POLYGON, ZoneCategory.SPORT)
            .apply { center = MLatLng(52.01, 4.01); radius = 150.0; polygonAsString = Gson().toJson(square) }))).id

    /**
     * Goes through SplashActivity like a real launch: waits until it routes and finishes, then
     * launches the activity it started as the main screen.
     */
    private fun mainScreen(): MainScreenActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.waitFor("routing") { splash.isFinishing }
        return TestApp.launchMain(shadowOf(splash).nextStartedActivity)
    }

    // The zone's picture in the main list opens its screen.
    private fun openZone(main: MainScreenActivity, name: String): ContactsInZoneActivity {
        val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        // Searches only the rows currently laid out, which is why setUp asks for a tall screen.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.zone_name).text == name }
        TestApp.waitFor("zone $name") { row() != null }
        // The zone's picture, not the row itself, is what opens the zone.
        row()!!.findViewById<View>(R.id.zone_image).performClick()
        val details = TestApp.launchNext(main) as ContactsInZoneActivity
        // The loading overlay going away marks the first load as done; the tests read the screen
        // only after that.
        TestApp.waitFor("zone screen") { details.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        return details
    }

    /**
     * The adapter's items in adapter order, which the assertions treat as the order shown on
     * screen.
     */
    private fun members(details: ContactsInZoneActivity) = (0 until details.zoneContactAdapter.count).map { details.zoneContactAdapter.getItem(it)!! }

    private fun row(details: ContactsInZoneActivity, name: String): View {
        val i = members(details).indexOfFirst { it.publicUser.name == name }
        // Builds a new view for the named member's position; clicking it is how the tests select
        // or open members.
        return details.zoneContactAdapter.getView(i, null, details.findViewById<ListView>(R.id.contacts_zone))
    }

    private fun menu(details: ContactsInZoneActivity, item: Int) {
        details.findViewById<View>(R.id.menu_btn).performClick()
        // Picks the item through the listener of the popup the button just opened, without showing
        // the menu.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    /**
     * The member permissions as the server holds them, used to check that the screen's actions
     * took effect.
     */
    private fun serverMembers(zoneId: Long) = TestApp.call(zones.getZoneDetails(RfPostDeviceObjectData(app, ZoneDetailsRequest(zoneId)))).permissions

    @Test
    fun zoneScreenShowsMembersPagedCreatorsAndItsButtons() {
        signIn("Zoe")
        val zoneId = createZone("Club")
        val code = TestApp.shareCode(host, zoneId)
        // Twenty members join; with Zoe, the zone has 21, one more than the first page of 20.
        for (i in 1..20) {
            signIn("Member $i")
            TestApp.joinByCode(host, code)
        }
        // Still signed in as Member 20, so myPermission is that member's; checking in makes Member
        // 20 the newest state change.
        val member20 = TestApp.call(zones.getZoneDetails(RfPostDeviceObjectData(app, ZoneDetailsRequest(zoneId)))).myPermission
        TestApp.call(zones.checkInOut(RfPostDeviceObjectData(app, listOf(ZoneCheckInState(zoneId, member20.id, true, System.currentTimeMillis())))))
        signIn("Zoe")

        val details = openZone(mainScreen(), "Club")
        assertEquals("Club", details.findViewById<TextView>(R.id.textView_titleZoneDetails).text.toString())
        // 1 of 21 in the zone: only Member 20 has checked in.
        assertEquals(String.format(details.getString(R.string.x_of_y_contacts_in_zone), 1, 21), details.findViewById<TextView>(R.id.contacts_number).text.toString())
        assertEquals(1, details.findViewById<LinearLayout>(R.id.by_image_container).childCount) // the creator: me
        // The newest state change first: Member 20 is in.
        assertEquals("Member 20", members(details).first().publicUser.name)
        assertEquals(View.VISIBLE, row(details, "Member 20").findViewById<View>(R.id.in_zone_indicator).visibility)
        // The first page holds 20; scrolling to its end loads the rest, also after a page that failed to load.
        TestApp.offline { details.findViewById<ListView>(R.id.contacts_zone).setSelection(details.zoneContactAdapter.count - 1) }
        TestApp.waitFor("all members") {
            details.findViewById<ListView>(R.id.contacts_zone).setSelection(details.zoneContactAdapter.count - 1)
            details.zoneContactAdapter.count == 21
        }

        // Another member's row opens the contact screen.
        row(details, "Member 3").performClick()
        assertEquals(ContactInfoActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        // Your own row opens your profile instead.
        row(details, "Zoe").performClick()
        assertEquals(ProfileActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        details.findViewById<View>(R.id.chat_btn).performClick()
        shadowOf(details).nextStartedActivity.let {
            assertEquals(ChatActivity::class.java.name, it.component!!.className)
            // The chat opens for this zone, passed as zone_id.
            assertEquals(zoneId, it.getLongExtra("zone_id", 0))
        }
        details.findViewById<View>(R.id.show_on_map_btn).performClick()
        assertEquals(ZoneOnMapActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        // The invite button is shown to Zoe, the creator.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.invite_button).visibility)
        details.findViewById<View>(R.id.invite_button).performClick()
        TestApp.waitFor("invite dialog") { details.supportFragmentManager.findFragmentByTag("dialog") is InviteDialog }
        (details.supportFragmentManager.findFragmentByTag("dialog") as InviteDialog).dismiss()
        // History is for creators, behind the free plan's watch-an-ad-or-subscribe offer.
        details.findViewById<View>(R.id.zone_history_btn).performClick()
        TestApp.waitFor("history offer") { details.supportFragmentManager.findFragmentByTag("dialog") is ShowAdsOrSubscribeDialog }

        // A zone the plan doesn't cover (as the server reports it): no member count, the billing problem instead.
        val box = unnamed.ObjectBox.boxStore.boxFor(MZone::class.java)
        box.put(box.get(zoneId).apply { fitToBilling = false; billingProblemCode = "NOT_ALLOWED_NUMBER_OF_MEMBERS"; billingProblemActualValue = 21; billingProblemPossibleValue = 2 })
        val again = Robolectric.buildActivity(ContactsInZoneActivity::class.java, Intent(app, ContactsInZoneActivity::class.java).putExtra("zone_id", zoneId)).setup().get()
        TestApp.waitFor("zone screen") { again.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        assertEquals(View.GONE, again.findViewById<View>(R.id.contacts_number).visibility)
        // The message is formatted with plan FREE, 21 members against 2 allowed, and FRIENDS.
        assertEquals(String.format(again.getString(R.string.you_plan_not_supporting_number_of_members_in_zone), "FREE", 21, 2, "FRIENDS"),
            again.findViewById<TextView>(R.id.zone_billing_problems_text).text.toString())
    }

    @Test
    fun creatorMakesAMemberAdminButNotEveryoneAMember() {
        signIn("Zoe")
        val zoneId = createZone("Team")
        val code = TestApp.shareCode(host, zoneId)
        signIn("Bob")
        TestApp.joinByCode(host, code)
        signIn("Zoe")
        val details = openZone(mainScreen(), "Team")

        menu(details, R.id.action_change_admins)
        // The admin panel opens with Zoe, the creator, already selected.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.select_admins_panel).visibility)
        assertTrue(members(details).single { it.publicUser.name == "Zoe" }.selected)
        // Tapping Bob adds him to the selection.
        row(details, "Bob").performClick()
        details.findViewById<View>(R.id.assign_admins_btn).performClick()
        TestApp.waitFor("admins saved") { details.findViewById<View>(R.id.select_admins_panel).visibility == View.GONE && details.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        // An admin on screen is a CREATOR permission on the server.
        assertEquals(RfPermission.PermissionType.CREATOR, serverMembers(zoneId).single { it.publicUser.name == "Bob" }.type)
        assertEquals(View.VISIBLE, row(details, "Bob").findViewById<View>(R.id.admin_indicator).visibility)
        // The creators strip now shows both Zoe and Bob.
        assertEquals(2, details.findViewById<LinearLayout>(R.id.by_image_container).childCount)

        // Nobody chosen: the server keeps the admins and the screen says one is needed.
        menu(details, R.id.action_change_admins)
        // Tapping both selected rows deselects them, so nobody is chosen.
        row(details, "Zoe").performClick()
        row(details, "Bob").performClick()
        details.findViewById<View>(R.id.assign_admins_btn).performClick()
        TestApp.tapDialog(details.getString(R.string.at_least_one_admin_should_fit_admins))
        // Both permissions are still CREATOR after the refused change.
        assertEquals(setOf(RfPermission.PermissionType.CREATOR), serverMembers(zoneId).map { it.type }.toSet())
    }

    @Test
    fun creatorRemovesAMemberButNotHimselfAndMembersCannot() {
        signIn("Zoe")
        val zoneId = createZone("Team")
        val code = TestApp.shareCode(host, zoneId)
        signIn("Carl")
        TestApp.joinByCode(host, code)
        signIn("Bob")
        TestApp.joinByCode(host, code)
        // Bob, a plain member, opens the zone.
        val asBob = openZone(mainScreen(), "Team")
        menu(asBob, R.id.action_remove_members)
        // Bob is told only admins can remove members; the removal panel stays hidden.
        TestApp.tapDialog(asBob.getString(R.string.only_zone_admins_remove_members))
        assertEquals(View.GONE, asBob.findViewById<View>(R.id.remove_members_panel).visibility)

        signIn("Zoe")
        val details = openZone(mainScreen(), "Team")
        menu(details, R.id.action_remove_members)
        row(details, "Carl").performClick()
        details.findViewById<View>(R.id.remove_members_btn).performClick()
        // Three members minus Carl leaves two.
        TestApp.waitFor("removed") { members(details).size == 2 }
        assertEquals(setOf("Zoe", "Bob"), serverMembers(zoneId).map { it.publicUser.name }.toSet())
        // 0 of 2 in the zone: nobody here has checked in.
        assertEquals(String.format(details.getString(R.string.x_of_y_contacts_in_zone), 0, 2), details.findViewById<TextView>(R.id.contacts_number).text.toString())

        menu(details, R.id.action_remove_members)
        // Zoe selects herself.
        row(details, "Zoe").performClick()
        details.findViewById<View>(R.id.remove_members_btn).performClick()
        TestApp.tapDialog(details.getString(R.string.you_cannot_remove_yourself_from_zone))
        // Removing herself is refused, and the server still has both members.
        assertEquals(2, serverMembers(zoneId).size)
        assertEquals(View.GONE, details.findViewById<View>(R.id.remove_members_panel).visibility)
    }

    @Test
    fun zoneOnMapFromTheZoneScreenAndFromAnInviteNavigatesWithTheMapsApp() {
        // Bob signs in first so his id exists for the contacts invite below.
        val bob = signIn("Bob")
        signIn("Zoe")
        val zoneId = createZone("Park")
        val myPermission = TestApp.call(zones.getZoneDetails(RfPostDeviceObjectData(app, ZoneDetailsRequest(zoneId)))).myPermission
        // Zoe invites Bob directly rather than by share code, so Bob later sees an invite card for
        // this zone.
        TestApp.call(zones.generateInvites(RfPostDeviceObjectData(app, GenerateInvites("contacts", myPermission.id, listOf(bob)))))
        val details = openZone(mainScreen(), "Park")
        details.findViewById<View>(R.id.show_on_map_btn).performClick()
        val onMap = TestApp.launchNext(details) as ZoneOnMapActivity
        val map = mapOf(onMap)
        TestApp.waitFor("zone drawn") { map.polygons().isNotEmpty() }
        assertEquals(square, map.polygons().single().points)
        assertEquals("Park", onMap.findViewById<TextView>(R.id.textView_titleZoneDetails).text.toString())
        // The camera centres on the zone's center.
        assertEquals(LatLng(52.01, 4.01), map.cameraPosition.target)
        // The zoom is derived from the zone's 150 m radius and compared exactly.
        assertEquals(getZoomForDistance(150.0), map.cameraPosition.zoom, 0f)
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType) // zoomed in closer than 16: satellite
        onMap.findViewById<View>(R.id.mapTypeBtn).performClick()
        // The map-type button switches from hybrid to normal.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)

        // Navigate opens the Google Maps app, and nothing without it.
        onMap.findViewById<View>(R.id.navigateBtn).performClick()
        // No installed app handles google.navigation yet, so the click starts nothing.
        assertNull(shadowOf(onMap).nextStartedActivity)
        val mapsApp = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(mapsApp)
        // Registers a Maps activity for ACTION_VIEW with the google.navigation scheme, so the same
        // click now resolves to it.
        shadowOf(app.packageManager).addIntentFilterForActivity(mapsApp, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("google.navigation") })
        onMap.findViewById<View>(R.id.navigateBtn).performClick()
        shadowOf(onMap).nextStartedActivity.let {
            // The navigation URI carries the zone's center, and the intent is bound to the Maps
            // package.
            assertEquals("google.navigation:q=52.01,4.01", it.data.toString())
            assertEquals("com.google.android.apps.maps", it.`package`)
        }

        // Bob, invited, looks at the zone on the map from the invite's details before joining.
        signIn("Bob")
        val main = mainScreen()
        val cards = main.findViewById<CardSliderViewPager>(R.id.viewPagerNewZones)
        // Bob has not joined the zone, so it appears only as an invite card on his main screen.
        TestApp.waitFor("invite card") { cards.findViewById<TextView>(R.id.zoneName)?.text == "Park" }
        cards.findViewById<View>(R.id.button_details).performClick()
        val join = TestApp.launchNext(main)
        TestApp.waitFor("invite details") { join.findViewById<View>(R.id.onMapsBtn) != null }
        // The invite details offer the same map screen before Bob joins.
        join.findViewById<View>(R.id.onMapsBtn).performClick()
        val fromInvite = TestApp.launchNext(join) as ZoneOnMapActivity
        val inviteMap = mapOf(fromInvite)
        TestApp.waitFor("zone drawn") { inviteMap.polygons().isNotEmpty() }
        assertEquals(square, inviteMap.polygons().single().points)
        assertEquals("Park", fromInvite.findViewById<TextView>(R.id.textView_titleZoneDetails).text.toString())
    }

    private fun mapOf(activity: android.app.Activity): GoogleMap {
        var map: GoogleMap? = null
        // getMapAsync delivers the map through a callback; the wait below polls until it has
        // arrived.
        activity.findViewById<MapView>(R.id.map).getMapAsync { map = it }
        TestApp.waitFor("map ready") { map != null }
        return map!!
    }

    @Suppress("UNCHECKED_CAST")
    private fun GoogleMap.polygons() = GoogleMap::class.java.getDeclaredField("polygons").apply { isAccessible = true }.get(this) as List<Polygon>
}
