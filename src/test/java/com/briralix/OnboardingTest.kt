/*
 * Drives the app under Robolectric through the sign-up profile step and the location, activity
 * recognition and battery optimisation flows, and checks the results against the backend through
 * the Retrofit connectors. Each test signs a user in with TestApp on a throwaway host activity and
 * may create zones on the server. It then starts SplashActivity and follows the activity it
 * launches. Dialogs are found among the main screen's live fragments. Permissions are granted on
 * the shadow application, then a pause and resume makes the screen check them again. The zone
 * count in the local ObjectBox store shows whether the app fetched server data anew.
 */
package com.briralix

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.test.platform.app.InstrumentationRegistry
import com.briralix.adapters.PermissionAdapter
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.BatteryOptimizationDialog
import com.briralix.dialogs.LocationPermissionDialog
import com.briralix.dialogs.PermissionDialog
import com.briralix.dialogs.SetupPermissionsDialog
import com.briralix.managers.UserManager
import com.briralix.models.MLatLng
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MZone
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.user.CompleteSignUpActivity
import com.github.islamkhsh.CardSliderViewPager
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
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
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Completing the profile after sign-up, and the permissions location tracking needs. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest : AppTest() {
    /**
     * A getter with no backing field, so each access returns the Application of the test now
     * running rather than one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestApp.picasso()
    }

    /**
     * setup() takes this bare AppCompatActivity through create, start and resume. It serves only
     * as the context the sign-in helpers need before any app screen exists.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Signing in with no name means the splash screen's routing is expected to open
     * CompleteSignUpActivity. The cast throws ClassCastException if routing lands anywhere else.
     */
    private fun profileStep(email: String): CompleteSignUpActivity {
        TestApp.signIn(host(), email, name = null)
        return TestApp.launchNext(Robolectric.buildActivity(SplashActivity::class.java).setup().get()) as CompleteSignUpActivity
    }

    /**
     * Posts a radius zone to the server, centred at 52.0, 4.0 with radius 100.0, and blocks until
     * the call returns. The picture URL is built from the zone name under the base URL's files
     * path.
     */
    private fun createZone(name: String) = TestApp.call(RetrofitConnectors.getMZonesConnector(app).create(RfPostDeviceObjectData(app,
        Zone(name, "", "${RuntimeConstants.BASE_URL}/files/$name.png", ZoneType.RADIUS, ZoneCategory.HOME).apply { center = MLatLng(52.0, 4.0); radius = 100.0 })))

    /**
     * Lets the splash screen route by itself and waits until it finishes. It then hands the intent
     * it started to launchMain, so the main screen starts with whatever extras and flags routing
     * chose.
     */
    private fun mainScreen(): MainScreenActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.waitFor("routing") { splash.isFinishing }
        return TestApp.launchMain(shadowOf(splash).nextStartedActivity)
    }

    /**
     * Only fragments still added and not being removed count, so a dialog that is being dismissed
     * reads as absent. Being reified, T lets filterIsInstance pick the dialog class at each call
     * site.
     */
    private inline fun <reified T : DialogFragment> dialog(main: MainScreenActivity): T? =
        main.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isAdded && !it.isRemoving }

    /**
     * Row count of MZone in the local store, used to tell whether zones created on the server
     * after the first sync were fetched.
     */
    private fun zonesStored() = unnamed.ObjectBox.boxStore.boxFor(MZone::class.java).count()

    private fun banner(main: MainScreenActivity) = main.findViewById<TextView>(R.id.warning_message_text).text.toString()

    // The system's permission screen coming and going (performResume also resumes the fragments, as the system does).
    private fun pauseAndResume(main: MainScreenActivity) {
        // Pausing through the instrumentation first keeps the lifecycle in order, since a resume
        // must follow a pause.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        // performResume is private, so it is reached by reflection with the (boolean, String)
        // signature; the string is only a reason label. getDeclaredMethod throws
        // NoSuchMethodException if the platform's signature differs.
        Activity::class.java.getDeclaredMethod("performResume", Boolean::class.javaPrimitiveType, String::class.java)
            .apply { isAccessible = true }.invoke(main, false, "permission screen closed")
    }

    /**
     * The letter avatar must be uploaded before anything is typed. Validation must block finishing
     * until both name and birthday are given. The finished profile must reach the server.
     */
    @Test
    fun completingTheProfileUploadsALetterAvatarAndOpensTheMainScreen() {
        val step = profileStep("cara@example.com")
        val finish = step.findViewById<MaterialButton>(R.id.button_completeRegistration)
        // The finish button stays disabled until the avatar upload completes, so its enabled state
        // is what gets polled.
        TestApp.waitFor("letter avatar uploaded and shown") { finish.isEnabled }
        val picture = step.pictureUrl!!
        assertTrue(picture, picture.startsWith("${RuntimeConstants.BASE_URL}/files/avatar/"))
        // Opens the recorded URL directly to prove the server actually serves it as a PNG, not
        // just that a URL was stored.
        val served = URL(picture).openConnection() as HttpURLConnection
        assertEquals(200, served.responseCode)
        assertEquals("image/png", served.contentType)

        val name = step.findViewById<EditText>(R.id.fieldName)
        val birthday = step.findViewById<EditText>(R.id.fieldBirthday)
        // With both fields empty, one click must raise both field errors and both toasts and start
        // no activity.
        finish.performClick()
        // showedToast searches every toast shown, while the age toast is checked as the latest
        // one, so the test expects it to come after the name toast.
        assertTrue(ShadowToast.showedToast(step.getString(R.string.provide_name)))
        assertEquals(step.getString(R.string.required), name.error.toString())
        // no birthday picked yet: under three years old
        assertEquals(step.getString(R.string.app_usable_beginning_with_3_years_old), ShadowToast.getTextOfLatestToast())
        assertEquals(step.getString(R.string.required), birthday.error.toString())
        // peek leaves the started-activity queue untouched, so the later nextStartedActivity still
        // finds the main screen launch.
        assertNull(shadowOf(step).peekNextStartedActivity())

        birthday.performClick()
        // Idling the main looper commits the date picker fragment transaction so findFragmentByTag
        // can find it.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = (step.supportFragmentManager.findFragmentByTag("datePicker") as DialogFragment).dialog as DatePickerDialog
        // DatePicker months are zero-based, so 1990, 0, 1 is the first of January, and the field
        // must read 1990-01-01.
        picker.datePicker.updateDate(1990, 0, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("1990-01-01", birthday.text.toString())
        name.setText("Cara")
        // The greeting updates from the name field as text is set, before finishing.
        assertEquals(step.getString(R.string.hello_c, "Cara"), step.findViewById<TextView>(R.id.textView_helloUser).text.toString())
        step.findViewById<CheckBox>(R.id.checkBox_Newsletter).isChecked = true
        finish.performClick()
        TestApp.waitFor("main screen") { step.isFinishing }
        assertEquals(MainScreenActivity::class.java.name, shadowOf(step).nextStartedActivity.component!!.className)
        // Finishing must leave the signed-in user's status as AUTHENTICATED.
        assertEquals("AUTHENTICATED", UserManager.instance.loggedInUserAndStatus!!.status)
        // Reads the profile back from the server to confirm the name, the same avatar URL and the
        // newsletter flag were saved.
        val profile = TestApp.call(RetrofitConnectors.getMUsersConnector(app).getProfileInformation(RfPostDeviceData(app)))
        assertEquals("Cara", profile.name)
        assertEquals(picture, profile.pictureUrl)
        assertTrue(profile.isHasNewsletterSubscription)
    }

    /**
     * The session body is built before the click, while the user is still signed in. After
     * cancelling, the server must answer it with 401, and both the stored access token and the
     * Firebase user must be gone.
     */
    @Test
    fun cancellingTheProfileSignsOut() {
        val step = profileStep("carl@example.com")
        val session = RfPostDeviceData(app)
        step.findViewById<View>(R.id.button_cancelCompleteSignIn).performClick()
        assertTrue(TestApp.launchNext(step) is TermsAnimatedActivity)
        assertNull(TestApp.prefs(app).getString("ACCESS_TOKEN", null))
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(401, RetrofitConnectors.getMIdentitiesConnector(app).getDeviceUserAndStatus(session).execute().code())
    }

    /**
     * The setup dialog starts with four cards, and each granted step removes one. Granting
     * background location relaunches the main screen as a new, cleared task.
     */
    @Test
    fun setupDialogAsksForEachPermissionAndRelaunchesTheMainScreenOnceBackgroundLocationIsGiven() {
        TestApp.signInWithPicture(host(), "pat@example.com", "Pat")
        createZone("Home")
        val main = mainScreen()
        TestApp.waitFor("permission setup") { dialog<SetupPermissionsDialog>(main) != null }
        val setup = dialog<SetupPermissionsDialog>(main)!!.requireView()
        val cards = setup.findViewById<CardSliderViewPager>(R.id.viewPagerPermissions).adapter as PermissionAdapter
        assertEquals(4, cards.itemCount)

        // The first card's action requests fine location alone.
        setup.findViewById<View>(R.id.do_action_btn).performClick()
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The grant is only noticed when the screen resumes, as it would after the system's
        // permission screen closes.
        pauseAndResume(main)
        TestApp.waitFor("foreground card done") { cards.itemCount == 3 }

        // A second zone is created on the server now, so it can reach the local store only if the
        // relaunched main screen fetches everything again.
        createZone("Office")
        setup.findViewById<View>(R.id.do_action_btn).performClick()
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        var relaunch: Intent? = null
        TestApp.waitFor("relaunch") {
            // Drains the started-activity queue because other launches may be queued ahead of the
            // relaunch. generateSequence stops at the first null, so the search ends once the
            // queue is empty.
            relaunch = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == MainScreenActivity::class.java.name }
            relaunch != null
        }
        // Masking with both flags checks that both are set while ignoring any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, relaunch!!.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        // Before the relaunched screen runs, the local store still holds only the first zone.
        assertEquals(1L, zonesStored())
        TestApp.launchMain(relaunch)
        TestApp.waitFor("all data fetched anew") { zonesStored() == 2L }
    }

    /**
     * Skipping setup leaves a warning banner. Each tap on the fix button opens the dialog for the
     * current problem: location, then activity recognition, then battery optimisation, until the
     * banner container is hidden.
     */
    @Test
    fun warningBannerLeadsThroughLocationActivityAndBatteryProblems() {
        TestApp.signInWithPicture(host(), "lou@example.com", "Lou")
        createZone("Home")
        val main = mainScreen()
        TestApp.waitFor("permission setup") { dialog<SetupPermissionsDialog>(main) != null }
        dialog<SetupPermissionsDialog>(main)!!.requireView().run {
            // Skipping needs a second, confirming tap.
            findViewById<View>(R.id.skip_action_btn).performClick()
            findViewById<View>(R.id.confirm_skip_action_btn).performClick()
        }
        TestApp.waitFor("setup skipped") { dialog<SetupPermissionsDialog>(main) == null }
        val fix = main.findViewById<View>(R.id.fixProblemBtn)
        assertEquals(main.getString(R.string.app_has_no_permission_to_background_location), banner(main))

        // Created after the first sync, so the refetch that follows the location grant can be
        // counted.
        createZone("Office")
        fix.performClick()
        TestApp.waitFor("location dialog") { dialog<LocationPermissionDialog>(main) != null }
        dialog<LocationPermissionDialog>(main)!!.requireView().findViewById<View>(R.id.button_accessLocation).performClick()
        // The location dialog is expected to request under code 4, and the same code is passed
        // back below.
        assertEquals(4, shadowOf(main).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // The test delivers the result itself, naming only fine location although both permissions
        // were granted; 0 is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(4, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(0))
        TestApp.waitFor("zones fetched anew") { zonesStored() == 2L }
        TestApp.waitFor("activity banner") { banner(main) == main.getString(R.string.activity_tracking_is_off) }

        fix.performClick()
        TestApp.waitFor("activity dialog") { dialog<PermissionDialog>(main) != null }
        // In both the activity and the battery dialogs, the accept button has the id
        // button_accessCamera.
        dialog<PermissionDialog>(main)!!.requireView().findViewById<View>(R.id.button_accessCamera).performClick()
        // The activity recognition request is expected under code 7.
        assertEquals(7, shadowOf(main).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // No result is delivered here; the grant is picked up on resume, after which the banner
        // moves on to battery optimisation.
        pauseAndResume(main)
        assertEquals(main.getString(R.string.background_process_optimization), banner(main))

        fix.performClick()
        TestApp.waitFor("battery dialog") { dialog<BatteryOptimizationDialog>(main) != null }
        dialog<BatteryOptimizationDialog>(main)!!.requireView().findViewById<View>(R.id.button_accessCamera).performClick()
        val request = shadowOf(main).nextStartedActivity
        // The exemption request must be for this app's own package.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:${app.packageName}", request.dataString)
        // Marks the package exempt on the shadow PowerManager, as the system would after the user
        // agrees, so the next resume clears the last problem.
        shadowOf(app.getSystemService(android.os.PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        pauseAndResume(main)
        assertEquals(View.GONE, main.findViewById<View>(R.id.warning_message_container).visibility)
    }
}
