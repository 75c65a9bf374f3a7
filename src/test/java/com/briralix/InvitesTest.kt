/*
 * Tests zone invitations across several accounts, switching the signed-in user on one shared host
 * activity. Helpers open a zone's invite dialog as its creator, open one of its rows, and read
 * members or invite details straight from the server. These server reads confirm the outcome of
 * each flow. The first test covers invites to known contacts, where the invitees join or reject
 * from a card. The second covers links that are typed or deep linked, and the third a scanned link
 * that needs the creator's approval. The fourth covers the share screen's link, QR code, copy,
 * send and revoke. TestApp.signIn and signInWithPicture change which account later server calls
 * act for, so the order of sign-ins in each test matters.
 */
package com.briralix

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.InviteDialog
import com.briralix.dialogs.PermissionDialog
import com.briralix.objectbox.models.MZone
import com.briralix.objectbox.providers.ZoneDetailsRequest
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneInviteDetails
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.joinZone.JoinZoneActivity
import com.briralix.ui.joinZone.QrScannerActivity
import com.briralix.ui.main.MainScreenActivity
import com.github.islamkhsh.CardSliderViewPager
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Inviting contacts, share links and QR codes, joining a zone, join requests. */
@RunWith(RobolectricTestRunner::class)
class InvitesTest : AppTest() {

    @Before
    fun setUp() {
        TestApp.forgetRunningFetches()
        TestApp.picasso()
    }

    /**
     * JUnit makes a new test class instance for each test, so each test builds its own host on
     * first use.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Gives a set of names, so a check ignores the order and any repeated names.
     */
    private fun members(zoneId: Long) = TestApp.call(RetrofitConnectors.getMZonesConnector(host)
        .getZoneDetails(RfPostDeviceObjectData(host, ZoneDetailsRequest(zoneId)))).permissions.map { it.publicUser.name }.toSet()

    /**
     * Unlike TestApp.call, this returns the raw server answer, so a test can read an error code
     * such as INVITE_NOT_FOUND.
     */
    private fun inviteDetails(code: String): RfServerAnswer<RfZoneInviteDetails> =
        RetrofitConnectors.getMZonesConnector(host).getInviteDetails(RfPostDeviceObjectData(host, code)).execute().body()!!

    // Opens the zone's screen as its creator and taps invite: the invite dialog.
    private fun inviteDialog(zoneId: Long): InviteDialog {
        val zone = Robolectric.buildActivity(ContactsInZoneActivity::class.java,
            Intent(host, ContactsInZoneActivity::class.java).putExtra("zone_id", zoneId)).setup().get()
        // The zone title is filled in only once the details have loaded, so the invite tap waits
        // for it.
        TestApp.waitFor("zone") { zone.findViewById<TextView>(R.id.textView_titleZoneDetails).text.isNotEmpty() }
        zone.findViewById<View>(R.id.invite_button).performClick()
        TestApp.waitFor("invite dialog") { (zone.supportFragmentManager.findFragmentByTag("dialog") as? InviteDialog)?.view != null }
        return zone.supportFragmentManager.findFragmentByTag("dialog") as InviteDialog
    }

    private fun open(dialog: InviteDialog, row: Int): Activity {
        dialog.requireView().findViewById<View>(row).performClick()
        // The row's click starts a screen from the dialog's activity; TestApp.launchNext returns
        // the activity the tests then treat as that screen.
        return TestApp.launchNext(dialog.requireActivity())
    }

    @Test
    fun invitedContactsJoinOrRejectFromTheirInviteCard() {
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        // The first zone only gives three other accounts a shared zone with the creator, which
        // makes them her contacts.
        val club = TestApp.shareCode(host, TestApp.createZone(host, "Club"))
        val home = TestApp.createZone(host, "Home")
        val homeCode = TestApp.shareCode(host, home)
        for (name in listOf("Bob", "Carl", "Dan")) {
            TestApp.signInWithPicture(host, "${name.lowercase()}@example.com", name)
            TestApp.joinByCode(host, club)
        }
        // The last account to join the first zone also joins the second zone, so the invite list
        // must mark it as already sharing.
        TestApp.joinByCode(host, homeCode)
        // The creator signs back in because the invite dialog below is opened as her.
        TestApp.signIn(host, "ann@example.com", null)

        val invite = open(inviteDialog(home), R.id.linearLayout_inviteContact)
        val list = invite.findViewById<ListView>(R.id.list_contacts)
        TestApp.waitFor("contacts") { list.adapter.count == 3 }
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.contact_name).text == name }
        // The row already sharing the zone shows a marker, and clicking it does not pick it.
        assertEquals(View.VISIBLE, row("Dan").findViewById<View>(R.id.text_already_sharing).visibility)
        row("Dan").performClick()
        assertFalse(invite.findViewById<View>(R.id.invite_button).isEnabled)
        invite.findViewById<EditText>(R.id.fieldSearch).setText("b")
        // Typing "b" narrows the list to the one contact whose name matches.
        TestApp.waitFor("search") { list.childCount == 1 }
        row("Bob").performClick()
        // Picking a contact clears the search, so two rows remain, the other invitee and the one
        // already sharing.
        TestApp.waitFor("search cleared") { list.childCount == 2 }
        row("Carl").performClick()
        // A picked contact moves out of this list, so only the already-sharing row remains.
        TestApp.waitFor("Carl chosen") { list.childCount == 1 }
        assertEquals(2, invite.findViewById<ListView>(R.id.list_shared).adapter.count)
        invite.findViewById<View>(R.id.invite_button).performClick()
        TestApp.tapDialog(host.getString(R.string.user_is_notified_about_invite))
        TestApp.waitFor("invite screen closes") { invite.isFinishing }

        // The first invitee accepts and the second rejects, each signed in as themselves.
        for ((name, button) in listOf("Bob" to R.id.join_button, "Carl" to R.id.reject_button)) {
            TestApp.signIn(host, "${name.lowercase()}@example.com", null)
            val main = TestApp.launchMain()
            val cards = main.findViewById<CardSliderViewPager>(R.id.viewPagerNewZones)
            TestApp.waitFor("invite card") { cards.findViewById<TextView>(R.id.zoneName)?.text == "Home" }
            cards.findViewById<View>(R.id.button_details).performClick()
            TestApp.waitFor("join screen") { shadowOf(main).peekNextStartedActivity() != null }
            val joinScreen = Robolectric.buildActivity(JoinZoneActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            TestApp.waitFor("invite details") { joinScreen.get().findViewById<View>(R.id.join_button) != null }
            // the screen rebuilt (turned, or its process restored) keeps the invite
            joinScreen.recreate()
            val join = joinScreen.get()
            TestApp.waitFor("invite details again") { join.findViewById<View>(R.id.join_button) != null }
            // An invite sent to a contact shows a reject button; a link invite hides it.
            assertEquals(View.VISIBLE, join.findViewById<View>(R.id.reject_button).visibility)
            join.findViewById<View>(button).performClick()
            TestApp.waitFor("main screen") { shadowOf(join).peekNextStartedActivity()?.component?.className == MainScreenActivity::class.java.name }
        }
        // Carl's reject reached the server (the main screen a join restarts may come late and pass the wait above).
        TestApp.waitFor("no invite left") { TestApp.call(RetrofitConnectors.getMZonesConnector(host).getAll(RfPostDeviceData(host))).invites.isEmpty() }
        TestApp.signIn(host, "ann@example.com", null)
        // Expects the creator, the accepted invitee and the member who was already there, but not
        // the one who rejected.
        assertEquals(setOf("Ann", "Bob", "Dan"), members(home))
    }

    @Test
    fun joiningByTypedLinkOrDeepLinkWithItsWarnings() {
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        val home = TestApp.createZone(host, "Home")
        // Builds the link from the base URL, then /join/, then the share code.
        val link = "${RuntimeConstants.BASE_URL}/join/${TestApp.shareCode(host, home)}"
        TestApp.signInWithPicture(host, "bob@example.com", "Bob")

        val join = Robolectric.buildActivity(JoinZoneActivity::class.java).setup().get()
        val field = join.findViewById<EditText>(R.id.fieldLink)
        field.setText("not a link")
        join.findViewById<View>(R.id.button_process_link).performClick()
        TestApp.tapDialog(host.getString(R.string.link_invalid))
        // Six characters, which is the shape of a real code, so this gets past the format check
        // and fails only at lookup.
        field.setText("000000")
        join.findViewById<View>(R.id.button_process_link).performClick()
        TestApp.tapDialog(host.getString(R.string.invite_not_found_by_link))
        // No button is pressed here; setting a valid link in the field is enough for the screen to
        // fetch the invite.
        field.setText(link)
        TestApp.waitFor("invite details") { join.findViewById<View>(R.id.join_button) != null }
        assertEquals("Home", join.findViewById<TextView>(R.id.textView_titleZoneDetails).text)
        assertEquals(View.GONE, join.findViewById<View>(R.id.reject_button).visibility)
        // A link invite offers no reject button and no option to be visible to nobody.
        assertEquals(View.GONE, join.findViewById<View>(R.id.radioButton_nobody).visibility)
        // This visibility choice is sent with the join and is read back from the server at the end
        // of the test.
        join.findViewById<View>(R.id.radioButton_all).performClick()
        join.findViewById<View>(R.id.join_button).performClick()
        TestApp.waitFor("main screen") { shadowOf(join).peekNextStartedActivity()?.component?.className == MainScreenActivity::class.java.name }
        // After the join, the local ObjectBox store holds exactly one zone, the one just joined.
        assertEquals(listOf("Home"), unnamed.ObjectBox.boxStore.boxFor(MZone::class.java).all.map { it.name })

        // Opening the same link through an ACTION_VIEW intent, now that the user is a member,
        // shows a warning and leaves the manual link field showing.
        val deepLink = Robolectric.buildActivity(JoinZoneActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        TestApp.tapDialog(host.getString(R.string.you_already_in_this_zone))
        assertEquals(View.VISIBLE, deepLink.findViewById<View>(R.id.fieldLink).visibility)

        TestApp.signIn(host, "ann@example.com", null)
        val bob = TestApp.call(RetrofitConnectors.getMZonesConnector(host).getZoneDetails(RfPostDeviceObjectData(host, ZoneDetailsRequest(home))))
            .permissions.single { it.publicUser.name == "Bob" }
        assertEquals(RfPermission.VisibilityType.ALL, bob.visibility)
    }

    @Test
    fun aScannedManualLinkSendsARequestTheCreatorAcceptsOrDenies() {
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        val home = TestApp.createZone(host, "Home")
        // With manualApprove set, a join by this code only files a request, as the next account's
        // INVITE_REQUESTED result shows.
        val code = TestApp.shareCode(host, home, manualApprove = true)
        TestApp.signInWithPicture(host, "carl@example.com", "Carl")
        assertEquals("INVITE_REQUESTED", TestApp.joinByCode(host, code).code)
        TestApp.signInWithPicture(host, "bob@example.com", "Bob")

        val join = Robolectric.buildActivity(JoinZoneActivity::class.java).setup().get()
        join.findViewById<View>(R.id.scanQrBtn).performClick()
        TestApp.waitFor("camera permission dialog") { (join.supportFragmentManager.findFragmentByTag("dialog") as? PermissionDialog)?.view != null }
        (join.supportFragmentManager.findFragmentByTag("dialog") as PermissionDialog).requireView().findViewById<View>(R.id.button_accessCamera).performClick()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(join).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(join.application).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not answer permission requests itself, so the test grants CAMERA and
        // passes the result to the activity.
        join.onRequestPermissionsResult(shadowOf(join).lastRequestedPermission.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val scan = shadowOf(join).nextStartedActivityForResult
        val scanner = Robolectric.buildActivity(QrScannerActivity::class.java, scan.intent).setup().get()
        // Gives the scanner a finished QR result directly, so no camera frames are needed. The
        // scanner must then finish with the link as its result.
        scanner.handleResult(Result("${RuntimeConstants.BASE_URL}/join/$code", null, null, BarcodeFormat.QR_CODE))
        assertTrue(scanner.isFinishing)
        shadowOf(join).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        TestApp.waitFor("invite details") { join.findViewById<View>(R.id.join_button) != null }
        join.findViewById<View>(R.id.join_button).performClick()
        // With manual approval on, pressing join creates a request and shows a confirmation
        // instead of joining.
        TestApp.tapDialog(host.getString(R.string.your_request_created))
        TestApp.waitFor("join screen closes") { join.isFinishing }

        TestApp.signIn(host, "ann@example.com", null)
        val main = TestApp.launchMain()
        // The badge counts two requests, the one filed earlier by code and the one just made by
        // scan.
        TestApp.waitFor("badge on the contacts tab") { main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.badge?.number == 2 }
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val cards = main.findViewById<CardSliderViewPager>(R.id.viewPagerNewContacts)
        // Requests show one card at a time in the order waited for here: the scanning user's is
        // accepted, then the earlier one is denied.
        for ((name, button) in listOf("Bob" to R.id.button_accept, "Carl" to R.id.button_deny)) {
            TestApp.waitFor("$name's request") { cards.findViewById<TextView>(R.id.textViewNameInvite)?.text == name }
            cards.findViewById<View>(button).performClick()
        }
        TestApp.waitFor("requests resolved") { cards.visibility == View.GONE }
        assertEquals(setOf("Ann", "Bob"), members(home))
        TestApp.signIn(host, "carl@example.com", null)
        // A denied user can ask again, and gets the same INVITE_REQUESTED result.
        assertEquals("INVITE_REQUESTED", TestApp.joinByCode(host, code).code)
    }

    @Test
    fun shareLinkGivesALinkAndQrCodeThatCanBeCopiedSentAndRevoked() {
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        val zoneId = TestApp.createZone(host, "Home")
        val dialog = inviteDialog(zoneId)
        // A new account shares no zone with anyone, so the invite contacts row is hidden.
        TestApp.waitFor("no contacts to invite") { dialog.requireView().findViewById<View>(R.id.linearLayout_inviteContact).visibility == View.GONE }
        val share = open(dialog, R.id.linearLayout_shareLink)
        TestApp.waitFor("link") { share.findViewById<TextView>(R.id.link_to_share).text.isNotEmpty() }
        val link = share.findViewById<TextView>(R.id.link_to_share).text.toString()
        // A share link is the base URL, then /join/, then six capital letters or digits.
        assertTrue(link, Regex("${Regex.escape(RuntimeConstants.BASE_URL)}/join/[A-Z0-9]{6}").matches(link))
        val bitmap = (share.findViewById<ImageView>(R.id.qr_code).drawable as BitmapDrawable).bitmap
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // the bitmap is the code alone; without saying so the reader's search for its corners misses about one code in 80
        val pure = mapOf(DecodeHintType.PURE_BARCODE to true)
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), pure).text)
        val code = link.substringAfterLast('/')

        // Each switch change is saved on the server; the overlay going away marks the end of each
        // save before the next click.
        for (switch in listOf(R.id.switch_manual_approve, R.id.switch_as_admin)) {
            share.findViewById<SwitchMaterial>(switch).performClick()
            TestApp.waitFor("invite updated") { share.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        }

        share.findViewById<View>(R.id.copy_link_btn).performClick()
        val clipboard = share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copying puts the exact link as the clip's first item and shows a toast.
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(share.getString(R.string.link_copied), ShadowToast.getTextOfLatestToast())
        share.findViewById<View>(R.id.copy_send_btn).performClick()
        val chooser = shadowOf(share).nextStartedActivity
        // The send button starts a chooser, and the ACTION_SEND intent it offers is carried in
        // EXTRA_INTENT.
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        // With the admin switch on, the text starts with the sender's name, the admin phrase and
        // the quoted zone name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Ann ${share.getString(R.string.invites_you_to_be_admin)} \"Home\""))
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(link))

        TestApp.signInWithPicture(host, "bob@example.com", "Bob")
        // Another account reads the invite, because these switch settings are checked as seen by a
        // recipient.
        val details = inviteDetails(code)
        assertEquals("SHARE_LINK_PRIVATE", details.data.inviteType)
        // The two switches clicked above leave the invite with this type and role on the server.
        assertEquals(RfPermission.PermissionType.CREATOR, details.data.inviteeRole)

        TestApp.signIn(host, "ann@example.com", null)
        // Only the creator revokes, so she signs back in before the revoke press.
        share.findViewById<View>(R.id.revoke_btn).performClick()
        TestApp.tapDialog(host.getString(R.string.successful_revoked_invite))
        TestApp.waitFor("share screen closes") { share.isFinishing }
        TestApp.signIn(host, "bob@example.com", null)
        // Once revoked, the same code is unknown to the server.
        assertEquals("INVITE_NOT_FOUND", inviteDetails(code).code)
    }
}
