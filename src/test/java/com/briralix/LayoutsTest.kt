package com.briralix

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Every layout inflates through the app's R, and every binding class finds its views in its layout. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    private fun inflater(): Pair<AppCompatActivity, LayoutInflater> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return activity to activity.layoutInflater
    }

    @Test
    fun everyLayoutInflates() {
        val (activity, inflater) = inflater()
        val parent = FrameLayout(activity)
        val layouts = R.layout::class.java.fields.filter { it.name.first().isLowerCase() && isAppLayout(it.name) }
        assertTrue(layouts.size >= 97)
        for (field in layouts) {
            val view = runCatching { inflater.inflate(field.getInt(null), parent, false) }
                .getOrElse { throw AssertionError("layout ${field.name}", it) }
            assertNotNull(view)
        }
    }

    @Test
    fun everyBindingFindsItsViews() {
        val (activity, inflater) = inflater()
        val parent = FrameLayout(activity)
        val bindings = File("src/main/java/com/briralix/databinding").list()!!.map { it.removeSuffix(".java") }
        assertEquals(68, bindings.size)
        for (name in bindings) {
            val cls = Class.forName("com.briralix.databinding.$name")
            val binding = runCatching {
                val threeArgs = cls.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 }
                if (threeArgs != null) threeArgs.invoke(null, inflater, parent, false)
                else cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent)
            }.getOrElse { throw AssertionError("binding $name", it.cause ?: it) } as ViewBinding
            assertNotNull(binding.root)
            parent.removeAllViews()
        }
        // both app R classes carry the same ids
        assertEquals(R.id.drawer_layout, com.briralix.business.R.id.drawer_layout)
    }

    private fun isAppLayout(name: String) =
        File("src/main/res/layout/$name.xml").exists()
}
