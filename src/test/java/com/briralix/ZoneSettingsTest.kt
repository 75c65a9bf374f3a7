/*
 * Drives the zone settings screen with Robolectric while switching the signed-in user on one
 * shared host activity. Each test builds a zone with TestApp helpers (create, share code, join).
 * It then opens ZoneSettingsActivity either from the zone's popup menu or directly with a zone_id
 * extra, and waits for the loading overlay to go before touching any view. Results are checked
 * both on screen (which controls a member or the creator sees) and through a new getZoneDetails
 * call or the local ObjectBox store, so a change must actually be saved and not only shown. Every
 * sign-in changes whose data later calls see, so the steps must run in the order written.
 */
package com.briralix

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briralix.objectbox.models.MZone
import com.briralix.objectbox.providers.ZoneDetailsRequest
import com.briralix.objectbox.providers.getZoneDetailsByIdFromBox
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPermission.VisibilityType
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.zoneSettings.ZoneSettingsActivity
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** My notifications and visibility in a zone; leaving or deleting it. */
@RunWith(RobolectricTestRunner::class)
class ZoneSettingsTest : AppTest() {

    /**
     * Runs before each test, not once for the class, so the TestApp fetch and Picasso setup are
     * repeated for every test.
     */
    @Before
    fun setUp() {
        TestApp.forgetRunningFetches()
        TestApp.picasso()
    }

    /**
     * Built lazily on first use and then shared by every helper and sign-in. It serves only as a
     * Context and as the source of intents and is never the screen under test.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Opens settings directly for zoneId and returns only once the loading overlay is GONE, so
     * callers can read the controls in their loaded state.
     */
    private fun settings(zoneId: Long): ZoneSettingsActivity {
        val screen = Robolectric.buildActivity(ZoneSettingsActivity::class.java,
            Intent(host, ZoneSettingsActivity::class.java).putExtra("zone_id", zoneId)).setup().get()
        TestApp.waitFor("settings") { screen.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        return screen
    }

    /**
     * Asks the server as the current user and keys the permissions by member display name;
     * associateBy keeps only the last of any duplicate names, so each test user gets a distinct
     * name.
     */
    private fun permissionsOf(zoneId: Long) = TestApp.call(RetrofitConnectors.getMZonesConnector(host)
        .getZoneDetails(RfPostDeviceObjectData(host, ZoneDetailsRequest(zoneId)))).permissions.associateBy { it.publicUser.name }

    @Test
    fun membersAndTheSoleCreatorSetTheirNotificationsAndVisibility() {
        // The creator makes the zone and a share code, then a second user signs in and joins, so
        // from here on the member is the current user.
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        val home = TestApp.createZone(host, "Home")
        val code = TestApp.shareCode(host, home)
        TestApp.signInWithPicture(host, "bob@example.com", "Bob")
        TestApp.joinByCode(host, code)

        val zone = Robolectric.buildActivity(ContactsInZoneActivity::class.java,
            Intent(host, ContactsInZoneActivity::class.java).putExtra("zone_id", home)).setup().get()
        TestApp.waitFor("zone") { zone.findViewById<TextView>(R.id.textView_titleZoneDetails).text == "Home" }
        // The menu item is fired through the shadow popup's click listener rather than by tapping
        // it.
        zone.findViewById<View>(R.id.menu_btn).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_zone_settings))
        // launchNext builds the activity that the menu item started, which gives the member's
        // settings screen.
        val bob = TestApp.launchNext(zone)
        TestApp.waitFor("settings") { bob.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        // A member gets no "nobody" choice and no edit button, and the end button reads stop
        // sharing instead of stop sharing and delete.
        assertEquals(View.GONE, bob.findViewById<View>(R.id.radioButton_nobody).visibility)
        assertEquals(View.GONE, bob.findViewById<View>(R.id.button_edit).visibility)
        assertEquals(bob.getString(R.string.stop_sharing), bob.findViewById<MaterialButton>(R.id.button_end).text)
        assertEquals(true, bob.findViewById<RadioButton>(R.id.radioButton_all).isChecked)
        // The toggle starts a save that disables the visibility radios until it finishes, so the
        // disabled check must come straight after the click, and the next change waits until they
        // are enabled again.
        bob.findViewById<View>(R.id.switch_zone_notifications).performClick()
        assertFalse(bob.findViewById<View>(R.id.radioButton_creator).isEnabled)
        TestApp.waitFor("saved") { bob.findViewById<View>(R.id.radioButton_creator).isEnabled }
        bob.findViewById<View>(R.id.radioButton_creator).performClick()
        // Polls the local ObjectBox copy, so both changes must have been stored locally; isNotify
        // false confirms that the toggle turned notifications off.
        TestApp.waitFor("saved") { getZoneDetailsByIdFromBox(home)?.myPermission?.visibility == VisibilityType.CREATOR }
        assertFalse(getZoneDetailsByIdFromBox(home)!!.myPermission.isNotify)

        // As the creator, the creator-only visibility choice is hidden and the end button offers
        // to delete the zone.
        TestApp.signIn(host, "ann@example.com", null)
        val ann = settings(home)
        assertEquals(View.GONE, ann.findViewById<View>(R.id.radioButton_creator).visibility)
        assertEquals(ann.getString(R.string.stop_sharing_delete), ann.findViewById<MaterialButton>(R.id.button_end).text)
        ann.findViewById<View>(R.id.radioButton_nobody).performClick()
        TestApp.waitFor("saved") { ann.findViewById<View>(R.id.radioButton_all).isEnabled }
        // Read from the server as the creator, the permissions hold both users' saved choices: the
        // creator's NOBODY, and the member's CREATOR with notifications off.
        val permissions = permissionsOf(home)
        assertEquals(VisibilityType.NOBODY, permissions.getValue("Ann").visibility)
        assertEquals(VisibilityType.CREATOR, permissions.getValue("Bob").visibility)
        assertFalse(permissions.getValue("Bob").isNotify)
    }

    @Test
    fun aMemberLeavesAndTheCreatorDeletesTheZone() {
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        val home = TestApp.createZone(host, "Home")
        val code = TestApp.shareCode(host, home)
        // Two members join so that one member remains after the other leaves and can later meet
        // the deleted zone.
        for (name in listOf("Bob", "Carl")) {
            TestApp.signInWithPicture(host, "${name.lowercase()}@example.com", name)
            TestApp.joinByCode(host, code)
        }

        TestApp.signIn(host, "bob@example.com", null)
        val bob = settings(home)
        // The end button asks for confirmation, and the dialog button carrying the leave text
        // confirms it.
        bob.findViewById<View>(R.id.button_end).performClick()
        TestApp.tapDialog(bob.getString(R.string.sure_leave))
        // peek leaves the started intent queued, so the next line can still read its flags.
        TestApp.waitFor("main screen") { shadowOf(bob).peekNextStartedActivity()?.component?.className == MainScreenActivity::class.java.name }
        // CLEAR_TASK must be set on the main screen intent, so going back can't return to the zone
        // that was left.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(bob).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Leaving also empties the member's local zone box.
        assertEquals(emptyList<MZone>(), unnamed.ObjectBox.boxStore.boxFor(MZone::class.java).all)

        TestApp.signIn(host, "ann@example.com", null)
        // The server now lists only the creator and the remaining member, so the leave reached the
        // server.
        assertEquals(setOf("Ann", "Carl"), permissionsOf(home).keys)
        val ann = settings(home)
        ann.findViewById<View>(R.id.button_end).performClick()
        TestApp.tapDialog(ann.getString(R.string.sure_delete))
        TestApp.waitFor("main screen") { shadowOf(ann).peekNextStartedActivity()?.component?.className == MainScreenActivity::class.java.name }

        TestApp.signIn(host, "carl@example.com", null)
        // Built without settings(), which waits for a loaded screen; for a deleted zone a
        // removed-zone dialog appears instead, and confirming it finishes the activity.
        val carl = Robolectric.buildActivity(ZoneSettingsActivity::class.java,
            Intent(host, ZoneSettingsActivity::class.java).putExtra("zone_id", home)).setup().get()
        TestApp.tapDialog(carl.getString(R.string.zone_was_removed))
        TestApp.waitFor("settings close") { carl.isFinishing }
    }
}
