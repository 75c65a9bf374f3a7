package com.briralix

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.briralix.objectbox.models.MZone
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.createEditZone.CreateEditZoneActivity
import com.briralix.ui.main.MainScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreateZoneTest {

    @Before
    fun setUp() = TestApp.reset()

    private fun mainScreen(email: String): MainScreenActivity {
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), email, "Zoe")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.waitFor("routing") { splash.isFinishing }
        return TestApp.launchMain(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun createsARadiusZoneFromTheCategoryDialog() {
        val main = mainScreen("radius@example.com")
        TestApp.waitFor("zones") { main.findViewById<View>(R.id.create_first_zone_text).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.fab).performClick()
        TestApp.waitFor("dialog") { main.supportFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.home_zone_new).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(3, started.requestCode)
        val create = Robolectric.buildActivity(CreateEditZoneActivity::class.java, started.intent).setup().get()
        TestApp.waitFor("map") { create.findViewById<SeekBar>(R.id.seekBar_radius) != null }
        create.findViewById<SeekBar>(R.id.seekBar_radius).progress = 175
        assertEquals("200 m", create.findViewById<TextView>(R.id.textView_radiusValue).text.toString())
        TestApp.waitFor("finish enabled") { create.findViewById<View>(R.id.button_finishCreateZone).isEnabled }
        create.findViewById<View>(R.id.button_finishCreateZone).performClick()
        TestApp.waitFor("data step") { create.findViewById<View>(R.id.button_continueCreateZone) != null }
        create.findViewById<View>(R.id.button_continueCreateZone).performClick()
        TestApp.waitFor("created") { create.isFinishing }
        val zone = unnamed.ObjectBox.boxStore.boxFor(MZone::class.java).all.single()
        assertEquals(200.0, zone.radius, 0.0)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(create).resultIntent)
        val details = shadowOf(main).nextStartedActivity
        assertEquals(ContactsInZoneActivity::class.java.name, details.component!!.className)
    }
}
