/*
 * Robolectric tests that set up accounts and zone memberships through TestApp helpers and the
 * server connectors, then drive the contacts screens and check what they show. The first test
 * fills one zone with 22 other members and has Bob check in. It then pages through the contacts
 * tab's RecyclerView and the invite screen's ListView, each with one page requested inside
 * TestApp.offline. The second test opens ContactInfoActivity for a member, for the signed-in user
 * and for an unknown id, and drives mute, remove and add. Each check-in must happen while its
 * member is signed in, so the tests switch users before and after each one.
 */
package com.briralix

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briralix.managers.ZoneCheckInState
import com.briralix.objectbox.providers.ZoneDetailsRequest
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.ui.contact.ContactInfoActivity
import com.briralix.ui.main.components.MyContactsFragment
import com.briralix.ui.main.components.MyContactsRecyclerViewAdapter
import com.briralix.ui.zoneSettings.InviteContactsActivity
import com.briralix.utils.getShortedTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** My contacts with their last zone state; a contact's details, adding, removing and muting. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest : AppTest() {

    /**
     * Runs before each test; because host is lazy, both TestApp calls happen before any activity
     * is built.
     */
    @Before
    fun setUp() {
        TestApp.forgetRunningFetches()
        TestApp.picasso()
    }

    /**
     * Built on first use. JUnit makes a new test instance for each test, so each test gets its own
     * host, which serves as the context for sign-ins, connector calls and intents.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    // As the signed-in member: reports being in the zone since [time].
    private fun checkIn(zoneId: Long, time: Long) {
        // Acts as whoever is signed in when called: the zone details give that member's
        // permission, whose id the check-in state needs.
        val zones = RetrofitConnectors.getMZonesConnector(host)
        val permission = TestApp.call(zones.getZoneDetails(RfPostDeviceObjectData(host, ZoneDetailsRequest(zoneId)))).myPermission
        TestApp.call(zones.checkInOut(RfPostDeviceObjectData(host, listOf(ZoneCheckInState(zoneId, permission.id, true, time)))))
    }

    @Test
    fun myContactsShowTheirLastZoneStatePageByPage() {
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        val home = TestApp.createZone(host, "Home")
        val code = TestApp.shareCode(host, home)
        val others = listOf("Bob", "Carl") + (1..20).map { "User $it" }
        for (name in others) {
            TestApp.signInWithPicture(host, "${name.replace(" ", "").lowercase()}@example.com", name)
            TestApp.joinByCode(host, code)
        }
        // One minute back; the rows are compared against getShortedTime of this same value, so it
        // must be kept rather than recomputed.
        val since = System.currentTimeMillis() - 60_000
        // Bob signs in only to check in, then Ann signs back in, and it is her contacts that are
        // viewed.
        TestApp.signIn(host, "bob@example.com", null)
        checkIn(home, since)
        TestApp.signIn(host, "ann@example.com", null)

        val main = TestApp.launchMain()
        // Index 1 of the pager is the contacts tab; its fragment may not have a view yet, hence
        // the wait.
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        TestApp.waitFor("contacts tab") { main.supportFragmentManager.fragments.any { it is MyContactsFragment && it.view != null } }
        val list = main.supportFragmentManager.fragments.first { it is MyContactsFragment }.requireView().findViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter as MyContactsRecyclerViewAdapter
        // Positions whose value or user is null are dropped, so names().size counts loaded
        // contacts, not adapter.itemCount.
        fun names() = (0 until adapter.itemCount).mapNotNull { adapter.getValue(it)?.user?.name }
        TestApp.waitFor("first page") { names().isNotEmpty() }
        // Bob, the only member with a check-in, is expected at the top of the first page.
        assertEquals("Bob", names().first())
        // a page that fails to load is asked for again at the next visit of the bottom
        TestApp.offline { list.scrollToPosition(adapter.itemCount - 1) }
        val contactsFragment = main.supportFragmentManager.fragments.first { it is MyContactsFragment }
        // After the failed request the loading view must be hidden rather than left spinning.
        assertEquals(View.GONE, contactsFragment.requireView().findViewById<View>(R.id.loading_view).visibility)
        // A second visit to the bottom, now online, is what should request the page again.
        TestApp.scrollThrough(list, adapter.itemCount - 1)
        TestApp.waitFor("next page") { names().size == others.size }
        assertEquals(others.toSet(), names().toSet())

        // The list shows one row at a time on Robolectric's screen: scroll each row in.
        fun row(index: Int): View {
            list.scrollToPosition(index)
            TestApp.waitFor("row $index") { list.findViewHolderForAdapterPosition(index) != null }
            // Not null here, since the wait above returned only once the holder existed.
            return list.findViewHolderForAdapterPosition(index)!!.itemView
        }
        val carl = row(names().indexOf("Carl"))
        // Carl never checked in: a fixed text and no zone name.
        assertEquals(main.getString(R.string.not_seen_in_any_zone), carl.findViewById<TextView>(R.id.contact_last_info).text)
        assertEquals(View.GONE, carl.findViewById<View>(R.id.zone_name).visibility)
        val bob = row(0)
        assertEquals("Home", bob.findViewById<TextView>(R.id.zone_name).text)
        // Bob's check-in yields the zone's name and a "from x till now" text built from the same
        // shortened time.
        assertEquals(main.getString(R.string.from_x_till_now, getShortedTime(since)), bob.findViewById<TextView>(R.id.contact_last_info).text)
        bob.findViewById<View>(R.id.contact_container).performClick()
        // The click only records the start request; the test reads it instead of launching the
        // details screen.
        val details = shadowOf(main).nextStartedActivity
        assertEquals(ContactInfoActivity::class.java.name, details.component!!.className)
        // A default of 0 makes a missing contact_id extra fail the comparison.
        assertEquals(adapter.getValue(0)!!.user.id, details.getLongExtra("contact_id", 0))

        // the invite screen pages them too, also after a page that failed to load
        val invite = Robolectric.buildActivity(InviteContactsActivity::class.java,
            Intent(host, InviteContactsActivity::class.java).putExtra("zone_id", home)).setup().get()
        val inviteList = invite.findViewById<ListView>(R.id.list_contacts)
        // The invite list's first page holds 20 of the 22 contacts.
        TestApp.waitFor("invite first page") { inviteList.adapter.count == 20 }
        // Selecting index 19, the last row of the first page, while offline makes the next-page
        // request fail.
        TestApp.offline { inviteList.setSelection(19) }
        // Each poll selects the last row again, so a fresh visit of the bottom triggers the retry
        // until all 22 are listed.
        TestApp.waitFor("invite next page") {
            inviteList.setSelection(inviteList.adapter.count - 1)
            inviteList.adapter.count == others.size
        }
    }

    @Test
    fun aContactsDetailsWithMuteRemoveAndAdd() {
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        val home = TestApp.createZone(host, "Home")
        // Ann owns both Home and Club, and Bob joins both, so the two share two zones.
        val codes = listOf(TestApp.shareCode(host, home), TestApp.shareCode(host, TestApp.createZone(host, "Club")))
        // Bob stays signed in for the check-in below, so it is recorded for him.
        val bobId = TestApp.signInWithPicture(host, "bob@example.com", "Bob")
        codes.forEach { TestApp.joinByCode(host, it) }
        val since = System.currentTimeMillis() - 60_000
        checkIn(home, since)
        // Ann views the details, and her id is kept for the own-details check.
        val annId = TestApp.signIn(host, "ann@example.com", null)

        val bob = Robolectric.buildActivity(ContactInfoActivity::class.java,
            Intent(host, ContactInfoActivity::class.java).putExtra("contact_id", bobId)).setup().get()
        // The overlay going away marks the contact's data as loaded.
        TestApp.waitFor("details") { bob.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        assertEquals("Bob", bob.findViewById<TextView>(R.id.textView_titleContactDetails).text)
        assertEquals(bob.getString(R.string.shared_zones_x, "2"), bob.findViewById<TextView>(R.id.text_sharedZones).text)
        assertEquals(2, bob.findViewById<ListView>(R.id.contactZonesList).adapter.count)
        assertEquals(bob.getString(R.string.last_location_validation, getShortedTime(since)), bob.findViewById<TextView>(R.id.last_known_location).text)
        // The add button stays hidden while Bob is already a contact.
        assertEquals(View.GONE, bob.findViewById<View>(R.id.button_add_contact).visibility)
        val mute = bob.findViewById<ImageButton>(R.id.notifications_btn)
        // createdFromResId tells which drawable resource the button shows.
        assertEquals(R.drawable.ic_notifications_active_24px, shadowOf(mute.drawable).createdFromResId)

        mute.performClick()
        TestApp.waitFor("muted") { shadowOf(mute.drawable).createdFromResId == R.drawable.ic_notifications_off_24px }
        // Muting is expected to flag the local contacts data for update in preferences.
        assertTrue(TestApp.prefs(bob).getBoolean("HAVE_TO_UPDATE_LOCAL_CONTACTS_DATA", false))
        bob.findViewById<View>(R.id.menu_btn).performClick()
        // The menu button opens a popup window whose content is a ListView of MenuItems.
        val menu = shadowOf(bob.application).latestPopupWindow.contentView as ListView
        // The remove entry is found by its item id rather than a fixed position, then clicked.
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.action_remove_contact }, 0)
        TestApp.waitFor("removed") { bob.findViewById<View>(R.id.button_add_contact).visibility == View.VISIBLE }
        assertEquals(View.GONE, bob.findViewById<View>(R.id.menu_btn).visibility)
        // Removal flags all contacts data for update, a different key from muting.
        assertTrue(TestApp.prefs(bob).getBoolean("HAVE_TO_UPDATE_ALL_CONTACTS_DATA", false))
        bob.findViewById<View>(R.id.button_add_contact).performClick()
        // Adding him again shows the your-contact indicator.
        TestApp.waitFor("added") { bob.findViewById<View>(R.id.your_contact_indicator).visibility == View.VISIBLE }

        val me = Robolectric.buildActivity(ContactInfoActivity::class.java,
            Intent(host, ContactInfoActivity::class.java).putExtra("contact_id", annId)).setup().get()
        TestApp.waitFor("own details") { me.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        // For the signed-in user the title carries the "me" suffix, and shared zones and the add
        // button are hidden.
        assertEquals("Ann (${me.getString(R.string.me)})", me.findViewById<TextView>(R.id.textView_titleContactDetails).text)
        assertEquals(View.GONE, me.findViewById<View>(R.id.text_sharedZones).visibility)
        assertEquals(View.GONE, me.findViewById<View>(R.id.button_add_contact).visibility)

        val nobody = Robolectric.buildActivity(ContactInfoActivity::class.java,
            Intent(host, ContactInfoActivity::class.java).putExtra("contact_id", 9999L)).setup().get()
        TestApp.waitFor("error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(View.VISIBLE, nobody.findViewById<View>(R.id.loadingOverlay).visibility)
    }
}
