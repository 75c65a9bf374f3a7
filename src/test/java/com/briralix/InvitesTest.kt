package com.briralix

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.InviteDialog
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneInviteDetails
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.zoneSettings.ShareLinkActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 19–22: inviting contacts, share links and QR codes, joining a zone, join requests. */
@RunWith(RobolectricTestRunner::class)
class InvitesTest {

    @Before
    fun setUp() {
        TestApp.reset()
        TestApp.picasso()
    }

    private val host: Activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun createZone(name: String): Long = TestApp.call(RetrofitConnectors.getMZonesConnector(host)
        .create(RfPostDeviceObjectData(host, Zone(name, "", "${RuntimeConstants.BASE_URL}/files/$name.png", ZoneType.RADIUS, ZoneCategory.HOME)))).id

    private fun inviteDetails(code: String): RfServerAnswer<RfZoneInviteDetails> =
        RetrofitConnectors.getMZonesConnector(host).getInviteDetails(RfPostDeviceObjectData(host, code)).execute().body()!!

    // Opens the zone's screen as its creator, taps invite and the dialog row [row]; returns the started screen.
    private fun <T : Activity> throughInviteDialog(zoneId: Long, row: Int, screen: Class<T>): T {
        val zone = Robolectric.buildActivity(ContactsInZoneActivity::class.java,
            Intent(host, ContactsInZoneActivity::class.java).putExtra("zone_id", zoneId)).setup().get()
        TestApp.waitFor("zone") { zone.findViewById<TextView>(R.id.textView_titleZoneDetails).text.isNotEmpty() }
        zone.findViewById<android.view.View>(R.id.invite_button).performClick()
        TestApp.waitFor("invite dialog") { (zone.supportFragmentManager.findFragmentByTag("dialog") as? InviteDialog)?.view != null }
        (zone.supportFragmentManager.findFragmentByTag("dialog") as InviteDialog).requireView().findViewById<android.view.View>(row).performClick()
        val next = shadowOf(zone).nextStartedActivity
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    // Waits for the app's dialog whose title or message is [text] and taps its OK button.
    private fun confirmDialog(text: Int) {
        val expected = host.getString(text)
        TestApp.waitFor("dialog \"$expected\"") {
            val dialog = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
            listOf(android.R.id.message, androidx.appcompat.R.id.alertTitle).any { dialog?.findViewById<TextView>(it)?.text?.toString() == expected }
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun shareLinkGivesALinkAndQrCodeThatCanBeCopiedSentAndRevoked() {
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        val zoneId = createZone("Home")
        val share = throughInviteDialog(zoneId, R.id.linearLayout_shareLink, ShareLinkActivity::class.java)
        TestApp.waitFor("link") { share.findViewById<TextView>(R.id.link_to_share).text.isNotEmpty() }
        val link = share.findViewById<TextView>(R.id.link_to_share).text.toString()
        assertTrue(link, Regex("${Regex.escape(RuntimeConstants.BASE_URL)}/join/[A-Z0-9]{6}").matches(link))
        val bitmap = (share.findViewById<ImageView>(R.id.qr_code).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text)
        val code = link.substringAfterLast('/')

        share.findViewById<SwitchMaterial>(R.id.switch_manual_approve).performClick()
        share.findViewById<SwitchMaterial>(R.id.switch_as_admin).performClick()
        TestApp.waitFor("invite updated") { share.findViewById<android.view.View>(R.id.loadingOverlay).visibility == android.view.View.GONE }

        share.findViewById<android.view.View>(R.id.copy_link_btn).performClick()
        val clipboard = share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(share.getString(R.string.link_copied), ShadowToast.getTextOfLatestToast())
        share.findViewById<android.view.View>(R.id.copy_send_btn).performClick()
        val chooser = shadowOf(share).nextStartedActivity
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Ann ${share.getString(R.string.invites_you_to_be_admin)} \"Home\""))
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(link))

        TestApp.signInWithPicture(host, "bob@example.com", "Bob")
        val details = inviteDetails(code)
        assertEquals("SHARE_LINK_PRIVATE", details.data.inviteType)
        assertEquals(com.briralix.retrofit.models.RfPermission.PermissionType.CREATOR, details.data.inviteeRole)

        TestApp.signIn(host, "ann@example.com", null)
        share.findViewById<android.view.View>(R.id.revoke_btn).performClick()
        confirmDialog(R.string.successful_revoked_invite)
        assertTrue(share.isFinishing)
        TestApp.signIn(host, "bob@example.com", null)
        assertEquals("INVITE_NOT_FOUND", inviteDetails(code).code)
    }
}
