/*
 * Robolectric tests in which users sign in through TestApp and set up a zone with a member through
 * the Retrofit connectors. The tests then open ChatActivity, drive it through its views, and read
 * the Realtime Database replacement directly. Calls act as the user who signed in last. Writing
 * another user's ACCESS_TOKEN into the preferences switches connector calls to that user without a
 * new sign-in. Network and database callbacks arrive asynchronously, so checks go through
 * TestApp.waitFor, and helpers scroll and idle the main looper. Opened chats are collected so each
 * test ends with them destroyed.
 */
package com.briralix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.MessageInfoDialog
import com.briralix.dialogs.SelectImageSourceDialog
import com.briralix.dialogs.ShowPublicUserDialog
import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.objectbox.providers.ZoneDetailsRequest
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfChatMessage
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.ui.chat.AddChatMessage
import com.briralix.ui.chat.ChatActivity
import com.briralix.ui.chat.ChatMessagesRequest
import com.briralix.ui.chat.OnlineUser
import com.briralix.ui.joinZone.components.JoinInfo
import com.briralix.ui.zoneSettings.ShareLinkActivity
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** The zone chat between two members, through the backend replacement and the Realtime Database replacement. */
@RunWith(RobolectricTestRunner::class)
class ChatTest : AppTest() {

    @Before
    fun setUp() {
        TestApp.picasso()
        // Frames come only as the clock moves: the endless typing-dots animation then can't run the clock away.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Every chat opened by openChat, kept so closeChats can tear down those a test left alive.
     */
    private val opened = mutableListOf<ActivityController<ChatActivity>>()

    /**
     * Only chats not yet destroyed go through pause, stop and destroy; one the test already
     * destroyed is skipped.
     */
    @After
    fun closeChats() = opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    /**
     * A plain activity built on first use. It serves as the Context for connectors, request bodies
     * and preferences.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * Wraps a request body in RfPostDeviceObjectData, with host as its Context.
     */
    private fun data(body: Any) = RfPostDeviceObjectData(host, body)
    /**
     * Filled in by zoneWithMember, which every test calls before reading these ids.
     */
    private var zoneId = 0L
    private var aliceId = 0L
    private var bobId = 0L

    /** Alice's zone "Office" with Bob as member; Bob is signed in afterwards. */
    private fun zoneWithMember(tag: String) {
        val zones = RetrofitConnectors.getMZonesConnector(host)
        aliceId = TestApp.signInWithPicture(host, "$tag-alice@example.com", "Alice")
        // Runs as Alice, who signed in just before, and keeps the new zone's id.
        zoneId = TestApp.call(zones.create(data(Zone("Office", "", "${RuntimeConstants.BASE_URL}/files/office.png", ZoneType.RADIUS, ZoneCategory.WORK)))).id
        // Alice's own permission id in the zone, which the invite call takes.
        val perm = TestApp.call(zones.getZoneDetails(data(ZoneDetailsRequest(zoneId)))).myPermission.id
        // Creates one share-link invite; its secret is the code Bob joins with.
        val code = TestApp.call(zones.generateInvites(data(ShareLinkActivity.GenerateInvites("share_link", perm, false))))[0].secret
        bobId = TestApp.signInWithPicture(host, "$tag-bob@example.com", "Bob")
        // Bob signed in last, so he is the one who joins.
        TestApp.call(zones.join(data(JoinInfo(code, true, false, RfPermission.VisibilityType.CREATOR))))
    }

    private fun openChat(): ActivityController<ChatActivity> {
        // Opens the chat for zoneId through the zone_id extra, as whichever user is signed in at
        // that moment.
        val controller = Robolectric.buildActivity(ChatActivity::class.java, Intent(host, ChatActivity::class.java).putExtra("zone_id", zoneId)).setup()
        // The chat counts as loaded once its title shows the zone's name.
        TestApp.waitFor("chat") { controller.get().findViewById<TextView>(R.id.textView_titleZoneDetails).text == "Office" }
        // Reading socketReference fails until the chat has joined its room, so the wait retries
        // until the read succeeds.
        TestApp.waitFor("room") { runCatching { controller.get().socketReference }.isSuccess }
        return controller.also { opened += it }
    }

    private fun list(chat: Activity) = chat.findViewById<MessagesList>(R.id.messagesList)

    /** The row of the message with [text] (scrolled into view), or null when the list doesn't hold it. */
    private fun row(chat: Activity, text: String): View? = rows(chat).firstOrNull {
        // A row with no messageText view, such as an image message, never matches.
        it.findViewById<TextView>(R.id.messageText)?.text?.toString() == text
    }

    /** The row of the message with [text], once the list shows it (a page load may rebind rows meanwhile). */
    private fun shownRow(chat: Activity, text: String): View {
        var shown: View? = null
        // waitFor only takes a condition, so the row it finds is saved in shown as a side effect
        // of the check.
        TestApp.waitFor(text) { row(chat, text).also { shown = it } != null }
        return shown!!
    }

    /**
     * A lazy sequence that scrolls each position into view and idles 50 ms so it is laid out, then
     * takes its view. Positions with no holder are dropped, and firstOrNull stops scrolling at the
     * first match.
     */
    private fun rows(chat: Activity) = (0 until list(chat).adapter!!.itemCount).asSequence().mapNotNull { i ->
        list(chat).scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        list(chat).findViewHolderForAdapterPosition(i)?.itemView
    }

    /**
     * Only sets the text; as the first test checks, this alone is enough to publish the user's
     * writing state.
     */
    private fun type(chat: Activity, text: String) = chat.findViewById<MessageInput>(R.id.inputView).inputEditText.setText(text)

    /**
     * Child 2 of the MessageInput is cast to the send button, which depends on the library's child
     * order.
     */
    private fun send(chat: Activity, text: String) {
        type(chat, text)
        (chat.findViewById<MessageInput>(R.id.inputView).getChildAt(2) as ImageButton).performClick()
    }

    /**
     * Reads a path once by attaching a listener, idling, and detaching it again. Returns null when
     * no value arrived in that time.
     */
    private fun rtdb(path: String): Any? {
        var value: Any? = null
        val listener = object : com.google.firebase.database.ValueEventListener {
            override fun onDataChange(snapshot: com.google.firebase.database.DataSnapshot) { value = snapshot.value }
            override fun onCancelled(error: com.google.firebase.database.DatabaseError) {}
        }
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(listener)
        // A frame's time: a pending layout's sync barrier holds the listener's event until the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        FirebaseDatabase.getInstance().getReference(path).removeEventListener(listener)
        return value
    }

    @Test
    fun membersExchangeMessagesLiveWithPagingTypingAndPresence() {
        zoneWithMember("chat")
        val chats = RetrofitConnectors.getMChatsConnector(host)
        // These 22 notes are sent as Bob, the last to sign in, and they fill more than one
        // 20-message page.
        repeat(22) { TestApp.call(chats.addChatMessage(data(AddChatMessage(zoneId, "note ${it + 1}", RfChatMessage.Type.TEXT)))) }
        // Alice, the zone's first member, opens the chat alone; Bob joins her room after.
        TestApp.signInWithPicture(host, "chat-alice@example.com", "Alice")
        // While the chat is open, it sets the user's online flag in the room's online-users.
        openChat().apply { assertEquals(true, (rtdb("chat-socket/${get().rfZoneChat.id}/online-users/$aliceId") as Map<*, *>)["online"]) }
            .pause().stop().destroy()
        TestApp.signInWithPicture(host, "chat-bob@example.com", "Bob")
        // Saved so calls can be made as Bob later without signing in again.
        val bobToken = TestApp.prefs(host).getString("ACCESS_TOKEN", null)
        val bobChat = openChat()
        // The room path is keyed by the chat's own id, not by the zone id.
        val chatId = bobChat.get().rfZoneChat.id
        // Typing reaches the room's writing-users; the sent message shows as Bob's own.
        type(bobChat.get(), "Hi Alice, see you at nine")
        assertEquals("Hi Alice, see you at nine", (rtdb("chat-socket/$chatId/writing-users/$bobId") as Map<*, *>)["writingText"])
        send(bobChat.get(), "Hi Alice, see you at nine")
        // Sending is asynchronous, so the test waits until the row appears in Bob's list.
        TestApp.waitFor("sent") { row(bobChat.get(), "Hi Alice, see you at nine") != null }
        assertEquals(true, (rtdb("chat-socket/$chatId/online-users/$bobId") as Map<*, *>)["online"])
        bobChat.pause().stop().destroy()
        // Destroying the chat turns Bob's online flag back to false.
        assertEquals(false, (rtdb("chat-socket/$chatId/online-users/$bobId") as Map<*, *>)["online"])

        TestApp.signInWithPicture(host, "chat-alice@example.com", "Alice")
        val aliceChat = openChat().get()
        // In Alice's list, Bob's message shows with Bob's name beside it.
        val hi = shownRow(aliceChat, "Hi Alice, see you at nine")
        assertEquals("Bob", hi.findViewById<TextView>(R.id.user_name).text)
        // 20 messages a page: reaching the oldest shown loads the earlier ones.
        TestApp.waitFor("older page") { row(aliceChat, "note 1") != null }

        // Bob's device writes and types: Alice's chat refetches on the room's last-timestamp and shows Bob as writing.
        val aliceToken = TestApp.prefs(host).getString("ACCESS_TOKEN", null)
        // Storing Bob's token makes the next call act as Bob; commit writes it synchronously
        // before that call reads it.
        TestApp.prefs(host).edit().putString("ACCESS_TOKEN", bobToken).commit()
        TestApp.call(chats.addChatMessage(data(AddChatMessage(zoneId, "Running late", RfChatMessage.Type.TEXT))))
        // Alice's token is put back before her chat acts again.
        TestApp.prefs(host).edit().putString("ACCESS_TOKEN", aliceToken).commit()
        // The chat ignores room changes within 300 ms of its own last write (its echo).
        Thread.sleep(400)
        val room = FirebaseDatabase.getInstance().getReference("chat-socket").child(chatId.toString())
        // Writing last-timestamp by hand plays the room update that Bob's device would make.
        room.child("last-timestamp").setValue(ServerValue.TIMESTAMP)
        TestApp.waitFor("live message") { row(aliceChat, "Running late") != null }
        // An online entry for Bob with a fresh writingTimestamp marks him as writing.
        room.child("online-users").child(bobId.toString()).setValue(mapOf("online" to true, "writingTimestamp" to ServerValue.TIMESTAMP))
        val writing = aliceChat.findViewById<ListView>(R.id.writingList)
        // Passes only when Bob is the single writer listed.
        TestApp.waitFor("Bob writing") { writing.adapter.count == 1 && (writing.adapter.getItem(0) as OnlineUser).userId == bobId }

        send(aliceChat, "Fine, see you")
        TestApp.waitFor("reply") { row(aliceChat, "Fine, see you") != null }
        // Alice read Bob's messages: the server now gives them as read to her, and her reply to Bob.
        val asAlice = TestApp.call(chats.getChatMessages(data(ChatMessagesRequest(zoneId, null)))).messages
        assertTrue(asAlice.filter { it.user.id == bobId }.all { it.isRead })
        TestApp.prefs(host).edit().putString("ACCESS_TOKEN", bobToken).commit()
        val asBob = TestApp.call(chats.getChatMessages(data(ChatMessagesRequest(zoneId, null)))).messages
        // The newest message comes first here: Alice's reply, which Bob has not read.
        assertEquals("Fine, see you", asBob.first().message)
        assertFalse(asBob.first().isRead)
    }

    @Test
    fun aPictureFromTheGalleryIsUploadedAndSent() {
        zoneWithMember("chatimg")
        // Bob signed in last in zoneWithMember, so this chat is his.
        val bobChat = openChat().get()
        // Child 0 of the input is tapped to bring up the image-source dialog.
        bobChat.findViewById<MessageInput>(R.id.inputView).getChildAt(0).performClick()
        TestApp.waitFor("source dialog") { bobChat.supportFragmentManager.findFragmentByTag("dialog") is SelectImageSourceDialog }
        bobChat.supportFragmentManager.findFragmentByTag("dialog")!!.requireView().findViewById<View>(R.id.button_gallery).performClick()
        // Choosing the gallery starts a chooser for a result.
        val pick = shadowOf(bobChat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        val picture = File(bobChat.cacheDir, "door.png")
        // A small 40x30 PNG in the cache directory serves as the picked picture.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture)
        // Returns the file's URI as the chooser's result.
        shadowOf(bobChat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val chats = RetrofitConnectors.getMChatsConnector(host)
        // Waits until the newest message on the server is of type IMAGE.
        TestApp.waitFor("image message") {
            TestApp.call(chats.getChatMessages(data(ChatMessagesRequest(zoneId, null)))).messages.first().type == RfChatMessage.Type.IMAGE
        }
        val imageUrl = TestApp.call(chats.getChatMessages(data(ChatMessagesRequest(zoneId, null)))).messages.first().message
        // An image message's text is the uploaded file's URL, so fetching it confirms the upload
        // is served.
        val uploaded = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(imageUrl).build()).execute()
        assertEquals(200, uploaded.code())
        // The chat list must also show a row with an image view.
        TestApp.waitFor("image shown") { rows(bobChat).any { it.findViewById<View>(R.id.image) != null } }
    }

    @Test
    fun ownMessagesShowWhoReadThemAndCanBeDeleted() {
        zoneWithMember("chatown")
        val chats = RetrofitConnectors.getMChatsConnector(host)
        val bobChat = openChat().get()
        send(bobChat, "Is the office open today")
        TestApp.waitFor("sent") { row(bobChat, "Is the office open today") != null }

        // Alice opens the chat as herself; this is when she reads Bob's message.
        TestApp.signInWithPicture(host, "chatown-alice@example.com", "Alice")
        val aliceChat = openChat().get()
        send(aliceChat, "Yes until six")
        TestApp.waitFor("reply") { row(aliceChat, "Yes until six") != null }
        // Tapping a sender's avatar opens the sender's public card.
        shownRow(aliceChat, "Is the office open today").findViewById<View>(R.id.messageUserAvatar).performClick()
        TestApp.waitFor("public user") { aliceChat.supportFragmentManager.findFragmentByTag("dialog") is ShowPublicUserDialog }
        val card = aliceChat.supportFragmentManager.findFragmentByTag("dialog") as ShowPublicUserDialog
        // The card fills in asynchronously, so the test waits for the name.
        TestApp.waitFor("card") { card.view?.findViewById<TextView>(R.id.text_username)?.text == "Bob" }
        card.dismiss()

        // Back with Bob: his own message shows who read it; deleting it leaves a removed mark for everyone.
        TestApp.signInWithPicture(host, "chatown-bob@example.com", "Bob")
        val again = openChat().get()
        // A long click starts selection mode, which shows selectedSection.
        shownRow(again, "Is the office open today").performLongClick()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.selectedSection).visibility)
        assertTrue(again.findViewById<View>(R.id.delete_selection_btn).isEnabled)
        again.findViewById<View>(R.id.info_selection_btn).performClick()
        TestApp.waitFor("read by") { again.supportFragmentManager.findFragmentByTag("dialog") is MessageInfoDialog }
        val info = again.supportFragmentManager.findFragmentByTag("dialog") as MessageInfoDialog
        val readers = info.requireView().findViewById<ListView>(R.id.listView_users)
        // Alice is the only user who read Bob's message.
        assertEquals(listOf(aliceId), (0 until readers.adapter.count).map { (readers.adapter.getItem(it) as RfChatMessage.ReadBy).userId })
        info.dismiss()
        // With Alice's message in the selection Bob can't delete; his own alone he can.
        shownRow(again, "Yes until six").performClick()
        assertFalse(again.findViewById<View>(R.id.delete_selection_btn).isEnabled)
        // Closing clears the selection, so the next long click selects Bob's message alone.
        again.findViewById<View>(R.id.close_selection_btn).performClick()
        shownRow(again, "Is the office open today").performLongClick()
        // The chat ignores room changes within 300 ms of its own last write (its echo): a person's pause first.
        Thread.sleep(400)
        // The deletion is confirmed by polling the server until Bob's message is marked deleted.
        again.findViewById<View>(R.id.delete_selection_btn).performClick()
        TestApp.waitFor("deleted") {
            TestApp.call(chats.getChatMessages(data(ChatMessagesRequest(zoneId, null)))).messages.any { it.isDeleted && it.user.id == bobId }
        }
        // A row in the list must then show the removed icon.
        TestApp.waitFor("removed mark") { rows(again).any { it.findViewById<View>(R.id.removed_icon)?.visibility == View.VISIBLE } }
        // Alice's reply is still in the list.
        assertTrue(row(again, "Yes until six") != null)
    }
}
