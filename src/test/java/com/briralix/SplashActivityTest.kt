/*
 * Checks where SplashActivity routes and what it leaves behind. With nobody signed in it shows the
 * version, saves a messaging token and opens the landing screen. With a signed-in user it opens
 * the main screen. With no active network its error dialog finishes it and nothing is started. Any
 * setup happens before Splash is built.
 */
package com.briralix

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.briralix.ui.main.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** The start: Splash shows the version, gets the messaging token and routes. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    /**
     * setup() runs create, start and resume, so routing can already be under way. Tests therefore
     * wait for isFinishing.
     */
    private fun launchSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun newUserIsRoutedToTheLandingScreen() {
        val splash = launchSplash()
        assertEquals("6.5.2", splash.findViewById<android.widget.TextView>(R.id.version_number).text)
        TestApp.waitFor("routing") { splash.isFinishing }
        assertEquals(TermsAnimatedActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // By the time Splash finishes, FCM_TOKEN is stored and not empty.
        assertTrue(TestApp.prefs(splash).getString("FCM_TOKEN", null)!!.isNotEmpty())
    }

    @Test
    fun signedInUserIsRoutedToTheMainScreen() {
        // A bare AppCompatActivity hosts the sign-in. The default name completes registration, so
        // Splash sees a finished user.
        TestApp.signIn(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), "splash@example.com")
        val splash = launchSplash()
        TestApp.waitFor("routing") { splash.isFinishing }
        assertEquals(MainScreenActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutNetworkAnErrorDialogFinishesIt() {
        val connectivity = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is a Wi-Fi one in DISCONNECTED state, not a missing network.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val splash = launchSplash()
        TestApp.waitFor("error dialog") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The positive button finishes Splash, and no next activity is started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.waitFor("finish") { splash.isFinishing }
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }
}
