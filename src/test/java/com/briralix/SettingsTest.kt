/*
 * Tests the settings screen opened from the main menu: the global sharing switch with its effect
 * on stored zone states and the main screen banner, the battery optimisation exemption, the dark
 * theme and the language change with its restart. Before each test, setUp clears two process-wide
 * statics by reflection. After each test, tearDown restores the default night mode. The main
 * screen is reached through the splash screen's routing, and each settings screen is built from an
 * intent the menu or a test supplies.
 */
package com.briralix

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.LocationManager
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import backend.BackendServer
import com.briralix.managers.MyLocationManager
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MPermission
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.settings.SettingsActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import unnamed.ObjectBox

/** The settings screen from the main menu: pause sharing, battery exemption, theme, language. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    /**
     * Both fields are private statics, nulled or emptied by reflection; getDeclaredField throws
     * NoSuchFieldException if either is absent.
     */
    @Before
    fun setUp() {
        // The app's location manager is a process singleton: drop the one holding the last test's Application.
        MyLocationManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // AppCompat recreates every live activity on a theme change, including those earlier tests left running: forget them.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }

    /**
     * The default night mode is static in AppCompat, so a dark setting would otherwise carry into
     * later tests.
     */
    @After
    fun tearDown() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun signIn(email: String) =
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), email, "Sue")

    private fun mainFromSplash(): MainScreenActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.waitFor("routing") { splash.isFinishing }
        return TestApp.launchMain(shadowOf(splash).nextStartedActivity)
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause and resume
     * itself.
     */
    private fun settings(intent: Intent): ActivityController<SettingsActivity> =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()

    @Test
    fun pausingSharingShowsThePausedBannerAndMarksMyZoneState() {
        val app = RuntimeEnvironment.getApplication()
        // Every location permission is granted and location is turned on, and with this setup the
        // stored state is expected to read OK once sharing resumes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        signIn("share@example.com")
        TestApp.call(RetrofitConnectors.getMZonesConnector(app).create(RfPostDeviceObjectData(app,
            Zone("Home", "", "${BackendServer.baseUrl}/files/home.png", ZoneType.RADIUS, ZoneCategory.HOME).apply { radius = 100.0 })))
        val main = mainFromSplash()
        // Reads locationSettings from each stored MPermission. Pausing sharing must set all of
        // them to APP_SETTINGS_OFF, and resuming must set all of them to OK.
        val myZoneStates = { ObjectBox.boxStore.boxFor(MPermission::class.java).all.map { it.locationSettings } }
        TestApp.waitFor("zone stored") { myZoneStates().isNotEmpty() }

        val intent = TestApp.openFromMainMenu(main, R.id.action_settings)
        // The main screen is paused before settings starts, as it would be with another activity
        // on top.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        val screen = settings(intent).get()
        val switch = screen.findViewById<SwitchCompat>(R.id.switch_global_sharing)
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(switch.isChecked)
        assertEquals(screen.getString(R.string.sharing_off), screen.findViewById<TextView>(R.id.textView_global_sharing).text)
        // The stored flag must be off, with true as the default so a missing key would fail the
        // check.
        assertFalse(TestApp.prefs(screen).getBoolean("SHARING_IS_ON", true))
        TestApp.waitFor("own zone state") { myZoneStates().all { it == "APP_SETTINGS_OFF" } }

        // The main screen now says sharing is paused, and its button leads back to the settings.
        val again = TestApp.launchMain(Intent(app, MainScreenActivity::class.java))
        val banner = again.findViewById<TextView>(R.id.warning_message_text)
        TestApp.waitFor("paused banner") { banner.isShown && banner.text == again.getString(R.string.location_sharing_paused_warning) }
        again.findViewById<View>(R.id.fixProblemBtn).performClick()
        // Building settings from the intent the fix button started proves the banner leads there.
        val resumed = settings(shadowOf(again).nextStartedActivity).get()
        resumed.findViewById<View>(R.id.switch_global_sharing).performClick()
        assertTrue(TestApp.prefs(resumed).getBoolean("SHARING_IS_ON", false))
        TestApp.waitFor("own zone state") { myZoneStates().all { it == "OK" } }
    }

    @Test
    fun batteryExemptionThemeAndLanguage() {
        signIn("prefs@example.com")
        val controller = settings(TestApp.openFromMainMenu(mainFromSplash(), R.id.action_settings))
        val screen = controller.get()
        val battery = screen.findViewById<SwitchCompat>(R.id.switch_battery_optimization)
        assertFalse(battery.isChecked)
        // Turning the switch on sends the system a request for the exemption instead of toggling a
        // setting.
        battery.performClick()
        val request = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:com.briralix.business", request.dataString)
        shadowOf(screen.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations("com.briralix.business", true)
        // Pausing and resuming makes the screen read the exemption again. Once exempt, the switch
        // is on and disabled, so it cannot be switched off from here.
        controller.pause().resume()
        assertTrue(battery.isChecked && !battery.isEnabled)

        screen.findViewById<View>(R.id.theme_dark_img).performClick()
        assertEquals("dark", TestApp.prefs(screen).getString("THEME_MODE", null))
        // The dark choice is saved and also applied at once as AppCompat's default night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val reopened = settings(Intent(screen, SettingsActivity::class.java)).get()
        assertTrue(reopened.findViewById<RadioButton>(R.id.radioButton_dark).isChecked)
        // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits, which must say night.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, reopened.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

        // Choosing position 2 is expected to save de and ask for a restart.
        reopened.findViewById<Spinner>(R.id.spinnerLanguage).setSelection(2)
        TestApp.waitFor("restart dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("de", TestApp.prefs(reopened).getString("CURRENT_LANGUAGE", null))
        // Clears earlier launches so the next started activity is the restart.
        shadowOf(reopened).clearNextStartedActivities()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.waitFor("restart") { reopened.isFinishing }
        val restart = shadowOf(reopened).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // The restart must clear the task, checked by masking the flags.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // A splash screen built from the restart intent must carry the saved language in its
        // resources' configuration.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, restart).setup().get()
        assertEquals("de", splash.resources.configuration.locales[0].language)
        // after the restart the screens speak German
        assertEquals("Standortfreigabe ist an", settings(Intent(splash, SettingsActivity::class.java)).get()
            .findViewById<TextView>(R.id.textView_global_sharing).text.toString())
    }
}
