/*
 * Drives incoming pushes through MyFirebaseMessagingService and checks what reaches the system
 * notification shade, the local notification store and the main screen's notification drawer. The
 * push helper builds a fresh service for each message and gives every message a distinct, rising
 * timestamp from the shared sent counter. Tests sign a user in, push, wait on the shadow
 * NotificationManager, and then open screens from the captured intents. The last test checks that
 * the sample notifications from mockNotifications go through the same display path without being
 * stored.
 */
package com.briralix

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.viewpager.widget.ViewPager
import com.briralix.constants.RuntimeConstants
import com.briralix.fcm.MyFirebaseMessagingService
import com.briralix.managers.mockNotifications
import com.briralix.objectbox.providers.getAllNotifications
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.support.SupportTicketActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Pushes, the notification drawer and TestManager.mockNotifications. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)

    @Before
    fun setUp() {
        TestApp.workManager()
    }

    /**
     * Starts at the current time and is raised before each push, so two pushes in one test never
     * share a timestamp.
     */
    private var sent = System.currentTimeMillis()

    /**
     * Defaults to the app's own sender. The sender goes into both "from" and the sender-id key, so
     * a foreign sender is foreign in both fields.
     */
    private fun push(type: String, data: String, sender: String = RuntimeConstants.FCM_SENDER_ID) {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", sender)
            putString("google.c.sender.id", sender)
            putString("type", type)
            putString("data", data)
            putString("timestamp", (++sent).toString())
        }))
    }

    /**
     * Returns the first shown notification with this title, or null; tests wait on it, since
     * display happens asynchronously.
     */
    private fun shown(title: String): Notification? =
        shadowOf(notificationManager).allNotifications.firstOrNull { it.extras.getString(NotificationCompat.EXTRA_TITLE) == title }

    private fun text(n: Notification) = n.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()

    /**
     * A new activity is built for each sign-in, so no screen state is shared with the test's later
     * screens.
     */
    private fun signIn(email: String) =
        TestApp.signInWithPicture(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), email, "Me")

    @Test
    fun aPushIsStoredShownAndItsTapOpensTheScreenAndMarksItRead() {
        signIn("push@example.com")
        // An invite request is shown with the requesting user's name as its title and stored
        // unread with its type.
        push("INVITE_REQUEST_CREATED", """{"zoneId":7,"zoneName":"Garden","userName":"Carla"}""")
        TestApp.waitFor("the notification") { shown("Carla") != null }
        val notification = shown("Carla")!!
        assertEquals("asked to join the zone \"Garden\"", text(notification))
        val stored = getAllNotifications().single { !it.read && it.data.contains("Garden") }
        assertEquals("INVITE_REQUEST_CREATED", stored.type)

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainScreenActivity::class.java.name, tap.component!!.className)
        // The captured tap intent is passed to launchMain, so the main screen starts the way the
        // notification would start it.
        val main = TestApp.launchMain(tap)
        // An invite request opens the second page of the view pager (index 1).
        assertEquals(1, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertTrue(getAllNotifications().single { it.id == stored.id }.read)
        // The notification is posted under the stored record's id, so after the tap it is gone
        // from the shade.
        assertNull(shadowOf(notificationManager).getNotification(stored.id.toInt()))
    }

    @Test
    fun pushRulesBySenderAndType() {
        signIn("rules@example.com")
        // A foreign sender's push is dropped; the later assert that "Stranger" was never shown
        // checks this.
        push("CHECK_IN_OUT", """{"zoneId":9,"zoneName":"Office","userName":"Stranger","inZone":true}""", sender = "someone-else")
        push("CHECK_IN_OUT", """{"zoneId":9,"zoneName":"Office","userName":"Dora","inZone":false}""")
        push("NEW_MESSAGE", """{"zoneId":9,"zoneName":"Office chat","userName":"Dora","message":"hello"}""")
        push("SERVICE", """{"ticketId":31,"message":"We fixed it"}""")
        // SERVICE pushes are titled "Answered" and open the support ticket named by ticketId.
        TestApp.waitFor("three notifications") { shown("Dora") != null && shown("Office chat") != null && shown("Answered") != null }

        assertNull(shown("Stranger"))
        assertEquals("Left the zone \"Office\"", text(shown("Dora")!!))
        assertEquals("Dora: hello", text(shown("Office chat")!!))
        val ticket = shadowOf(shown("Answered")!!.contentIntent).savedIntent
        assertEquals(SupportTicketActivity::class.java.name, ticket.component!!.className)
        assertEquals(31L, ticket.getLongExtra("ticket_id", 0))
        // chat messages are shown only; the others are kept for the drawer
        val stored = getAllNotifications().filter { !it.read }.map { it.type }.sorted()
        assertEquals(listOf("CHECK_IN_OUT", "SERVICE"), stored)
    }

    @Test
    fun theDrawerListsNotificationsAndMarksAllRead() {
        signIn("drawer@example.com")
        push("SERVICE", """{"ticketId":1,"message":"First answer"}""")
        push("SERVICE", """{"ticketId":2,"message":"Second answer"}""")
        val main = TestApp.launchMain()
        val badge = main.findViewById<TextView>(R.id.new_notifications_badge)
        assertEquals(View.VISIBLE, badge.visibility)
        // The badge counts the two unread stored notifications.
        assertEquals("2", badge.text.toString())

        main.findViewById<View>(R.id.notifications_btn).performClick()
        // Opening the drawer clears the app's notifications from the system shade.
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
        val list = main.findViewById<ListView>(R.id.notifications_list)
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        // Rows are built straight from the adapter; the visible ones list the newest notification
        // first.
        assertEquals(listOf("Second answer", "First answer"),
            rows.filter { it.visibility == View.VISIBLE }.take(2).map { it.findViewById<TextView>(R.id.descriptionNotification).text.toString() })

        val allRead = main.findViewById<View>(R.id.all_read_btn)
        assertEquals(View.VISIBLE, allRead.visibility)
        // Marking all read hides both the badge and the button, and updates every stored record.
        allRead.performClick()
        assertEquals(View.GONE, badge.visibility)
        assertEquals(View.GONE, allRead.visibility)
        assertTrue(getAllNotifications().all { it.read })
    }

    @Test
    fun mockNotificationsReachTheNotificationPath() {
        mockNotifications(app)
        // six samples one a second: four zone ones (ids 40, 41, 454, 455) and two messages sharing id 450
        TestApp.waitFor("the samples", timeoutMs = 30_000) {
            // Waits until every one of the five ids has been shown; the samples are posted a
            // second apart, so the timeout is longer than usual.
            listOf(40, 41, 454, 455, 450).all { shadowOf(notificationManager).getNotification(it) != null }
        }
        assertEquals("Jane Doe", shadowOf(notificationManager).getNotification(455).extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Entered the zone \"test\"", text(shadowOf(notificationManager).getNotification(455)))
        // The second message replaces the first under the shared id 450, so the test waits for the
        // text of the last sample.
        TestApp.waitFor("the last sample") { text(shadowOf(notificationManager).getNotification(450)) == "Jane Doe: \uD83D\uDCF7" }
        // Samples are only shown; none of them is written to the notification store.
        assertFalse(getAllNotifications().any { it.data.contains("Jane Doe") })
    }
}
