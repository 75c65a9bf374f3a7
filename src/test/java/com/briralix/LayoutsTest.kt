/*
 * Checks three things with Robolectric: every layout XML of this module inflates, every generated
 * binding class in the module's databinding source folder inflates, and dialogs shown in a screen
 * come back after the screen is recreated. The first two tests find their subjects by reflection
 * over R.layout and by listing source files. Those file paths resolve against the process working
 * directory, so the tests must run from the module directory. Each test builds its own host
 * activity through the inflater helper, or directly for the dialog test, so no view or fragment
 * state carries over between tests.
 */
package com.briralix

import android.view.LayoutInflater
import android.widget.TextView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.ChangeCategoryDialog
import com.briralix.dialogs.DatePickerDialogFragment
import com.briralix.dialogs.FreeFamilyDialog
import com.briralix.dialogs.FueMainScreenDialog
import com.briralix.dialogs.LocationPermissionDialog
import com.briralix.dialogs.MessageInfoDialog
import com.briralix.dialogs.SearchLocationDialog
import com.briralix.dialogs.ShowAdsOrSubscribeDialog
import com.briralix.dialogs.ShowImageDialog
import com.briralix.dialogs.ShowPublicUserDialog
import com.briralix.dialogs.SurveyDialog
import com.briralix.dialogs.ZoneDescriptionDialog
import com.briralix.managers.LocationSettingsResult
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.retrofit.models.RfChatMessage
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Every layout inflates through the app's R, every binding class finds its views in its layout, and the
 * dialogs come back when their screen is rebuilt.
 */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest : AppTest() {

    /**
     * Builds an AppCompatActivity and takes it through setup(), which creates, starts and resumes
     * it. Its inflater therefore uses the activity's theme and context instead of the bare
     * application's, and the activity also serves as the context for the parent FrameLayout.
     */
    private fun inflater(): Pair<AppCompatActivity, LayoutInflater> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return activity to activity.layoutInflater
    }

    @Test
    fun everyLayoutInflates() {
        val (activity, inflater) = inflater()
        val parent = FrameLayout(activity)
        // The lowercase-first check drops synthetic fields whose names start with a symbol.
        // isAppLayout keeps only layouts whose XML is in this module's res/layout, so layouts
        // merged in from libraries are skipped.
        val layouts = R.layout::class.java.fields.filter { it.name.first().isLowerCase() && isAppLayout(it.name) }
        // The lower bound makes the test fail if the filter matches almost nothing, for example
        // when it runs from another directory and isAppLayout is false for every name.
        assertTrue(layouts.size >= 97)
        for (field in layouts) {
            // A parent with attachToRoot false lets root layout params resolve without adding the
            // view. A failure is rethrown with the layout's name, so the report says which file
            // broke.
            val view = runCatching { inflater.inflate(field.getInt(null), parent, false) }
                .getOrElse { throw AssertionError("layout ${field.name}", it) }
            assertNotNull(view)
        }
    }

    @Test
    fun everyBindingFindsItsViews() {
        val (activity, inflater) = inflater()
        val parent = FrameLayout(activity)
        // list() returns null when the folder is missing, and !! turns that into a failure. The
        // exact count of 68 must change whenever a binding source file is added or removed.
        val bindings = File("src/main/java/com/briralix/databinding").list()!!.map { it.removeSuffix(".java") }
        assertEquals(68, bindings.size)
        for (name in bindings) {
            val cls = Class.forName("com.briralix.databinding.$name")
            // Bindings whose layout root is a merge tag only have the two-argument inflate, which
            // needs a parent and attaches to it. The others have a three-argument inflate, which
            // is preferred here. Reflection wraps errors in an invocation exception, so its cause
            // is reported when there is one.
            val binding = runCatching {
                val threeArgs = cls.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 }
                if (threeArgs != null) threeArgs.invoke(null, inflater, parent, false)
                else cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent)
            }.getOrElse { throw AssertionError("binding $name", it.cause ?: it) } as ViewBinding
            assertNotNull(binding.root)
            // The two-argument inflate adds views to parent, so the parent is emptied before the
            // next binding is inflated.
            parent.removeAllViews()
        }
        // both app R classes carry the same ids
        assertEquals(R.id.drawer_layout, com.briralix.business.R.id.drawer_layout)
    }

    // A turned screen, or one whose process was restored, rebuilds its dialogs: those that need only their
    // values show them again, those that need their caller's listener close.
    @Test
    fun dialogsOutliveARebuiltScreen() {
        TestApp.picasso()
        // The controller is kept, rather than only its activity, so that recreate() can be called
        // on it later.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // One reader gives MessageInfoDialog exactly one row, which is checked after the rebuild
        // as an adapter count of 1.
        val reader = RfChatMessage.ReadBy().apply { userId = 7 }
        // Each map key is used as the fragment tag, and findFragmentByTag looks the dialog up by
        // it after the rebuild.
        mapOf(
            "image" to ShowImageDialog("${RuntimeConstants.BASE_URL}/files/a.png"),
            "intro" to FueMainScreenDialog(R.layout.dialog_fue_main_zone_failed_billing),
            "readers" to MessageInfoDialog(listOf(reader), 1),
            "location" to LocationPermissionDialog(LocationSettingsResult.ANDROID_SETTINGS_OFF, null),
            "category" to ChangeCategoryDialog(ZoneCategory.HOME) {},
            "search" to SearchLocationDialog(LatLng(52.0, 4.0)) {},
            "ads" to ShowAdsOrSubscribeDialog(R.drawable.white_circle, R.string.app_name, {}, {}),
            "survey" to SurveyDialog {},
            "date" to DatePickerDialogFragment(0) {},
            "family" to FreeFamilyDialog {},
            "zone" to ZoneDescriptionDialog(Zone("Lake", "By the water", "${RuntimeConstants.BASE_URL}/files/lake.png", ZoneType.RADIUS, ZoneCategory.LEISURE)),
            "user" to ShowPublicUserDialog(42)
        ).forEach { (tag, dialog) -> dialog.show(screen.get().supportFragmentManager, tag) }
        // show() commits its transaction asynchronously, so the test waits until all twelve
        // dialogs are attached before recreating.
        TestApp.waitFor("dialogs") { screen.get().supportFragmentManager.fragments.size == 12 }
        // recreate() destroys the activity and builds a new one from its saved state; the fragment
        // manager restores the dialogs from that state.
        screen.recreate()
        val fragments = screen.get().supportFragmentManager
        // Six of the twelve come back: the dialogs built with a lambda (category, search, ads,
        // survey, date, family) are gone. A restored dialog creates its view after it is attached,
        // so the wait also requires every view to exist.
        TestApp.waitFor("rebuilt dialogs") { fragments.fragments.size == 6 && fragments.fragments.all { it.view != null } }
        // The view id is looked up through the business R class; the test above checks that both R
        // classes carry the same ids.
        assertEquals("Lake", fragments.findFragmentByTag("zone")!!.requireView().findViewById<TextView>(com.briralix.business.R.id.zoneName).text.toString())
        assertEquals(42L, (fragments.findFragmentByTag("user") as ShowPublicUserDialog).id)
        assertEquals("${RuntimeConstants.BASE_URL}/files/a.png", (fragments.findFragmentByTag("image") as ShowImageDialog).url)
        assertEquals(LocationSettingsResult.ANDROID_SETTINGS_OFF, (fragments.findFragmentByTag("location") as LocationPermissionDialog).type)
        assertEquals(1, (fragments.findFragmentByTag("readers") as MessageInfoDialog).adapter.count)
        // Only direct TextView children of the intro's root are searched, so the asserted string
        // must sit at the top level of that layout.
        val intro = fragments.findFragmentByTag("intro")!!.requireView() as ViewGroup
        val texts = (0 until intro.childCount).mapNotNull { (intro.getChildAt(it) as? TextView)?.text?.toString() }
        assertTrue(texts.contains(intro.context.getString(R.string.admins_plan_support_not_amount_of_created_zones)))
    }

    /**
     * True only for layouts defined in this module's own source tree, relative to the working
     * directory.
     */
    private fun isAppLayout(name: String) =
        File("src/main/res/layout/$name.xml").exists()
}
