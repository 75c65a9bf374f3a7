/*
 * Exercises the support screens against the backend and checks both the screens and the server's
 * data. Tests sign in through a shared host activity and prepare server state with synchronous
 * connector calls via TestApp.call. They then drive SupportActivity, CreateTicketActivity and
 * SupportTicketActivity. BackendServer.answerTicket plays support's side. A write under the
 * ticket's chat-socket node in FirebaseDatabase makes an open ticket screen refetch.
 */
package com.briralix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfSupportTicket
import com.briralix.ui.support.CreateTicketActivity
import com.briralix.ui.support.CreateTicketObject
import com.briralix.ui.support.SupportActivity
import com.briralix.ui.support.SupportTicketActivity
import com.briralix.ui.support.TicketMessagesRequest
import com.briralix.ui.support.ui.SupportCloseTicketsFragment
import com.briralix.ui.support.ui.SupportOpenTicketsFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Support tickets: opening one (topic, message rules, pictures), talking in it, closing it, sending logs. */
@RunWith(RobolectricTestRunner::class)
class SupportTest : AppTest() {

    /**
     * JUnit runs this after AppTest's reset, so Picasso's provider exists before screens that show
     * the user's picture load.
     */
    @Before
    fun setUp() {
        TestApp.picasso()
    }

    /**
     * Lazy because a plain property would build the activity when JUnit constructs the test,
     * before AppTest's reset. It is the context for sign-in and every connector call.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * A getter, so each use fetches the connector again with the host as its context.
     */
    private val supports get() = RetrofitConnectors.getMSupportsConnector(host)

    /**
     * Both tabs use the list id list_open_tickets, so only the fragment chosen by type decides
     * which list comes back.
     */
    private fun tickets(support: AppCompatActivity, closed: Boolean): ListView {
        val tab = support.supportFragmentManager.fragments.first { if (closed) it is SupportCloseTicketsFragment else it is SupportOpenTicketsFragment }
        return tab.requireView().findViewById(R.id.list_open_tickets)
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as? AlertDialog

    /**
     * This is null when there is no AlertDialog, when the latest one is hidden, or when it has no
     * message view.
     */
    private fun dialogText() = latestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * ticket_id is put as a Long extra, so the screen opens the ticket without going through the
     * list.
     */
    private fun openTicket(id: Long) = Robolectric.buildActivity(SupportTicketActivity::class.java,
        Intent(host, SupportTicketActivity::class.java).putExtra("ticket_id", id)).setup().get()

    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun aTicketNeedsATopicAndADescriptionAndOpensWithItsPicture() {
        TestApp.signInWithPicture(host, "support-new@example.com", "Carol")
        val main = TestApp.launchMain()
        val supportIntent = TestApp.openFromMainMenu(main, R.id.action_support)
        val support = Robolectric.buildActivity(SupportActivity::class.java, supportIntent).setup().get()
        val noOpen = support.supportFragmentManager.fragments.first { it is SupportOpenTicketsFragment }.requireView().findViewById<View>(R.id.no_open_tickets_txt)
        TestApp.waitFor("no tickets yet") { noOpen.visibility == View.VISIBLE }

        // Create with no topic shows the topic dialog. Picking Technical from the popup names the
        // topic and reveals the message step.
        support.findViewById<View>(R.id.create_ticket).performClick()
        val create = Robolectric.buildActivity(CreateTicketActivity::class.java, shadowOf(support).nextStartedActivity).setup().get()
        create.findViewById<View>(R.id.create_btn).performClick()
        TestApp.waitFor("topic first") { dialogText() == "Select a topic to continue." }
        latestDialog()!!.dismiss()
        create.findViewById<View>(R.id.topic_selector).performClick()
        val topics = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(topics).onMenuItemClickListener.onMenuItemClick(topics.menu.findItem(R.id.topic_technical))
        assertEquals("Technical problem", create.findViewById<TextView>(R.id.selected_topic).text)
        assertTrue(visible(create, R.id.step_message))

        // At least 10 characters and 3 words: shorter descriptions are refused before anything is sent.
        val message = create.findViewById<TextInputEditText>(R.id.field_message)
        // Each sample breaks one rule. "hello there" has 11 characters but 2 words, "map is up"
        // has 3 words but 9 characters, and "  crash  " is a single word.
        for (tooShort in listOf("hello there", "map is up", "  crash  ")) {
            message.setText(tooShort)
            create.findViewById<View>(R.id.create_btn).performClick()
            TestApp.waitFor("refused '$tooShort'") { dialogText() == "Please describe the problem in more detail." }
            latestDialog()!!.dismiss()
        }
        // An empty server list shows that no refused attempt created a ticket.
        assertTrue(TestApp.call(supports.getAll(RfPostDeviceData(host))).isEmpty())

        // A picture from the gallery is uploaded and attached.
        create.findViewById<View>(R.id.attach_image_btn).performClick()
        // The picker's result returns a 30 by 60 PNG from the cache dir as its data Uri. Exactly
        // one attached row must then appear.
        val pick = shadowOf(create).nextStartedActivityForResult
        val picture = File(create.cacheDir, "screen.png")
        ImageIO.write(BufferedImage(30, 60, BufferedImage.TYPE_INT_RGB), "png", picture)
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        TestApp.waitFor("attached") { create.findViewById<ListView>(R.id.attached_images_list).adapter.count == 1 }

        // A valid description finishes the create screen and opens SupportTicketActivity with the
        // new ticket's id. The server then holds one TECHNICAL ticket with this text and one IMAGE
        // message whose URL answers 200.
        message.setText("The map stays empty after I sign in")
        create.findViewById<View>(R.id.create_btn).performClick()
        TestApp.waitFor("created") { create.isFinishing }
        val opened = shadowOf(create).nextStartedActivity
        assertEquals(SupportTicketActivity::class.java.name, opened.component!!.className)
        val ticket = TestApp.call(supports.getAll(RfPostDeviceData(host))).single()
        assertEquals(ticket.id, opened.getSerializableExtra("ticket_id"))
        assertEquals(RfSupportTicket.Topic.TECHNICAL, ticket.topic)
        val messages = TestApp.call(supports.getTicketMessages(RfPostDeviceObjectData(host, TicketMessagesRequest(ticket.id, null)))).messages
        assertEquals(listOf("The map stays empty after I sign in"), messages.filter { it.type.name == "TEXT" }.map { it.message })
        assertEquals(200, okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
            .url(messages.single { it.type.name == "IMAGE" }.message).build()).execute().code())

        // Back on the support screen the new ticket is in the open tab, waiting for support.
        Robolectric.buildActivity(SupportActivity::class.java, supportIntent).setup().get().let { again ->
            val open = tickets(again, closed = false)
            // The rebuilt screen's open tab loads on its own, so its count is awaited rather than
            // read at once.
            TestApp.waitFor("listed") { open.adapter.count == 1 }
            assertEquals(RfSupportTicket.State.WAIT_SUPPORT, (open.adapter.getItem(0) as RfSupportTicket).state)
        }
    }

    /**
     * The ticket is created and answered on the server before its screen opens. It therefore opens
     * waiting for the user, with the input hidden and two messages.
     */
    @Test
    fun aTicketIsAnsweredRepliedToClosedAndMovesToTheClosedTab() {
        TestApp.signInWithPicture(host, "support-talk@example.com", "Dan")
        val id = TestApp.call(supports.create(RfPostDeviceObjectData(host,
            CreateTicketObject(RfSupportTicket.Topic.BILLING, "I was charged twice this month", emptyList())))).id
        BackendServer.answerTicket(id, "Which card was charged?")

        val screen = openTicket(id)
        TestApp.waitFor("answered") { visible(screen, R.id.state_description_container_waiting_user) }
        assertFalse(visible(screen, R.id.inputView))
        val list = screen.findViewById<MessagesList>(R.id.messagesList)
        TestApp.waitFor("messages") { list.adapter!!.itemCount == 2 }
        // Support's answer is marked read.
        TestApp.waitFor("read") {
            // all() is true only when every message on the ticket is read, including the user's
            // own.
            TestApp.call(supports.getTicketMessages(RfPostDeviceObjectData(host, TicketMessagesRequest(id, null)))).messages.all { it.isRead }
        }

        // Replying opens the input; the sent reply puts the ticket back to support.
        screen.findViewById<View>(R.id.add_to_ticket_btn).performClick()
        assertTrue(visible(screen, R.id.inputView))
        val input = screen.findViewById<MessageInput>(R.id.inputView)
        // Child 2 of MessageInput is clicked as the send button. The reply makes three messages
        // and sets WAIT_SUPPORT on both the screen and the server.
        input.inputEditText.setText("The one ending in 42")
        (input.getChildAt(2) as ImageButton).performClick()
        TestApp.waitFor("waiting for support") { visible(screen, R.id.state_description_container_waiting_support) && list.adapter!!.itemCount == 3 }
        assertEquals(RfSupportTicket.State.WAIT_SUPPORT, TestApp.call(supports.getAll(RfPostDeviceData(host))).single().state)

        // Support answers again and rings the ticket's room: the open screen refetches and shows the answer.
        BackendServer.answerTicket(id, "Refunded, sorry!")
        Thread.sleep(400) // the screen ignores room changes within 300 ms of its own last write
        // The write goes to chat-socket/<id>/last-timestamp. The wait needs both the
        // waiting-for-user state and a fourth message, since the refetch brings both.
        FirebaseDatabase.getInstance().getReference("chat-socket").child(id.toString()).child("last-timestamp").setValue(ServerValue.TIMESTAMP)
        TestApp.waitFor("second answer") { visible(screen, R.id.state_description_container_waiting_user) && list.adapter!!.itemCount == 4 }

        // Closing shows the closed state and hides the waiting-for-user one. A new SupportActivity
        // must list the ticket in the closed tab.
        screen.findViewById<View>(R.id.close_ticket_btn).performClick()
        TestApp.waitFor("closed") { visible(screen, R.id.state_description_container_closed) }
        assertFalse(visible(screen, R.id.state_description_container_waiting_user))

        val support = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val closed = tickets(support, closed = true)
        TestApp.waitFor("closed tab") { closed.adapter.count == 1 }
        assertEquals(id, (closed.adapter.getItem(0) as RfSupportTicket).id)
        // Each tab loads on its own: the open tab's "no open tickets" shows once its answer is in.
        val noOpen = support.supportFragmentManager.fragments.first { it is SupportOpenTicketsFragment }
            .requireView().findViewById<View>(R.id.no_open_tickets_txt)
        TestApp.waitFor("open tab empty") { noOpen.visibility == View.VISIBLE }
        // The count is read only after the empty text shows, so a zero means the tab's answer has
        // arrived.
        assertEquals(0, tickets(support, closed = false).adapter.count)
    }

    @Test
    fun diagnosticLogsAreSentFromATicket() {
        TestApp.signInWithPicture(host, "support-logs@example.com", "Eve")
        val id = TestApp.call(supports.create(RfPostDeviceObjectData(host,
            CreateTicketObject(RfSupportTicket.Topic.TECHNICAL, "Zones are not checked in the background", emptyList())))).id
        val screen = openTicket(id)
        TestApp.waitFor("ticket") { visible(screen, R.id.state_description_container_waiting_support) }
        // The app writes its log to files/logs; the menu's "send logs" uploads them after a confirmation.
        val logs = File(screen.filesDir, "logs").listFiles()!!.toList()
        assertTrue(logs.isNotEmpty())
        screen.findViewById<View>(R.id.menu_btn).performClick()
        // The menu is a popup window rather than a PopupMenu, so its list is found by searching
        // the content view. Row 0 is clicked as send logs.
        val menuList = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        menuList.performItemClick(null, 0, 0)
        TestApp.waitFor("confirm") { latestDialog()?.isShowing == true }
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.waitFor("sent") { dialogText() == "We have received your logs." }
        assertTrue(logs.none { it.exists() })
    }

    /**
     * Depth-first search returning the first ListView it finds: the view itself, otherwise the
     * first match among its children in order, otherwise null for a leaf view.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
