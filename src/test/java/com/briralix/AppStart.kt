package com.briralix

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start command (README), not a test: the backend replacement on localhost, then
 * MainApplication boots and SplashActivity routes; each screen reached is printed with its visible text.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        TestApp.reset()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            val screen = activity
            println("screen: ${screen.javaClass.simpleName} | ${visibleText(screen.window.decorView).joinToString(" | ")}")
            // a screen that starts nothing within 10 s is where the route ends
            runCatching { TestApp.waitFor("the next screen") { shadowOf(screen).peekNextStartedActivity() != null } }
            val next = shadowOf(screen).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
    }

    private fun visibleText(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }
}
