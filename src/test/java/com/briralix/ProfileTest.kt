/*
 * Covers the profile screen reached from the main menu: loading and saving the name and newsletter
 * choice, replacing the picture through the gallery and crop activities, and logging out. Each
 * test signs in with a picture and opens ProfileActivity from the intent the main menu builds. It
 * waits for the loading overlay to hide before touching the screen. Results are checked on the
 * backend through the Retrofit connectors and locally in preferences and the ObjectBox store. The
 * logout test also stops and restarts the in-process BackendServer.
 */
package com.briralix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import com.briralix.dialogs.SelectImageSourceDialog
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.ui.user.ProfileActivity
import com.facebook.AccessToken
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ObjectBox
import java.io.File
import java.net.URI
import java.net.URL

/** The profile screen from the main menu, its edits, and logging out. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {

    /**
     * Signs in through a bare AppCompatActivity, which serves only as a context.
     */
    private fun signIn(email: String, name: String) =
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), email, name)

    /**
     * Starts a fresh main screen, takes the intent its profile item produces and builds
     * ProfileActivity from it. The overlay reaching GONE is taken as the profile having loaded.
     */
    private fun openProfile(): ProfileActivity {
        val main = TestApp.launchMain()
        val intent = TestApp.openFromMainMenu(main, R.id.action_profile)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        TestApp.waitFor("profile") { profile.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        return profile
    }

    /**
     * Sums row counts over every entity class registered in the store, so zero means no local
     * objects of any kind remain.
     */
    private fun storedObjects() = ObjectBox.boxStore.allEntityClasses.sumOf { ObjectBox.boxStore.boxFor(it).count() }

    /**
     * Polls until the loading overlay is hidden, which the tests treat as the last save having
     * finished.
     */
    private fun ProfileActivity.saved() =
        TestApp.waitFor("saved") { findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }

    @Test
    fun profileShowsThePlanAndSavesNameAndNewsletter() {
        signIn("pat@example.com", "Pat")
        val profile = openProfile()
        val name = profile.findViewById<TextInputEditText>(R.id.fieldName)
        val newsletter = profile.findViewById<CheckBox>(R.id.checkBox_Newsletter)
        assertEquals("Pat", name.text.toString())
        assertEquals("pat@example.com", profile.findViewById<TextInputEditText>(R.id.fieldEmail).text.toString())
        assertFalse(newsletter.isChecked)
        // The plan is read from preferences, and the badge must be built from the free-plan
        // drawable.
        assertEquals("FREE", TestApp.prefs(profile).getString("CURRENT_USER_BILLING_PLAN", null))
        assertEquals(R.drawable.subscription_free, shadowOf(profile.findViewById<ImageView>(R.id.imageView4).drawable).createdFromResId)

        name.setText("Pat Smith")
        // Name and newsletter are saved separately, by the save button and by tapping the
        // checkbox, and each save is waited for before the next.
        profile.findViewById<View>(R.id.button_save_name).performClick()
        profile.saved()
        newsletter.performClick()
        profile.saved()

        // A newly built profile screen must show both edits.
        val again = openProfile()
        assertEquals("Pat Smith", again.findViewById<TextInputEditText>(R.id.fieldName).text.toString())
        assertTrue(again.findViewById<CheckBox>(R.id.checkBox_Newsletter).isChecked)
    }

    @Test
    fun pictureFromTheGalleryIsCroppedAndUploaded() {
        signIn("pic@example.com", "Pia")
        val profile = openProfile()
        // The server's current picture URL is the baseline; the upload counts as done once this
        // value changes.
        val before = TestApp.call(RetrofitConnectors.getMUsersConnector(profile).getProfileInformation(RfPostDeviceData(profile))).pictureUrl
        profile.findViewById<View>(R.id.shimmer_view_containerProfile).performClick()
        TestApp.waitFor("image source") { profile.supportFragmentManager.fragments.any { it is SelectImageSourceDialog } }
        val source = profile.supportFragmentManager.fragments.first { it is SelectImageSourceDialog } as SelectImageSourceDialog
        source.requireView().findViewById<View>(R.id.button_gallery).performClick()
        val gallery = shadowOf(profile).nextStartedActivityForResult
        val picked = File(profile.filesDir, "picked.png")
        // Writes a 40 by 30 ARGB PNG to the files directory, and its file URI is returned as the
        // gallery result.
        picked.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // A successful pick starts the crop activity for result. The test builds it from that
        // request and relays its result back.
        val cropRequest = shadowOf(profile).nextStartedActivityForResult
        // The crop confirm is reached as the second child of the content view's first child, so
        // this depends on that layout.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest.intent).setup().get()
        (cropper.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        shadowOf(profile).receiveResult(cropRequest.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        var pictureUrl = before
        // Polls the server, since the upload and profile update finish in the background.
        TestApp.waitFor("picture saved") {
            pictureUrl = TestApp.call(RetrofitConnectors.getMUsersConnector(profile).getProfileInformation(RfPostDeviceData(profile))).pictureUrl
            pictureUrl != before
        }
        profile.saved()
        assertTrue(pictureUrl, pictureUrl.startsWith(BackendServer.baseUrl + "/files/"))
        // The new URL must point at the backend's files and serve a non-empty body.
        assertTrue(URL(pictureUrl).readBytes().isNotEmpty())
    }

    /**
     * While the server is down, logout must fail and wipe nothing. Once the server is back, logout
     * must clear preferences except two keys, empty the store, sign out of Firebase and Facebook
     * and drop the device on the server.
     */
    @Test
    fun logoutWipesLocalDataAndSignsOutEverywhere() {
        signIn("leave@example.com", "Lee")
        // A Facebook token is set so that signing out of Facebook during logout can be observed.
        AccessToken.setCurrentAccessToken(AccessToken("facebook-access-token:leave@example.com"))
        val profile = openProfile()
        TestApp.waitFor("local data") { storedObjects() > 0 }
        // Logout asks for confirmation in an AlertDialog, so the lambda clicks logout, waits for
        // the dialog and confirms. It runs twice.
        val logout = {
            profile.findViewById<MaterialButton>(R.id.button_logout).performClick()
            TestApp.waitFor("confirm") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }

        // Without the server nothing is wiped and the user stays.
        BackendServer.stop()
        logout()
        TestApp.waitFor("error") { ShadowToast.getTextOfLatestToast() == profile.getString(R.string.no_internet_connection) }
        assertFalse(profile.isFinishing)
        // The access token and local objects must both survive the failed attempt.
        assertTrue(TestApp.prefs(profile).contains("ACCESS_TOKEN") && storedObjects() > 0)

        // Restarts the backend on the port from the base URL the app was configured with, so the
        // app reaches it again.
        BackendServer.start(URI(System.getProperty("briralix.baseUrl")).port)
        logout()
        TestApp.waitFor("logout") { profile.isFinishing }

        assertEquals(SplashActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        // Every preference except these two keys is removed.
        assertEquals(setOf("HAVE_TO_UPDATE_ALL_ZONES_DATA", "HAVE_TO_UPDATE_ALL_CONTACTS_DATA"), TestApp.prefs(profile).all.keys)
        assertEquals(0L, storedObjects())
        assertNull(FirebaseAuth.getInstance().currentUser)
        TestApp.waitFor("facebook") { AccessToken.getCurrentAccessToken() == null }
        // single() also asserts that the backend holds exactly one user.
        assertFalse(backend.Store.hasLiveDevice(backend.Store.users.values.single().id))
    }
}
