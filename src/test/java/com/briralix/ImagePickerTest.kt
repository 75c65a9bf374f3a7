/*
 * Runs the profile picture flow end to end under Robolectric, with the camera and the cropper
 * stood in by the test. The local photo() helper drives the app from the profile picture tap
 * through the source dialog and the camera intent. It writes a large JPEG where the app asked,
 * then returns the crop request that the app starts next. The test calls photo() twice: once to
 * cancel the crop, and once to finish it through a real CropImageActivity. Each outcome is checked
 * against the picture URL the server reports, and the uploaded bytes are checked for their final
 * size.
 */
package com.briralix

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.briralix.dialogs.SelectImageSourceDialog
import com.briralix.managers.filepathCamera
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.ui.user.ProfileActivity
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** Picking, cropping, resizing and uploading an image on the profile screen: the camera path, a backed-out crop, the size bound. */
@RunWith(RobolectricTestRunner::class)
class ImagePickerTest : AppTest() {

    @Before
    fun setUp() {
        TestApp.picasso()
    }

    @Test
    fun aCameraPhotoIsCroppedScaledDownAndUploadedAndABackedOutCropChangesNothing() {
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), "cam@example.com", "Cam")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The overlay going away is taken as the sign that the profile has loaded, so the picture
        // tap below reaches a ready screen.
        TestApp.waitFor("profile") { profile.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        // Asks the server each time rather than reading the screen, so before and after values
        // show what was really stored.
        fun pictureUrl() = TestApp.call(RetrofitConnectors.getMUsersConnector(profile).getProfileInformation(RfPostDeviceData(profile))).pictureUrl
        val before = pictureUrl()
        // Robolectric's package manager knows no camera app by default, so a handler for
        // ACTION_IMAGE_CAPTURE is registered for the camera button to launch.
        shadowOf(profile.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })

        // takes a 4000 x 3000 photo and returns the crop the app asks for
        fun photo(): Intent {
            profile.findViewById<View>(R.id.shimmer_view_containerProfile).performClick()
            TestApp.waitFor("image source") { profile.supportFragmentManager.fragments.any { it is SelectImageSourceDialog && it.view != null } }
            (profile.supportFragmentManager.fragments.first { it is SelectImageSourceDialog } as SelectImageSourceDialog)
                .requireView().findViewById<View>(R.id.button_camera).performClick()
            // nextStartedActivityForResult takes the intent off Robolectric's queue, so each call
            // sees the next launch in order.
            val capture = shadowOf(profile).nextStartedActivityForResult.intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
            // The photo must be written through the app's own FileProvider authority, not a raw
            // file path.
            assertEquals("com.briralix.business.provider", capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
            // No camera runs, so the test itself writes a 4000 by 3000 JPEG to the file the app
            // prepared, before the result comes back.
            File(filepathCamera!!).outputStream().use { Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // the app's process may end while the camera is open
            filepathCamera = null
            // The next line expects a crop request, so handling this result must not need the
            // variable cleared just above.
            shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null)
            return shadowOf(profile).nextStartedActivityForResult.intent
        }

        // backing out of the crop changes nothing
        shadowOf(profile).receiveResult(photo(), Activity.RESULT_CANCELED, null)
        TestApp.waitFor("the result handled") { true }
        // A cancelled crop must not leave the loading overlay up or start an upload.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.loadingOverlay).visibility)
        assertEquals(before, pictureUrl())

        val request = photo()
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, request).setup().get()
        (cropper.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // Hands the cropper's result code and data back to the profile screen, as the system would
        // when the cropper finishes.
        shadowOf(profile).receiveResult(request, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // The upload runs in the background, so this polls the server until the stored URL differs
        // from the one read before.
        TestApp.waitFor("picture saved") { pictureUrl() != before }
        // cropped square, then scaled down to at most 2000 px
        val uploaded = URL(pictureUrl()).readBytes()
        // With inJustDecodeBounds set, decoding fills in only the size and MIME type, without
        // building the 2000 by 2000 pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size, bounds)
        assertEquals(2000 to 2000, bounds.outWidth to bounds.outHeight)
        assertEquals("image/jpeg", bounds.outMimeType)
    }
}
