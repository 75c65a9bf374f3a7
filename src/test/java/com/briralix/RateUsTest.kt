/*
 * Checks when the main screen shows the rate-us dialog and what its buttons record. The prompt
 * needs the SEEN_ONCE_REPORT condition and appears once per process, tracked by
 * ReviewManager.lastShown. It then obeys the LAST_ASK_RATE_US time and the DONT_SHOW_RATE_US flag
 * in preferences. Resetting lastShown stands for a new process, and backdating LAST_ASK_RATE_US
 * gets past the wait.
 */
package com.briralix

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.briralix.dialogs.RateUsDialog
import com.briralix.managers.ReviewManager
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.support.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rate-us prompt the main screen shows once a report was seen, and its buttons. */
@RunWith(RobolectricTestRunner::class)
class RateUsTest : AppTest() {

    /**
     * 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms, used to backdate the last ask enough to get past
     * the wait.
     */
    private val fourDays = 4 * 24 * 60 * 60 * 1000L

    @Before
    fun setUp() {
        // lastShown is static, so a value from an earlier test would suppress the prompt.
        ReviewManager.lastShown = 0
    }

    private fun signIn(email: String) =
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), email, "Rae")

    // The rate-us dialog a started main screen shows, or null.
    private fun prompt(main: MainScreenActivity = TestApp.launchMain()): RateUsDialog? {
        // Idling the main looper lets the main screen add the dialog before its fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.filterIsInstance<RateUsDialog>().firstOrNull()
    }

    // ReviewManager.lastShown lives only as long as the app's process.
    private fun newProcess() { ReviewManager.lastShown = 0 }

    private fun RateUsDialog.click(button: Int) = requireView().findViewById<View>(button).performClick()

    @Test
    fun promptWaitsForASeenReportAndRespectsNotNowAndNever() {
        signIn("rate@example.com")
        val app = RuntimeEnvironment.getApplication()
        val prefs = TestApp.prefs(app)
        // No prompt until a report has been seen.
        assertEquals(null, prompt())

        ReviewManager.setConditionDone(app, "SEEN_ONCE_REPORT") // as the report screen does
        val first = prompt()!!
        // A second main screen in the same process gets no prompt.
        assertEquals(null, prompt())
        first.click(R.id.button_not_now)
        // Not now stores the time of the ask, expected to be within the last minute.
        assertTrue(System.currentTimeMillis() - prefs.getLong("LAST_ASK_RATE_US", 0) < 60_000)

        newProcess()
        assertEquals(null, prompt())
        prefs.edit().putLong("LAST_ASK_RATE_US", System.currentTimeMillis() - fourDays).commit()
        prompt()!!.click(R.id.button_never)
        assertTrue(prefs.getBoolean("DONT_SHOW_RATE_US", false))
        newProcess()
        // With the ask time reset to zero, only the never flag can keep the prompt hidden.
        prefs.edit().putLong("LAST_ASK_RATE_US", 0).commit()
        assertEquals(null, prompt())
    }

    @Test
    fun supportOpensSupportAndYesOpensThePlayStoreForGood() {
        signIn("rate-yes@example.com")
        ReviewManager.setConditionDone(RuntimeEnvironment.getApplication(), "SEEN_ONCE_REPORT")
        val main = TestApp.launchMain()
        // Clears earlier launches so the next started activity is the one the button starts.
        shadowOf(main).clearNextStartedActivities()
        prompt(main)!!.click(R.id.button_support)
        assertEquals(SupportActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        newProcess()
        TestApp.prefs(main).edit().putLong("LAST_ASK_RATE_US", System.currentTimeMillis() - fourDays).commit()
        val again = TestApp.launchMain()
        shadowOf(again).clearNextStartedActivities()
        prompt(again)!!.click(R.id.button_yes)
        assertEquals("market://details?id=com.briralix.business", shadowOf(again).nextStartedActivity.dataString)
        // Yes also sets the never flag, so the prompt is not shown again.
        assertTrue(TestApp.prefs(again).getBoolean("DONT_SHOW_RATE_US", false))
    }
}
