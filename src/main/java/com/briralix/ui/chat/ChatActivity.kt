/*
 * Shows one zone's chat. The newest page loads through getChatMessages with a null cursor, older
 * pages load with the page cursor, and text or uploaded-image messages are posted through
 * addChatMessage. A Firebase Realtime Database node, chat-socket/<chat id>, carries the live
 * signals. Any client that writes a server timestamp to last-timestamp makes every listening
 * client refetch the newest page, online-users holds presence and writing timestamps, and
 * writing-users mirrors draft text. The socket can only be set up after fetchModel has stored
 * rfZoneChat, so the call from onResume does nothing until the first load succeeds and fetchModel
 * calls initFirebaseSocket again. A main-looper handler rebuilds the typing list every second and
 * also runs delayed refetches.
 */
package com.briralix.ui.chat

import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.briralix.R
import com.briralix.adapters.WritingUserAdapter
import com.briralix.dialogs.MessageInfoDialog
import com.briralix.dialogs.ShowImageDialog
import com.briralix.dialogs.ShowPublicUserDialog
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.managers.pickAnImage
import com.briralix.managers.PICK_IMAGE_FROM_CAMERA
import com.briralix.managers.PICK_IMAGE_FROM_GALLERY
import com.briralix.managers.pickAnImageFromCamera
import com.briralix.managers.processActivityResult
import com.briralix.managers.setFlagsToUpdateAllData
import com.briralix.managers.UserManager
import com.briralix.objectbox.providers.ensureFirebaseTokenForChatRoom
import com.briralix.objectbox.providers.getPublicUser
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfChatMessage
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneChat
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.chat.helpers.MyMessageListAdapterWrapper
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.hideKeyboard
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.briralix.utils.showMsgDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesListAdapter
import java.util.Date
import org.json.JSONObject

class ChatActivity : MLAppCompatActivity(), View.OnClickListener {

    /**
     * Read from the "zone_id" extra. It is null only when the launching intent or its extras are
     * missing, because Bundle.getLong returns 0 for an absent key.
     */
    var zoneId: Long? = null

    /**
     * Holds the newest page at first and is then replaced by each older page that
     * loadPreviousMessages fetches, so its cursor moves further back each time. Read, delete and
     * socket requests take the zone and chat ids from it.
     */
    lateinit var rfZoneChat: RfZoneChat

    /**
     * Compared as a string with message user ids to tell own messages apart, and used as this
     * user's child key under online-users and writing-users.
     */
    var currentUserId: Long = 0
    /**
     * Device time of the last typing signal sent; typing signals are throttled to at most one per
     * 3000 ms.
     */
    var lastTextChangeTimestamp: Long = 0

    lateinit var adapterWrapper: MyMessageListAdapterWrapper

    lateinit var writingUserAdapter: WritingUserAdapter

    /**
     * Points at chat-socket/<chat id> once Firebase sign-in finishes. Every use is guarded by
     * isInitialized because that sign-in completes asynchronously after the chat has loaded.
     */
    lateinit var socketReference: DatabaseReference
    /**
     * Rebuilt from scratch on each online-users snapshot. It keeps only online users whose writing
     * timestamp was under 3000 ms old at that moment, and updateWritingUsers reads it once a
     * second.
     */
    var onlineUsers: MutableList<OnlineUser> = mutableListOf()

    /**
     * Device time of the last newest-page fetch or of a local last-timestamp write;
     * updateLatestMessages fetches only when more than 300 ms have passed since it.
     */
    var updatingLastMessages: Long = 0

    /**
     * Stays true until the first page arrives, so the delayed loading overlay appears only when
     * that load takes longer than 2000 ms.
     */
    var firstLoading = true
    var isCreator = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<ImageButton>(R.id.close_selection_btn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.share_selection_btn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.info_selection_btn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.delete_selection_btn).setOnClickListener(this)

        zoneId = intent?.extras?.getLong("zone_id")

        logToConsole(this, "Messages in zone: $zoneId")

        currentUserId = UserManager.getInstance().getCurrentUserId(this)

        adapterWrapper = MyMessageListAdapterWrapper(this, currentUserId)

        findViewById<com.stfalcon.chatkit.messages.MessagesList>(R.id.messagesList).setAdapter(adapterWrapper.adapter)

        // Every selection change reports the selected count to toggleSelectedSection, which shows
        // or hides the action bar.
        adapterWrapper.adapter.enableSelectionMode {
            toggleSelectedSection(it)
        }

        // Older pages are requested only while the current page has a cursor. Once a page comes
        // back with a null cursor, scrolling up sends no further request.
        adapterWrapper.adapter.setLoadMoreListener(MessagesListAdapter.OnLoadMoreListener { _, _ ->
            if (rfZoneChat.cursor != null)
                loadPreviousMessages()
        })

        // Tapping either the avatar or the name opens the sender's public profile, keyed by the
        // numeric form of the message's string user id.
        adapterWrapper.adapter.registerViewClickListener(R.id.messageUserAvatar) { _, message ->
            ShowPublicUserDialog(message.user.id.toLong())
                .show(supportFragmentManager, "dialog")
        }
        adapterWrapper.adapter.registerViewClickListener(R.id.user_name) { _, message ->
            ShowPublicUserDialog(message.user.id.toLong())
                .show(supportFragmentManager, "dialog")
        }


        // Only messages with an image URL react to a tap, opening the picture in a dialog; taps on
        // other messages do nothing.
        adapterWrapper.adapter.setOnMessageClickListener {
            if (it.imageUrl != null) {
                ShowImageDialog(it.imageUrl!!)
                    .show(supportFragmentManager, "dialog")
            }
        }

        // Sending clears any selection and hides the keyboard before the message is posted;
        // returning true tells the chatkit input that the text was accepted.
        findViewById<MessageInput>(R.id.inputView).setInputListener { input ->

            adapterWrapper.adapter.unselectAllItems()

            hideKeyboard(this, findViewById<MessageInput>(R.id.inputView).windowToken)

            addMessage(input.toString(), RfChatMessage.Type.TEXT)

            true
        }

        findViewById<MessageInput>(R.id.inputView).inputEditText.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Edits at device times 0, 1000 and 3500 ms send typing signals only at 0 and 3500,
            // because each signal needs more than 3000 ms since the last one. Nothing is sent
            // before the socket exists.
            override fun afterTextChanged(s: Editable?) {
                if (this@ChatActivity::socketReference.isInitialized &&
                    (Date().time - lastTextChangeTimestamp > 3000)
                ) {
                    lastTextChangeTimestamp = Date().time


                    // Other clients compare this server-set writingTimestamp with their own clock
                    // to decide who is typing.
                    socketReference.child("online-users").child(currentUserId.toString())
                        .updateChildren(
                            mutableMapOf(
                                "writingTimestamp" to ServerValue.TIMESTAMP
                            )
                        )

                    // Mirrors the current draft under writing-users for this user; addMessage
                    // removes that entry after a successful send.
                    socketReference.child("writing-users").child(currentUserId.toString())
                        .updateChildren(mutableMapOf<String, Any?>(
                            "writingText" to
                                    findViewById<MessageInput>(R.id.inputView).inputEditText.text.toString()
                        )
                        )
                }
            }
        })

        // The attachment button starts the image picker; results for the camera and gallery
        // request codes are handled in onActivityResult.
        findViewById<MessageInput>(R.id.inputView).setAttachmentsListener {
            pickAnImage(this)
        }

        writingUserAdapter = WritingUserAdapter(this)

        findViewById<ListView>(R.id.writingList).adapter = writingUserAdapter

        // Loading the chat sets rfZoneChat, which socket setup, marking messages read and deleting
        // all depend on.
        fetchModel()
    }

    /**
     * Cancels notifications that belong to this zone so an open chat does not keep showing its own
     * alerts.
     */
    private fun checkNotifications() {

        val notificationMgr =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Listing active notifications needs API 23; on older devices every notification of the
        // app is cancelled instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            var noOtherNotifications = 0

            val activeNotifications = notificationMgr.activeNotifications

            activeNotifications.forEach {
                val groupChat = "com.briralix.GROUP_KEY_NOTIFICATIONS_CHAT"

                // Only notifications in the chat group are considered. Those for this zone are
                // cancelled by the id stored in their extras, and those for any other non-zero
                // zone are counted.
                if (it.notification.group == groupChat) {
                    val zoneId = it.notification.extras.getLong("zone_id", 0)
                    val notificationId = it.notification.extras.getInt("id", 0)

                    if (this.zoneId != null && zoneId == this.zoneId) {
                        notificationMgr.cancel(notificationId)
                    } else {
                        if (zoneId != 0L) {
                            noOtherNotifications++
                        }
                    }
                }
            }

            // When no chat notification for another zone is left, the notification with the fixed
            // id -4 is cancelled as well.
            if (noOtherNotifications == 0) {
                notificationMgr.cancel(-4)
            }

            logToConsole(this, "" + activeNotifications)
        } else {
            notificationMgr.cancelAll()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // When the permission request with code 5 returns, the camera picker starts whatever
        // grantResults holds.
        if (requestCode == 5) {
            pickAnImageFromCamera(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        logToConsole(this, "on activity result")
        // A cancelled pick changes nothing. On success the overlay covers the screen while the
        // image is uploaded, uncropped, under the "chat" sub path.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PICK_IMAGE_FROM_CAMERA, PICK_IMAGE_FROM_GALLERY -> {

                    findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE

                    processActivityResult(
                        requestCode = requestCode,
                        resultCode = resultCode,
                        data = data,
                        crop = false,
                        activity = this,
                        shimmer_view_container = null,
                        subPath = "chat",
                        simpleSuccessFailureResultListener = object :
                            SimpleSuccessFailureResultListener {
                            // UI work is posted with runOnUiThread so it runs on the main thread
                            // whichever thread calls back. The returned URL is sent as an IMAGE
                            // message.
                            override fun onSuccess(url: String?) {

                                runOnUiThread {
                                    adapterWrapper.adapter.unselectAllItems()
                                    addMessage(url!!, RfChatMessage.Type.IMAGE)
                                    findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility =
                                        View.GONE
                                }
                            }

                            // On failure the overlay is hidden and a generic try-again dialog is
                            // shown; no message is sent.
                            override fun onFail(message: String?) {
                                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility =
                                    View.GONE
                                showMsgDialog(this@ChatActivity, R.string.error,
                                    R.string.some_error_try_again, null)
                                logToConsole(this@ChatActivity, "on fail 1 $message")
                            }
                        }
                    )
                }

            }
        }
    }

    /**
     * With two selected messages, both sent by the current user, delete is enabled but info is
     * greyed out because it needs exactly one. If either message was sent by someone else, both
     * buttons are disabled.
     */
    private fun toggleSelectedSection(selectedNr: Int) {
        if (selectedNr > 0) {
            var onlyMyMessages = true

            // onlyMyMessages stays true only while every message checked so far is the user's own;
            // once it turns false it never goes back.
            for (msg in adapterWrapper.adapter.selectedMessages) {
                if (onlyMyMessages && msg.user.id == currentUserId.toString()) {
                    onlyMyMessages = true
                } else onlyMyMessages = false

                // Event messages cannot be part of a selection, so selecting one clears the whole
                // selection at once and leaves the bar untouched.
                if (msg.type == RfChatMessage.Type.EVENT) {
                    adapterWrapper.adapter.unselectAllItems()
                    return
                }
            }


            findViewById<ConstraintLayout>(R.id.selectedSection).visibility = View.VISIBLE
            findViewById<TextView>(R.id.selectedText).text =
                String.format(getString(R.string.selected), selectedNr)

            if (onlyMyMessages) {

                findViewById<ImageButton>(R.id.delete_selection_btn)
                    .toggleBtnState(true)

                findViewById<ImageButton>(R.id.info_selection_btn)
                    .toggleBtnState(selectedNr == 1)

            } else {

                findViewById<ImageButton>(R.id.delete_selection_btn)
                    .toggleBtnState(false)

                findViewById<ImageButton>(R.id.info_selection_btn)
                    .toggleBtnState(false)

            }
        } else {
            // A count of zero hides the selection bar.
            findViewById<ConstraintLayout>(R.id.selectedSection).visibility = View.GONE
        }

    }

    /**
     * The enabled state and the tint change together so a disabled button also looks inactive.
     */
    private fun ImageButton.toggleBtnState(isEnabled: Boolean) {
        if (isEnabled) {
            this.isEnabled = true
            this.imageTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(this@ChatActivity.resources, R.color.dnTextActive, null))

        } else {
            this.isEnabled = false
            this.imageTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(this@ChatActivity.resources, R.color.dnTextCanceled, null))
        }
    }

    /**
     * Resume order: the notification receiver starts listening, the typing poll begins after 1 s,
     * and the socket connects. Before the first load finishes, the socket step does nothing.
     */
    override fun onResume() {
        super.onResume()
        registerReceiver(
            this.newNotificationMessageReceiver,
            IntentFilter("city.russ.CHAT_NOTIFICATION")
        )
        handlerToUpdateWritingUsers.postDelayed(updateWritingUsers, 1000)
        initFirebaseSocket()
    }

    /**
     * Pausing undoes onResume. Listeners are detached and presence is set offline with a server
     * timestamp, so other clients stop counting this user. The handler then drops every pending
     * runnable, including any queued refetch of the newest messages.
     */
    override fun onPause() {
        super.onPause()
        if (this::socketReference.isInitialized) {
            socketReference.child("last-timestamp").removeEventListener(socketListener)
            socketReference.child("online-users").removeEventListener(socketOnlineUsersListener)
            socketReference.child("online-users").child(currentUserId.toString())
                .setValue(com.briralix.ui.support.OnlinePresence(false, ServerValue.TIMESTAMP))
        }
        unregisterReceiver(this.newNotificationMessageReceiver)

        handlerToUpdateWritingUsers.removeCallbacksAndMessages(null)
    }


    /**
     * Loads the newest page, with a null cursor, for the zone; without a zone id the activity
     * closes.
     */
    private fun fetchModel() {

        try {

            if (zoneId == null) finish()
            else {

                // The overlay appears only if the first load is still running after 2000 ms, so
                // fast responses never show it.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (firstLoading) findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility =
                        View.VISIBLE
                }, 2000)

                RetrofitConnectors.getMChatsConnector(this)
                    .getChatMessages(
                        RfPostDeviceObjectData(
                            this,
                            ChatMessagesRequest(
                                zoneId,
                                null
                            )
                        )
                    )
                    .enqueue(object : MyCallback<RfServerAnswer<RfZoneChat>>(this) {
                        // The order matters: rfZoneChat must be set before refreshView,
                        // loadCurrentMessages and initFirebaseSocket read it.
                        override fun onSuccess(t: RfServerAnswer<RfZoneChat>) {

                            firstLoading = false

                            rfZoneChat = t.data
                            isCreator = t.data.isCreator()

                            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility =
                                View.GONE

                            refreshView()

                            loadCurrentMessages()

                            // When onResume ran before the data arrived, this call is the one that
                            // actually connects the socket.
                            initFirebaseSocket()

                        }
                    })
            }


        } catch (e: Exception) {
            // Exceptions thrown while building or enqueuing the request are logged and do not end
            // the activity.
            logException(this, e)
            e.printStackTrace()
        }
    }

    /**
     * Runs every second on the main looper. It rebuilds the typing list from onlineUsers, leaving
     * out the current user and anyone whose writing timestamp is 3000 ms or older by the device
     * clock.
     */
    private val updateWritingUsers = object : Runnable {
        override fun run() {

            val writingUsers = mutableListOf<OnlineUser>()

            onlineUsers.forEach {
                if (it.userId == null || it.userId != UserManager.getInstance().getCurrentUserId(this@ChatActivity)) {
                    // A timestamp 2500 ms old is shown and one 3200 ms old is dropped; a send
                    // resets it to 0, which is always too old.
                    if (it.writingTimestamp != null && (Date().time - it.writingTimestamp!!) < 3000) {
                        writingUsers.add(it)
                    }
                }
            }

            logToConsole(this@ChatActivity, "writing users: " + Gson().toJson(writingUsers))

            writingUserAdapter.clear()
            writingUserAdapter.addAll(writingUsers)

            // Reposting itself keeps the poll running until onPause clears the handler.
            handlerToUpdateWritingUsers.postDelayed(this, 1000)
        }
    }

    /**
     * Feeds the first page to the adapter, shows the empty-chat hint when the page has no
     * messages, then reports its unread ones.
     */
    internal fun loadCurrentMessages() {
        for (msg in rfZoneChat.messages) {
            adapterWrapper.processMessage(msg) { }
        }
        if (rfZoneChat.messages.isEmpty()) {
            findViewById<TextView>(R.id.text_no_previous_messages).visibility = View.VISIBLE
        }

        markAllMessagesAsRead(
            rfZoneChat.messages
        )
    }

    /**
     * Requests the page before the current cursor and replaces rfZoneChat with it, so the next
     * call continues from that page's cursor; those messages go through addPreviousMessages
     * instead of processMessage.
     */
    private fun loadPreviousMessages() {
        RetrofitConnectors.getMChatsConnector(this)
            .getChatMessages(RfPostDeviceObjectData(this, ChatMessagesRequest(
                zoneId,
                rfZoneChat.cursor
            )))
            .enqueue(object : MyCallback<RfServerAnswer<RfZoneChat>>(this) {
                override fun onSuccess(t: RfServerAnswer<RfZoneChat>) {

                    rfZoneChat = t.data
                    markAllMessagesAsRead(rfZoneChat.messages)

                    adapterWrapper.addPreviousMessages(rfZoneChat.messages)

                }
            })
    }

    /**
     * The input stays disabled until the server confirms the message. Then the socket is pinged so
     * other clients refetch, the user's typing state is reset, and the confirmed message is added
     * locally.
     */
    private fun addMessage(text: String, type: RfChatMessage.Type) {
        findViewById<MessageInput>(R.id.inputView).isEnabled = false

        RetrofitConnectors.getMChatsConnector(this)
            .addChatMessage(RfPostDeviceObjectData(this, AddChatMessage(zoneId, text, type)))
            .enqueue(object : MyCallback<RfServerAnswer<RfChatMessage>>(this) {
                override fun onSuccess(t: RfServerAnswer<RfChatMessage>) {
                    findViewById<MessageInput>(R.id.inputView).isEnabled = true

                    if (this@ChatActivity::socketReference.isInitialized) {
                        socketReference.child("last-timestamp").setValue(ServerValue.TIMESTAMP)

                        // A writingTimestamp of 0 drops this user from other clients' typing lists
                        // at once instead of after 3000 ms.
                        socketReference.child("online-users").child(currentUserId.toString())
                            .updateChildren(mutableMapOf("writingTimestamp" to 0))

                        socketReference.child("writing-users").child(currentUserId.toString())
                            .removeValue()

                        // A local write to last-timestamp comes back through socketListener.
                        // Stamping the time here lets updateLatestMessages hold back that echo if
                        // it arrives within its 300 ms window, fetching once the window has passed.
                        updatingLastMessages = Date().time
                    }

                    adapterWrapper.processMessage(t.data) {

                    }
                }
            })
    }

    /**
     * Collects the ids of messages not yet read and sends them in one request; an empty or fully
     * read list sends nothing.
     */
    internal fun markAllMessagesAsRead(messages: List<RfChatMessage>) {
        val unreadMessages = mutableListOf<Long>()
        messages.forEach {
            if (!it.isRead) {
                unreadMessages.add(it.id)
            }
        }

        if (unreadMessages.isNotEmpty()) {
            markMessagesAsRead(unreadMessages)
        }
    }

    /**
     * After the server records the reads, last-timestamp is touched so other clients refetch.
     * updatingLastMessages is stamped so updateLatestMessages holds back the echo of that write.
     */
    private fun markMessagesAsRead(unreadMessages: MutableList<Long>) {
        RetrofitConnectors.getMChatsConnector(this)
            .markMessagesAsRead(
                RfPostDeviceObjectData(
                    this, MessagesList(
                        unreadMessages,
                        rfZoneChat.zone.id,
                        rfZoneChat.id
                    )
                )
            )
            .enqueue(object : MyCallback<RfServerAnswer<String>>(this) {
                override fun onSuccess(t: RfServerAnswer<String>?) {

                    if (this@ChatActivity::socketReference.isInitialized) {
                        socketReference.child("last-timestamp").setValue(ServerValue.TIMESTAMP)
                        updatingLastMessages = Date().time
                    }

                    setFlagsToUpdateAllData(this@ChatActivity)
                }
            })
    }

    /**
     * Debounces refetches of the newest page. If the last fetch was at 1000 ms and a change
     * arrives at 1200 ms, 200 is not over 300, so a refetch is scheduled in 301 - 200 = 101 ms. At
     * 1301 the difference is 301 and the fetch goes ahead.
     */
    private fun updateLatestMessages() {
        if ((Date().time - updatingLastMessages) > 300) {
            updatingLastMessages = Date().time

            RetrofitConnectors.getMChatsConnector(this)
                .getChatMessages(
                    RfPostDeviceObjectData(
                        activity = this@ChatActivity,
                        body = ChatMessagesRequest(
                            zoneId,
                            null
                        )
                    )
                )
                .enqueue(object : MyCallback<RfServerAnswer<RfZoneChat>>(
                    this@ChatActivity
                ) {
                    override fun onSuccess(t: RfServerAnswer<RfZoneChat>?) {
                        // The newest page is read without replacing rfZoneChat, so the cursor
                        // that loadPreviousMessages uses next stays on the oldest page shown.
                        val latestChat = t?.data!!
                        // Reads are reported only when checkForNewMessages returns true for this
                        // page.
                        if (adapterWrapper.checkForNewMessages(latestChat.messages))
                            markAllMessagesAsRead(latestChat.messages)
                    }
                })
        } else {
            // Removing the pending refetch first keeps at most one queued, so a burst of changes
            // inside the window ends in a single fetch.
            handlerToUpdateWritingUsers.removeCallbacks(refetchLatestMessages)
            handlerToUpdateWritingUsers.postDelayed(
                refetchLatestMessages, 301 - (Date().time - updatingLastMessages))
        }
    }

    /**
     * Once connected, it writes last-timestamp, which triggers a refetch through the listener, and
     * marks this user online. Listeners are removed before being added so repeated calls from
     * onResume and fetchModel never register them twice.
     */
    internal fun initFirebaseSocket() {
        ensureSignInToFirebaseSocket {
            socketReference.child("last-timestamp").setValue(ServerValue.TIMESTAMP)
            socketReference.child("last-timestamp").removeEventListener(socketListener)
            socketReference.child("last-timestamp").addValueEventListener(socketListener)

            socketReference.child("online-users").child(currentUserId.toString())
                .setValue(OnlinePresence(true, ServerValue.TIMESTAMP))

            socketReference.child("online-users").removeEventListener(socketOnlineUsersListener)
            socketReference.child("online-users").addValueEventListener(socketOnlineUsersListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only called after the first load: it clears this zone's notifications, fills in the zone
     * name and category icon, then makes both visible.
     */
    internal fun refreshView() {
        checkNotifications()

        findViewById<TextView>(R.id.textView_titleZoneDetails).text = rfZoneChat.zone.name
        findViewById<ImageView>(R.id.image_category).setImageResource(
            getZoneCategoryImg(
                rfZoneChat.zone.type,
                rfZoneChat.zone.category
            )
        )
        findViewById<TextView>(R.id.textView_titleZoneDetails).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.image_category).visibility = View.VISIBLE
    }

    /**
     * Each chat notification broadcast reruns checkNotifications, so alerts for this zone that
     * arrive while the chat is open are cleared. It is registered only between onResume and
     * onPause.
     */
    private val newNotificationMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            checkNotifications()
        }
    }

    /**
     * One main-looper handler serves both the typing poll and delayed refetches, so the
     * removeCallbacksAndMessages call in onPause stops both.
     */
    var handlerToUpdateWritingUsers: Handler = Handler(Looper.getMainLooper())

    private val refetchLatestMessages = Runnable { updateLatestMessages() }

    /**
     * Fires on every change of last-timestamp, including this client's own writes, and turns each
     * one into a debounced newest-page fetch.
     */
    private val socketListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            logToConsole(
                this@ChatActivity,
                "got from firebase data change: " + Gson().toJson(snapshot.value)
            )
            updateLatestMessages()
        }

        override fun onCancelled(error: DatabaseError) {
            logToConsole(this@ChatActivity, "On canceled connection to firebase: " + error.message)
        }

    }

    /**
     * Rebuilds onlineUsers from the whole online-users snapshot by round-tripping it through JSON
     * and parsing each child, keyed by user id, as an OnlineUser.
     */
    private val socketOnlineUsersListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            val jsonObj = JSONObject(Gson().toJson(snapshot.value))
            val keys = jsonObj.keys()

            this@ChatActivity.onlineUsers = mutableListOf()

            while (keys.hasNext()) {
                val key = keys.next()

                val onlineUser = Gson().fromJson(jsonObj.getJSONObject(key).toString(), OnlineUser::class.java)

                // Only online users who typed within the last 3000 ms are kept. The snapshot key
                // becomes userId, and name and picture are filled in by whichever getPublicUser
                // callback supplies a non-null user.
                if (onlineUser.online) {
                    if (onlineUser.writingTimestamp != null && (Date().time - onlineUser.writingTimestamp!!) < 3000) {
                        onlineUser.userId = key.toLong()

                        getPublicUser(
                            this@ChatActivity, onlineUser.userId!!,
                            simpleResultListenerCallback = { user ->
                                if (user != null) {
                                    onlineUser.userName = user.name
                                    onlineUser.userPicture = user.pictureUrl
                                }
                            },
                            simpleResultListenerNow = { user ->
                                if (user != null) {
                                    onlineUser.userName = user.name
                                    onlineUser.userPicture = user.pictureUrl
                                }
                            }
                        )

                        onlineUsers.add(onlineUser)
                    }
                }
            }

            logToConsole(
                this@ChatActivity,
                "got from firebase online users: " + Gson().toJson(onlineUsers)
            )
        }

        override fun onCancelled(error: DatabaseError) {
            logToConsole(this@ChatActivity, "On canceled connection to firebase: " + error.message)
        }
    }

    /**
     * Calls the listener at once when the socket already exists. Otherwise it fetches a chat-room
     * token, signs in to Firebase with it, creates the reference and then calls the listener.
     */
    private fun ensureSignInToFirebaseSocket(simpleOnCompleteListener: SimpleOnCompleteListener) {
        // Nothing to connect to until the chat has been loaded
        if (this::rfZoneChat.isInitialized) {
            if (this::socketReference.isInitialized) {
                simpleOnCompleteListener.onComplete()
            } else {
                val tokenStart = Date().time
                val context = this
                ensureFirebaseTokenForChatRoom(this, true, rfZoneChat.id, false) { firebaseToken ->
                    logToConsole(this, "Time to get token: " + (Date().time - tokenStart))

                    FirebaseAuth.getInstance().signInWithCustomToken(firebaseToken!!.token)
                        .addOnSuccessListener {
                            socketReference = FirebaseDatabase.getInstance().getReference("chat-socket")
                                .child(rfZoneChat.id.toString())
                            simpleOnCompleteListener.onComplete()
                        }.addOnFailureListener{
                            logToConsole(context, "second try with refreshed token")

                            ensureFirebaseTokenForChatRoom(
                                context,
                                true,
                                rfZoneChat.id,
                                true
                            ) { firebaseToken ->
                                logToConsole(context, "Time to get token: " + (Date().time - tokenStart))

                                FirebaseAuth.getInstance().signInWithCustomToken(firebaseToken!!.token)
                                    .addOnCompleteListener {
                                        socketReference = FirebaseDatabase.getInstance()
                                            .getReference("chat-socket")
                                            .child(rfZoneChat.id.toString())
                                        simpleOnCompleteListener.onComplete()
                                    }
                            }
                        }
                }
            }
        }
    }

    /**
     * Handles the back button, closing the selection, and the share, info and delete actions on
     * it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageButton_back -> {
                onBackPressed()
            }
            R.id.close_selection_btn -> {
                adapterWrapper.adapter.unselectAllItems()
            }
            R.id.share_selection_btn -> {

                // Share passes the selected messages' text as plain text through the system
                // chooser.
                val stringBuilder = adapterWrapper.getSelectedText()

                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder)
                sendIntent.type = "text/plain"
                startActivity(Intent.createChooser(sendIntent, null))

                logToConsole(this, stringBuilder)

            }
            R.id.info_selection_btn -> {

                // Info is enabled only for a single own message; the dialog receives its readers
                // and the current user id.
                val reads = adapterWrapper.getSelectedReadsBy()

                MessageInfoDialog(reads, currentUserId)
                    .show(supportFragmentManager, "dialog")


            }

            R.id.delete_selection_btn -> {

                // Message ids are strings in the adapter and are parsed to Long for the delete
                // request.
                val idsToDelete = mutableListOf<Long>()
                adapterWrapper.adapter.selectedMessages.forEach {
                    idsToDelete.add(it.id.toLong())
                }

                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
                RetrofitConnectors.getMChatsConnector(this)
                    .deleteChatMessages(
                        RfPostDeviceObjectData(
                            this,
                            MessagesList(
                                idsToDelete,
                                rfZoneChat.zone.id,
                                rfZoneChat.id
                            )
                        )
                    )
                    .enqueue(object : MyCallback<RfServerAnswer<String>>(this) {
                        override fun onSuccess(t: RfServerAnswer<String>) {
                            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility =
                                View.GONE

                            // Touching last-timestamp after a delete makes every listening client,
                            // this one included, refetch the newest page.
                            if (this@ChatActivity::socketReference.isInitialized)
                                socketReference.child("last-timestamp").setValue(ServerValue.TIMESTAMP)
                        }
                    })

                // The selection is cleared right away, before the server answers.
                adapterWrapper.adapter.unselectAllItems()
            }
        }
    }
}
