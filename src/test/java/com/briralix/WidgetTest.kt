/*
 * Follows the home-screen contact widget from start to finish against the test backend. Two users
 * share a zone, and the signed-in user configures a widget showing the other. The test then
 * follows the widget through two resizes, its PendingIntents, a refresh by ContactsWidgetService,
 * and a last refresh after the contact has logged out. Server state is built through the Retrofit
 * connectors and backend.Store. AppWidgetManager is a Robolectric shadow, so the rendered widget
 * is read back with getViewFor. The configuration's result is checked in preferences keyed by the
 * widget id.
 */
package com.briralix

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.Store
import backend.StoredFile
import com.briralix.constants.RuntimeConstants
import com.briralix.managers.ZoneCheckInState
import com.briralix.models.MLatLng
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.providers.ZoneDetailsRequest
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPermission.VisibilityType
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.services.ContactsWidgetService
import com.briralix.ui.contact.ContactInfoActivity
import com.briralix.ui.joinZone.components.JoinInfo
import com.briralix.ui.widgets.ContactWidgetConfigurationActivity
import com.briralix.ui.zoneSettings.GenerateInvites
import com.briralix.widgets.ContactWidgetProvider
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

/** The home-screen contact widget. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built on first use and then reused, so every connector call and sign-in in a test goes
     * through one activity.
     */
    private val host: Activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * A getter, so each use asks RetrofitConnectors again for the connector bound to host.
     */
    private val zones get() = RetrofitConnectors.getMZonesConnector(host)

    @Before
    fun setUp() {
        TestApp.picasso()
    }

    /**
     * Builds the options bundle a resize delivers, holding only the minimum width and maximum
     * height: 250x180 gives the medium layout below, and 120x100 gives the small one.
     */
    private fun size(minWidth: Int, maxHeight: Int) = Bundle().apply {
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth)
        putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight)
    }

    @Test
    fun aWidgetShowsTheChosenContactsZoneStateAndRefreshesOnTap() {
        // Ann's zone, which Bob joined and is in
        TestApp.signInWithPicture(host, "ann@example.com", "Ann")
        // Ann creates a radius zone; the returned id is used by every later request.
        val zoneId = TestApp.call(zones.create(RfPostDeviceObjectData(host, Zone("Home", "", "${RuntimeConstants.BASE_URL}/files/home.png",
            ZoneType.RADIUS, ZoneCategory.HOME).apply { center = MLatLng(52.52, 13.40); radius = 150.0 }))).id
        val annPermission = TestApp.call(zones.getZoneDetails(RfPostDeviceObjectData(host, ZoneDetailsRequest(zoneId)))).myPermission.id
        // A single share-link invite made from Ann's permission; its secret is the code Bob joins
        // with.
        val code = TestApp.call(zones.generateInvites(RfPostDeviceObjectData(host, GenerateInvites("share_link", annPermission, emptyList())))).single().secret
        val bobId = TestApp.signInWithPicture(host, "bob@example.com", "Bob")
        // Bob's picture is on the server
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it) }
        synchronized(Store) { Store.files["$bobId.png"] = StoredFile("$bobId.png", "image/png", "", true).apply { bytes = png.toByteArray() } }
        TestApp.call(zones.join(RfPostDeviceObjectData(host, JoinInfo(code, true, false, VisibilityType.ALL))))
        val bobPermission = TestApp.call(zones.getZoneDetails(RfPostDeviceObjectData(host, ZoneDetailsRequest(zoneId)))).myPermission.id
        // Bob checks in, which is why the widget later shows the in-zone state.
        TestApp.call(zones.checkInOut(RfPostDeviceObjectData(host, listOf(ZoneCheckInState(zoneId, bobPermission, true, System.currentTimeMillis())))))
        // Back to Ann: the widget is placed and configured as her.
        TestApp.signIn(host, "ann@example.com", null)

        // Ann places a widget: the launcher opens its configuration
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Created with the small layout; the option changes below are what switch the layout that
        // gets drawn.
        val widgetId = widgets.createWidget(ContactWidgetProvider::class.java, R.layout.widget_contact_s_s_n)
        val configure = Robolectric.buildActivity(ContactWidgetConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()
        val list = configure.findViewById<ListView>(R.id.list_contacts)
        // Two rows: Ann herself, labelled "(me)", and Bob.
        TestApp.waitFor("contacts") { list.visibility == View.VISIBLE && list.adapter.count == 2 }
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        assertEquals(listOf("Ann (me)", "Bob"), rows.map { it.findViewById<TextView>(R.id.contact_name).text.toString() }.sorted())
        configure.findViewById<View>(R.id.imageButton_ok).performClick()
        // Pressing OK before any contact is chosen leaves the activity open.
        assertTrue(!configure.isFinishing)
        // Choosing Bob fills the preview with his zone and state.
        rows.single { it.findViewById<TextView>(R.id.contact_name).text.toString() == "Bob" }.performClick()
        assertEquals("Home", configure.findViewById<TextView>(R.id.zone_name).text.toString())
        assertEquals(app.getString(R.string.in_zone), configure.findViewById<TextView>(R.id.state_type).text.toString())
        configure.findViewById<View>(R.id.radio_color_5).performClick()
        configure.findViewById<View>(R.id.imageButton_ok).performClick()
        assertTrue(configure.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)
        // The chosen contact and the colour index (radio_color_5 gives 5) are saved under keys
        // ending in the widget id.
        assertEquals(bobId, TestApp.prefs(app).getLong("WIDGET_USER_$widgetId", -1))
        assertEquals(5, TestApp.prefs(app).getInt("WIDGET_COLOR_$widgetId", 0))

        // a medium widget names the contact, the zone and the state
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(widgetId, size(250, 180))
        // The widget updates asynchronously, so the test waits until Bob's name is drawn.
        TestApp.waitFor("the medium widget") { widgets.getViewFor(widgetId).findViewById<TextView>(R.id.user_name)?.text?.toString() == "Bob" }
        val medium = widgets.getViewFor(widgetId)
        assertEquals("Home", medium.findViewById<TextView>(R.id.zone_name).text.toString())
        assertEquals(app.getString(R.string.in_zone), medium.findViewById<TextView>(R.id.state_type).text.toString())
        // a small one shows only pictures and the time in the zone
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(widgetId, size(120, 100))
        // The small layout is recognised by its since_short view; it has no user_name view.
        TestApp.waitFor("the small widget") { widgets.getViewFor(widgetId).findViewById<TextView>(R.id.since_short) != null }
        assertNull(widgets.getViewFor(widgetId).findViewById<TextView>(R.id.user_name))

        // tapping the contact opens it; tapping the widget refreshes it (the launcher sends the PendingIntents the widget set)
        val flags = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        val contact = shadowOf(PendingIntent.getActivity(app, bobId.toInt(), Intent(app, ContactInfoActivity::class.java), flags)).savedIntent
        assertEquals(ContactInfoActivity::class.java.name, contact.component!!.className)
        assertEquals(bobId, contact.getLongExtra("contact_id", 0))
        assertEquals("widget", contact.getStringExtra("source"))
        // Bob's picture, once fetched and written, is read from the cache
        fun cachedPictures() = app.cacheDir.listFiles()!!.count { it.isFile }
        val cached = cachedPictures()
        assertTrue(cached > 0)
        PendingIntent.getService(app, widgetId, Intent(app, ContactsWidgetService::class.java), flags).send()
        val refresh = shadowOf(app).nextStartedService
        assertEquals(ContactsWidgetService::class.java.name, refresh.component!!.className)
        // Runs the service with the exact intent the PendingIntent started, then waits until it
        // stops itself.
        val service = Robolectric.buildService(ContactsWidgetService::class.java, refresh).create().startCommand(0, 1).get()
        TestApp.waitFor("the refresh") { shadowOf(service).isStoppedBySelf }
        assertTrue(TestApp.prefs(app).getLong("WIDGET_USER_LAST_UPDATE", 0) > 0)
        assertEquals(cached, cachedPictures())

        // once Bob has logged out, the next refresh (over 7 s later) says the app was uninstalled, also when a
        // garbage collection runs while the widget's pictures load
        TestApp.signIn(host, "bob@example.com", null)
        TestApp.call(RetrofitConnectors.getMIdentitiesConnector(host).logout(RfPostDeviceData(host)))
        TestApp.signIn(host, "ann@example.com", null)
        // Zeroing the last-update time makes the next refresh count as more than 7 s later.
        TestApp.prefs(app).edit().putLong("WIDGET_USER_LAST_UPDATE", 0).commit()
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(widgetId, size(250, 180))
        // A second start (startId 2) on a new service instance, after the contact has logged out.
        Robolectric.buildService(ContactsWidgetService::class.java, refresh).create().startCommand(0, 2)
        TestApp.waitFor("uninstalled") {
            // Forces a collection on each poll, so the final state must be reached even if pending
            // picture loads are collected.
            System.gc()
            widgets.getViewFor(widgetId).findViewById<TextView>(R.id.state_type)?.text?.toString() == app.getString(R.string.app_uninstalled)
        }
    }
}
