/*
 * Robolectric tests that sign a user in and set the backend replacement's minimum or latest app
 * version. Each then routes through SplashActivity into the main screen and checks what the user
 * sees. A minimum above the app's version brings up an update dialog whose positive button opens
 * the store page. A newer latest version only shows the menu indicator and an update item that
 * opens the same page.
 */
package com.briralix

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.briralix.managers.UserManager
import com.briralix.ui.main.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The main screen compares 6.5.2 with the server's minimum and latest app versions. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest : AppTest() {

    /**
     * Starts the splash screen and waits until it finishes routing. The activity it started is
     * then launched as the main screen.
     */
    private fun mainFromSplash(): MainScreenActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.waitFor("routing") { splash.isFinishing }
        return TestApp.launchMain(shadowOf(splash).nextStartedActivity)
    }

    /**
     * Returns the showing AlertDialog whose message equals the please_update_app text, or null if
     * there is none.
     */
    private fun updateDialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .firstOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == it.context.getString(R.string.please_update_app) }

    @Test
    fun aMinimumAboveThisVersionAsksToUpdateInThePlayStore() {
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), "old@example.com", "Olly")
        // Set before the splash starts, so the check on the main screen finds 6.6.0 above 6.5.2.
        synchronized(backend.Store) { backend.Store.minAppVersion = "6.6.0" }
        val main = mainFromSplash()
        TestApp.waitFor("update dialog") { updateDialog() != null }
        // Forgets the activities started so far, so the next one read is the intent sent by the
        // button.
        shadowOf(main).clearNextStartedActivities()
        updateDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.waitFor("play store") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("market://details?id=com.briralix.business", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun aNewerLatestVersionOnlyMarksTheMenu() {
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), "new@example.com", "Nia")
        val current = mainFromSplash()
        // Before any change, the latest version is no newer than the app: there is no indicator
        // and no update item.
        assertEquals(View.GONE, current.findViewById<View>(R.id.menu_btn_indicator).visibility)
        current.findViewById<View>(R.id.menu_btn).performClick()
        assertNull(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.action_update))

        synchronized(backend.Store) { backend.Store.latestAppVersion = "6.6.0" }
        UserManager.instance.loggedInUserAndStatus = null // the app starts anew and asks the server again
        val main = mainFromSplash()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.menu_btn_indicator).visibility)
        assertNull(updateDialog())
        shadowOf(main).clearNextStartedActivities()
        // The update menu item sends the same store URI that the dialog's button sends.
        assertEquals("market://details?id=com.briralix.business", TestApp.openFromMainMenu(main, R.id.action_update).dataString)
    }
}
