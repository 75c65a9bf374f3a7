/*
 * Opens the about screen from the main menu after signing in and checks what it shows and starts.
 * It checks the version text, then the three link rows, each of which must fire an ACTION_VIEW to
 * a path under the server's base URL. Last, it checks the Play Store button, both the market URI
 * it opens and the analytics event it logs.
 */
package com.briralix

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briralix.constants.RuntimeConstants
import com.briralix.ui.info.InfoActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The about screen from the main menu: version, links, Play Store. */
@RunWith(RobolectricTestRunner::class)
class InfoTest : AppTest() {

    @Test
    fun aboutShowsTheVersionAndOpensTheLinksAndThePlayStore() {
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), "about@example.com", "Al")
        val info = Robolectric.buildActivity(InfoActivity::class.java,
            TestApp.openFromMainMenu(TestApp.launchMain(), R.id.action_info)).setup().get()
        // The expected version is a fixed string, so it has to change whenever the app's version
        // name changes.
        assertEquals("6.5.2", info.findViewById<TextView>(R.id.version_name).text.toString())

        // Each pair maps a row's view id to the path expected after the base URL, for example the
        // privacy row to BASE_URL plus "/privacy/".
        for ((link, path) in listOf(R.id.release_notes to "/blog/#releases", R.id.link_privacy to "/privacy/", R.id.link_terms to "/terms/")) {
            info.findViewById<View>(link).performClick()
            // Reading nextStartedActivity removes it from the queue, so each pass of the loop sees
            // only the launch from its own click.
            val opened = shadowOf(info).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(RuntimeConstants.BASE_URL + path, opened.dataString)
        }

        info.findViewById<View>(R.id.open_in_play_store_btn).performClick()
        assertEquals("market://details?id=com.briralix.business", shadowOf(info).nextStartedActivity.dataString)
        // Compares the first element of the most recent recorded event, so any later event logged
        // by the click would make this fail.
        assertEquals("click_rate_google_play", FirebaseAnalytics.instance.events.last().first)
    }
}
