/*
 * Shows one support ticket's chat thread, loaded by the "ticket_id" intent extra, and lets the
 * user reply with text or an image, close the ticket or upload diagnostic logs. Messages come from
 * a REST connector, while a Firebase Realtime Database node under "chat-socket/<ticketId>" acts
 * only as a change signal: any change to its "last-timestamp" child refetches the newest messages,
 * and each successful server write here bumps that timestamp so every listener on the node, this
 * screen included, refetches. onResume fetches the ticket, signs in to the socket and registers
 * the notification receiver; onPause detaches the listener, marks the user offline and unregisters
 * the receiver, so the two must stay paired. The lateinit supportTicket is replaced by each fetch
 * and read by the click handlers, adapter callbacks and refresh methods.
 */
package com.briralix.ui.support

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout

import com.briralix.R
import com.briralix.dialogs.ShowImageDialog
import com.briralix.dialogs.ShowPublicUserDialog
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleProgressListener
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.managers.checkNotificationIntent
import com.briralix.managers.pickAnImage
import com.briralix.managers.PICK_IMAGE_FROM_CAMERA
import com.briralix.managers.PICK_IMAGE_FROM_GALLERY
import com.briralix.managers.pickAnImageFromCamera
import com.briralix.managers.processActivityResult
import com.briralix.managers.uploadFileToPrivateStorage
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.models.ChatMessage
import com.briralix.objectbox.models.MLog
import com.briralix.objectbox.providers.ensureFirebaseTokenForChatRoom
import com.briralix.objectbox.providers.getAllLocations
import com.briralix.objectbox.providers.getAllLogs
import com.briralix.objectbox.providers.markNotificationAsRead
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfChatMessage
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfSupportTicket
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.info.TimelineData
import com.briralix.ui.support.helpers.MyMessageListAdapterWrapper
import com.briralix.utils.deleteAllLogFiles
import com.briralix.utils.getLogFiles
import com.briralix.utils.getSupportTopicImg
import com.briralix.utils.getSupportTopicText
import com.briralix.utils.hideKeyboard
import com.briralix.utils.logToConsole
import com.briralix.utils.showConfirmDialog
import com.briralix.utils.showKeyboard
import com.briralix.utils.showMsgDialog
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList

import java.io.File
import java.util.Date

class SupportTicketActivity : MLAppCompatActivity(), View.OnClickListener {


	/**
	 * This ticket's node under "chat-socket"; it is assigned only after a custom-token sign-in
	 * completes in ensureSignInToFirebaseSocket, which is why each use first checks isInitialized.
	 */
	lateinit var socketReference: DatabaseReference
	lateinit var adapterWrapper: MyMessageListAdapterWrapper
	/**
	 * Overwritten by every getTicketMessages response, including older pages, so its messages and
	 * cursor describe only the last page received.
	 */
	lateinit var supportTicket: RfSupportTicket

	/**
	 * -1 is the default when the launching intent has no "ticket_id" extra.
	 */
	var ticketId: Long = -1
	/**
	 * True until the first fetchModel response arrives; it gates the delayed loading overlay so
	 * that the overlay appears only when the first load takes longer than 2 seconds.
	 */
	var firstLoading = true
	/**
	 * Set when one of the add-to-ticket buttons opens the input and cleared when a message is
	 * sent; while true, refreshState leaves the WAIT_SUPPORT layout alone so a refresh does not
	 * hide an open reply.
	 */
	var writingAnswer = false
	/**
	 * Step counter for the log upload progress bar: step 1 is the database logs, then one step per
	 * log file, each step worth 1000 progress units.
	 */
	var progressCount = 1
	/**
	 * Wall-clock milliseconds of the last typing update written to the socket, used to throttle
	 * those writes.
	 */
	var lastTextChangeTimestamp: Long = 0

	var currentUserId: Long = 0

	/**
	 * Runs for chat notification broadcasts while the screen is resumed, so notifications for this
	 * ticket are dismissed as they arrive.
	 */
	private val newNotificationMessageReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			checkNotifications()
		}
	}

	private fun checkNotifications() {
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Active notifications can only be listed from API 23 on; older versions take the else
			// branch and cancel every notification.
			val activeNotifications = notificationManager.activeNotifications
			// Maps each notification in the group to true when it belongs to another non-zero
			// ticket, cancelling and marking read those for this ticket along the way. Example:
			// notifications for tickets 7, 9 and 0 while viewing 7 cancel 7's and give a count of
			// 1.
			val activeNotificationsCount = activeNotifications.map {
				val notification = it.notification
				if (notification.group == "com.briralix.GROUP_KEY_NOTIFICATIONS_OTHER") {
					// getLong yields 0 when the extra is absent, which is why a ticket id of 0 is
					// not counted below.
					val ticketId = notification.extras.getLong("ticket_id")
					val notificationId = notification.extras.getInt("id")
					if (ticketId == this@SupportTicketActivity.ticketId) {
						notificationManager.cancel(notificationId)
						markNotificationAsRead(notificationId)
					} else if (ticketId != 0L) {
						return@map true
					}
				}
				return@map false
			}.count { it == true }
			// When no other ticket's notification remains, notification id -5 is cancelled too.
			if (activeNotificationsCount == 0) {
				notificationManager.cancel(-5)
			}
			logToConsole(this, "activeNotifications: $activeNotifications")
		} else {
			notificationManager.cancelAll()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_support_ticket)

		checkNotificationIntent(intent, this)
		// checkNotificationIntent is handed the intent before the ticket id is read from it.
		ticketId = intent.getLongExtra("ticket_id", -1)
		currentUserId = UserManager.getInstance().getCurrentUserId(this)

		adapterWrapper = MyMessageListAdapterWrapper(this, currentUserId)
		findViewById<MessagesList>(R.id.messagesList).setAdapter(adapterWrapper.adapter)

		// Older pages are requested only while the last response carried a cursor; a null cursor
		// means there is nothing further back.
		adapterWrapper.adapter.setLoadMoreListener { _, _ ->
			if (supportTicket.cursor != null) {
				loadPreviousMessages()
			}
		}

		adapterWrapper.adapter.registerViewClickListener(R.id.messageUserAvatar) { _, message: ChatMessage ->
			ShowPublicUserDialog(message.user.id.toLong()).show(supportFragmentManager, "dialog")
		}

		// Only messages with an imageUrl open a dialog; taps on text messages do nothing.
		adapterWrapper.adapter.setOnMessageClickListener { message: ChatMessage ->
			message.imageUrl?.let {
				ShowImageDialog(it).show(supportFragmentManager, "dialog")
			}
		}

		// After sending, the input is hidden and the state is set locally to WAIT_SUPPORT without
		// waiting for the server, so the refresh posted one second later shows the
		// waiting-for-support panel; returning true tells MessageInput the input was accepted.
		findViewById<MessageInput>(R.id.inputView).setInputListener { input ->
			hideKeyboard(this, findViewById<MessageInput>(R.id.inputView).windowToken)
			findViewById<MessageInput>(R.id.inputView).visibility = View.GONE
			adapterWrapper.adapter.unselectAllItems()
			this@SupportTicketActivity.addMessage(input.toString(), RfChatMessage.Type.TEXT)
			supportTicket.state = RfSupportTicket.State.WAIT_SUPPORT
			Handler(Looper.getMainLooper()).postDelayed({
				refreshView()
			}, 1000)
			return@setInputListener true
		}

		findViewById<MessageInput>(R.id.inputView).inputEditText.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				if (::socketReference.isInitialized) {
					// Typing is reported only once the socket exists and at most once per 3000 ms:
					// after an update at t=8000, a keystroke at t=10000 is skipped and one at
					// t=11500 is sent. Each update writes a server timestamp under online-users
					// and the current draft text under writing-users.
					if (Date().time - lastTextChangeTimestamp > 3000) {
						lastTextChangeTimestamp = Date().time
						@Suppress("UNCHECKED_CAST")
						socketReference.child("online-users")
								.child(currentUserId.toString())
								.updateChildren(mapOf("writingTimestamp" to ServerValue.TIMESTAMP) as Map<String, Any>)
						socketReference.child("writing-users")
								.child(currentUserId.toString())
								.updateChildren(mapOf("writingText" to findViewById<MessageInput>(R.id.inputView).inputEditText.text.toString()))
					}
				}
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

		})

		// The picked image comes back through onActivityResult.
		findViewById<MessageInput>(R.id.inputView).setAttachmentsListener {
			pickAnImage(this)
		}

		// All header and state-panel buttons are routed through onClick.
		findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
		findViewById<MaterialButton>(R.id.add_to_ticket_btn).setOnClickListener(this)
		findViewById<MaterialButton>(R.id.add_to_ticket_fix_btn).setOnClickListener(this)
		findViewById<MaterialButton>(R.id.add_to_ticket_more_btn).setOnClickListener(this)
		findViewById<MaterialButton>(R.id.close_ticket_btn).setOnClickListener(this)
		findViewById<ImageButton>(R.id.menu_btn).setOnClickListener(this)
	}

	/**
	 * Called on every resume; once signed in, it attaches socketListener to "last-timestamp" and
	 * writes an online presence record with a server timestamp. A ValueEventListener also fires
	 * once with the current value when attached, so this triggers an initial updateLatestMessages.
	 */
	private fun initFirebaseSocket() {
		ensureSignInToFirebaseSocket(object : SimpleOnCompleteListener {
			override fun onComplete() {
				socketReference.child("last-timestamp").addValueEventListener(socketListener)
				socketReference.child("online-users").child(currentUserId.toString()).setValue(OnlinePresence(true, ServerValue.TIMESTAMP))
			}
		})
	}

	/**
	 * Any change to last-timestamp, whoever wrote it, triggers a full fetch of the newest
	 * messages; the snapshot's value is never read.
	 */
	private val socketListener = object : ValueEventListener {
		override fun onDataChange(dataSnapshot: DataSnapshot) {
			updateLatestMessages()
		}

		override fun onCancelled(error: DatabaseError) {
			logToConsole(this@SupportTicketActivity, "On canceled connection to firebase: ${error.message}")
		}
	}

	override fun onDestroy() {
		super.onDestroy()
	}

	/**
	 * Mirrors onResume: detaching the listener and marking the user offline stops refetches while
	 * paused, and the receiver registered in onResume is released here.
	 */
	override fun onPause() {
		super.onPause()
		if (::socketReference.isInitialized) {
			socketReference.child("last-timestamp").removeEventListener(socketListener)
			socketReference.child("online-users").child(currentUserId.toString()).setValue(OnlinePresence(false, ServerValue.TIMESTAMP))
		}
		unregisterReceiver(newNotificationMessageReceiver)
	}

	/**
	 * Disables the input and clears writingAnswer before the request. On success it bumps
	 * last-timestamp, resets the typing timestamp to 0, removes the draft under writing-users and
	 * gives the server's returned message to the adapter. Nothing here re-enables the input.
	 */
	private fun addMessage(messageText: String, type: RfChatMessage.Type) {
		findViewById<MessageInput>(R.id.inputView).isEnabled = false
		writingAnswer = false
		// add to server
		RetrofitConnectors.getMSupportsConnector(this).addTicketMessage(RfPostDeviceObjectData(this, AddTicketMessage(ticketId, messageText, type))).enqueue(object : MyCallback<RfServerAnswer<RfChatMessage>>(this@SupportTicketActivity) {
			override fun onSuccess(t: RfServerAnswer<RfChatMessage>) {
				// set last timestamp
				if (this@SupportTicketActivity::socketReference.isInitialized) {
					socketReference.child("last-timestamp").setValue(ServerValue.TIMESTAMP)
					socketReference.child("online-users").child(currentUserId.toString()).updateChildren(mapOf("writingTimestamp" to 0))
					socketReference.child("writing-users").child(currentUserId.toString()).removeValue()
				}
				adapterWrapper.processMessage(t.data) {}
			}
		})
	}

	/**
	 * Fetches the newest page with a null cursor and updates only the state panels, not the header
	 * or scroll position. Messages are marked read only when checkForNewMessages reports something
	 * new, so a signal that brings nothing new sends no mark-read request and no further timestamp
	 * bump.
	 */
	private fun updateLatestMessages() {
		RetrofitConnectors.getMSupportsConnector(this).getTicketMessages(RfPostDeviceObjectData(this, TicketMessagesRequest(ticketId, null))).enqueue(object : MyCallback<RfServerAnswer<RfSupportTicket>>(this@SupportTicketActivity) {
			override fun onSuccess(t: RfServerAnswer<RfSupportTicket>?) {
				supportTicket = t?.data!!
				refreshState()
				if (adapterWrapper.checkForNewMessages(supportTicket.messages)) {
					markAllMessagesAsRead(supportTicket.messages)
				}
			}
		})
	}

	/**
	 * checkNotifications runs after the receiver is registered so that notifications already
	 * showing for this ticket are cleared as well as later ones.
	 */
	override fun onResume() {
		super.onResume()
		fetchModel()
		initFirebaseSocket()
		registerReceiver(newNotificationMessageReceiver, IntentFilter("city.russ.CHAT_NOTIFICATION"))
		checkNotifications()
	}

	/**
	 * Hides the header until the response fills it. The overlay appears only if the first load is
	 * still pending after 2000 ms; later resumes skip it because firstLoading is false by then. On
	 * success the header and state are drawn, and then every message of the page goes to the
	 * adapter.
	 */
	private fun fetchModel() {
		// reset if on pause and now will be resumed
		findViewById<ImageView>(R.id.topic_image).visibility = View.GONE
		findViewById<TextView>(R.id.textView_title).visibility = View.GONE

		Handler(Looper.getMainLooper()).postDelayed({
			if (firstLoading) {
				findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
			}
		}, 2000)
		RetrofitConnectors.getMSupportsConnector(this).getTicketMessages(RfPostDeviceObjectData(this, TicketMessagesRequest(ticketId, null))).enqueue(object : MyCallback<RfServerAnswer<RfSupportTicket>>(this@SupportTicketActivity) {
			override fun onSuccess(t: RfServerAnswer<RfSupportTicket>?) {
				supportTicket = t?.data!!
				refreshView()
				firstLoading = false
				loadCurrentMessages()
				findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
			}
		})
	}

	/**
	 * Requests the page before supportTicket.cursor and prepends it through addPreviousMessages;
	 * supportTicket then holds this older page, so its cursor points further back for the next
	 * load.
	 */
	private fun loadPreviousMessages() {
		RetrofitConnectors.getMSupportsConnector(this).getTicketMessages(RfPostDeviceObjectData(this, TicketMessagesRequest(ticketId, supportTicket.cursor))).enqueue(object : MyCallback<RfServerAnswer<RfSupportTicket>>(this@SupportTicketActivity) {
			override fun onSuccess(t: RfServerAnswer<RfSupportTicket>?) {
				supportTicket = t?.data!!
				markAllMessagesAsRead(supportTicket.messages)
				adapterWrapper.addPreviousMessages(supportTicket.messages)
			}
		})
	}

	/**
	 * Shows the topic image and title for the ticket topic, refreshes the state panels and scrolls
	 * to position 0 only when the list is not empty.
	 */
	internal fun refreshView() {
		findViewById<ImageView>(R.id.topic_image).visibility = View.VISIBLE
		findViewById<TextView>(R.id.textView_title).visibility = View.VISIBLE
		findViewById<ImageView>(R.id.topic_image).setImageResource(getSupportTopicImg(supportTicket.topic))
		findViewById<TextView>(R.id.textView_title).text = getSupportTopicText(this, supportTicket.topic)
		refreshState()
		if (adapterWrapper.adapter.itemCount > 0) {
			findViewById<MessagesList>(R.id.messagesList).smoothScrollToPosition(0)
		}
	}

	/**
	 * Makes exactly one of the four state panels visible and hides the input with the keyboard.
	 * The exception is WAIT_SUPPORT while writingAnswer is true, where nothing changes so an open
	 * reply is not closed; any other state leaves the views untouched.
	 */
	internal fun refreshState() {
		when (supportTicket.state) {
			RfSupportTicket.State.WAIT_SUPPORT -> {
				if (!writingAnswer) {
					findViewById<LinearLayout>(R.id.state_description_container_waiting_support).visibility = View.VISIBLE
					findViewById<LinearLayout>(R.id.state_description_container_waiting_fix).visibility = View.GONE
					findViewById<LinearLayout>(R.id.state_description_container_closed).visibility = View.GONE
					findViewById<LinearLayout>(R.id.state_description_container_waiting_user).visibility = View.GONE
					hideKeyboard(this, findViewById<MessageInput>(R.id.inputView).windowToken)
					findViewById<MessageInput>(R.id.inputView).visibility = View.GONE
				}
			}
			RfSupportTicket.State.WAIT_FIX -> {
				findViewById<LinearLayout>(R.id.state_description_container_waiting_support).visibility = View.GONE
				findViewById<LinearLayout>(R.id.state_description_container_waiting_fix).visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.state_description_container_closed).visibility = View.GONE
				findViewById<LinearLayout>(R.id.state_description_container_waiting_user).visibility = View.GONE
				hideKeyboard(this, findViewById<MessageInput>(R.id.inputView).windowToken)
				findViewById<MessageInput>(R.id.inputView).visibility = View.GONE
			}
			RfSupportTicket.State.CLOSED -> {
				findViewById<LinearLayout>(R.id.state_description_container_waiting_support).visibility = View.GONE
				findViewById<LinearLayout>(R.id.state_description_container_waiting_fix).visibility = View.GONE
				findViewById<LinearLayout>(R.id.state_description_container_closed).visibility = View.VISIBLE
				findViewById<LinearLayout>(R.id.state_description_container_waiting_user).visibility = View.GONE
				hideKeyboard(this, findViewById<MessageInput>(R.id.inputView).windowToken)
				findViewById<MessageInput>(R.id.inputView).visibility = View.GONE
			}
			RfSupportTicket.State.WAIT_USER -> {
				findViewById<LinearLayout>(R.id.state_description_container_waiting_support).visibility = View.GONE
				findViewById<LinearLayout>(R.id.state_description_container_waiting_fix).visibility = View.GONE
				findViewById<LinearLayout>(R.id.state_description_container_closed).visibility = View.GONE
				findViewById<LinearLayout>(R.id.state_description_container_waiting_user).visibility = View.VISIBLE
				findViewById<MessageInput>(R.id.inputView).visibility = View.GONE
				hideKeyboard(this, findViewById<MessageInput>(R.id.inputView).windowToken)
			}
			else -> {
			}
		}
	}

	/**
	 * Gives each message of the current page to the adapter, then marks the unread ones read.
	 */
	internal fun loadCurrentMessages() {
		supportTicket.messages.forEach { adapterWrapper.processMessage(it) {} }
		markAllMessagesAsRead(supportTicket.messages)
	}

	/**
	 * Collects the ids of messages whose isRead is false; an empty list, or one where every
	 * message is read, sends no request.
	 */
	internal fun markAllMessagesAsRead(messages: List<RfChatMessage>) {
		val unreadMessages = ArrayList<Long>()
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
	 * On success, bumping last-timestamp makes listeners on the node refetch, so they see the new
	 * read state.
	 */
	private fun markMessagesAsRead(unreadMessages: List<Long>) {
		RetrofitConnectors.getMSupportsConnector(this).markMessagesAsRead(RfPostDeviceObjectData(this, MarkReadMessages(unreadMessages, supportTicket.id))).enqueue(object : MyCallback<RfServerAnswer<String>>(this@SupportTicketActivity) {
			override fun onSuccess(t: RfServerAnswer<String>?) {
				if (this@SupportTicketActivity::socketReference.isInitialized) {
					socketReference.child("last-timestamp").setValue(ServerValue.TIMESTAMP)
				}
			}
		})
	}

	/**
	 * Only request code 5 is handled, and it starts a camera pick.
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		if (requestCode == 5) {
			pickAnImageFromCamera(this)
		}
	}

	/**
	 * Only successful camera or gallery results are handled. The overlay stays up while
	 * processActivityResult handles the image with the "chat" label, and on success the returned
	 * URL is posted as an IMAGE message on the UI thread.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		logToConsole(this, "on activity result")
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PICK_IMAGE_FROM_CAMERA || requestCode == PICK_IMAGE_FROM_GALLERY) {
				findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
				processActivityResult(requestCode, resultCode, data, false, this, null, "chat", object : SimpleSuccessFailureResultListener {
					override fun onSuccess(downloadUrl: String?) {
						runOnUiThread {
							adapterWrapper.adapter.unselectAllItems()
							this@SupportTicketActivity.addMessage(downloadUrl!!, RfChatMessage.Type.IMAGE)
							findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
						}
					}

					override fun onFail(msg: String?) {
						findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
						showMsgDialog(this@SupportTicketActivity, R.string.error, R.string.some_error_try_again, null)
						logToConsole(this@SupportTicketActivity, "on fail 4 $msg")
					}
				})
			}
		}
	}

	/**
	 * Reuses socketReference when it is already set. Otherwise it gets a chat-room token and signs
	 * in; if that sign-in fails, a second token is requested with the last flag set to true, and
	 * completion of the second sign-in, whether it succeeded or not, sets the reference and calls
	 * the listener.
	 */
	private fun ensureSignInToFirebaseSocket(listener: SimpleOnCompleteListener) {
		if (::socketReference.isInitialized) {
			listener.onComplete()
		} else {
			val getTokenStartTime = Date().time
			ensureFirebaseTokenForChatRoom(this, true, ticketId, false) { firebaseToken1 ->
				logToConsole(this, "Time to get token: ${Date().time - getTokenStartTime}")
				FirebaseAuth.getInstance().signInWithCustomToken(firebaseToken1!!.token).addOnSuccessListener {
					socketReference = FirebaseDatabase.getInstance().getReference("chat-socket").child(ticketId.toString())
					listener.onComplete()
				}.addOnFailureListener {
					// we need force refreshing the token
					logToConsole(this, "second try with refreshed token")
					ensureFirebaseTokenForChatRoom(this, true, ticketId, true) { firebaseToken2 ->
						logToConsole(this, "Time to get token: ${Date().time - getTokenStartTime}")
						FirebaseAuth.getInstance().signInWithCustomToken(firebaseToken2!!.token).addOnCompleteListener {
							socketReference = FirebaseDatabase.getInstance().getReference("chat-socket").child(ticketId.toString())
							listener.onComplete()
						}
					}
				}
			}
		}
	}

	/**
	 * Only bumps last-timestamp on success; the closed state reaches the screen through the socket
	 * listener's refetch, not from this response.
	 */
	private fun closeTicket() {
		RetrofitConnectors.getMSupportsConnector(this).closeTicket(RfPostDeviceObjectData(this, supportTicket.id)).enqueue(object : MyCallback<RfServerAnswer<RfSupportTicket>>(this@SupportTicketActivity) {
			override fun onSuccess(t: RfServerAnswer<RfSupportTicket>?) {
				if (this@SupportTicketActivity::socketReference.isInitialized) {
					socketReference.child("last-timestamp").setValue(ServerValue.TIMESTAMP)
				}
			}
		})
	}

	/**
	 * Only the send-logs item is handled: it asks for confirmation, and only a true status starts
	 * the upload.
	 */
	private fun showMenu(v: View) {
		PopupMenu(this, v).run {
			menuInflater.inflate(R.menu.support_ticket, menu)

			setOnMenuItemClickListener { menuItem ->
				if (menuItem.itemId == R.id.action_send_logs) {
					showConfirmDialog(this@SupportTicketActivity,
							R.string.warning,
							R.string.if_you_want_to_send_us_logs,
							{ status ->
								if (status!!) {
									sendLogsToSupport()
									UserLogManager.log(this@SupportTicketActivity, "Click on send logs to support", SupportTicketActivity::class.simpleName)
								}
							}, R.string.upload_logs_to_developers)
					return@setOnMenuItemClickListener true
				}
				false
			}
			show()
		}
	}

	private fun sendLogsToSupport() {
		val logFiles = getLogFiles(this)

		findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
		// The bar's maximum is (n+1)*1000 for n log files. With 3 files the maximum is 4000: the
		// bar moves to 1000 after the database logs, and to 2000, 3000 and 4000 as each file
		// starts.
		findViewById<ProgressBar>(R.id.progressBarHorizontal).max = (logFiles.size + 1) * 1000
		findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.VISIBLE
		logToConsole(this, "max progress: ${findViewById<ProgressBar>(R.id.progressBarHorizontal).max}")
		progressCount = 1
		uploadDBLogs {
			animateProgress(progressCount * 1000)
			logToConsole(this, "progress: ${findViewById<ProgressBar>(R.id.progressBarHorizontal).progress}")
			// The success dialog appears only after every log file has been uploaded.
			uploadLogcatLogs(logFiles) {
				runOnUiThread {
					findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.GONE
					findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
					showMsgDialog(this@SupportTicketActivity, R.string.successful_send, R.string.we_have_received_your_logs) {}
				}
			}
		}
	}

	/**
	 * Sends all stored locations and the SETTINGS_WORKER logs in one request; the listener runs
	 * only on a successful response.
	 */
	private fun uploadDBLogs(listener: SimpleOnCompleteListener) {
		RetrofitConnectors.getMSupportsConnector(this).uploadLogs(RfPostDeviceObjectData(this, TimelineData(getAllLocations(), getAllLogs(MLog.TYPE.SETTINGS_WORKER.name)))).enqueue(object : MyCallback<RfServerAnswer<String>>(this@SupportTicketActivity) {
			override fun onSuccess(t: RfServerAnswer<String>?) {
				listener.onComplete()
			}
		})
	}

	/**
	 * Recursive chain: it uploads the first file and, on success, calls itself with the rest. An
	 * empty list deletes all log files and completes. A failure ends the chain by hiding the
	 * overlay and showing an error, so the listener is never called and the files are kept.
	 */
	private fun uploadLogcatLogs(logFiles: List<File>, listener: SimpleOnCompleteListener) {
		if (logFiles.isNotEmpty()) {
			val firstFile = logFiles.first()
			progressCount++
			animateProgress(progressCount * 1000)
			uploadFileToPrivateStorage("text/plain", this, firstFile, object : SimpleProgressListener {
				override fun onProgress(progress: Int) {}
			}, object : SimpleSuccessFailureResultListener {
				override fun onSuccess(downloadUrl: String?) {
					uploadLogcatLogs(logFiles.drop(1), listener)
				}

				override fun onFail(msg: String?) {
					runOnUiThread {
						findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.GONE
						findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
					}
					showMsgDialog(this@SupportTicketActivity, R.string.error, R.string.some_error_try_again, null)
				}
			})
		} else {
			deleteAllLogFiles(this)
			listener.onComplete()
		}
	}

	/**
	 * Animates the bar from its current progress to value over 300 ms on the UI thread, so it can
	 * be called from upload callbacks.
	 */
	private fun animateProgress(value: Int) {
		logToConsole(this, "progress: ${findViewById<ProgressBar>(R.id.progressBarHorizontal).progress}")
		runOnUiThread {
			ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.progressBarHorizontal), "progress", value).setDuration(300).start()
		}
	}

	/**
	 * The three add-to-ticket buttons open the reply input with the keyboard and set
	 * writingAnswer, which keeps refreshState from hiding the input while the ticket waits for
	 * support.
	 */
	override fun onClick(v: View?) {
		when (v?.id) {
			com.briralix.business.R.id.imageButton_back -> {
				onBackPressed()
			}
			com.briralix.business.R.id.add_to_ticket_btn, com.briralix.business.R.id.add_to_ticket_fix_btn, com.briralix.business.R.id.add_to_ticket_more_btn -> {
				findViewById<LinearLayout>(R.id.state_description_container_waiting_support).visibility = View.GONE
				findViewById<LinearLayout>(R.id.state_description_container_waiting_fix).visibility = View.GONE
				findViewById<LinearLayout>(R.id.state_description_container_waiting_user).visibility = View.GONE
				findViewById<MessageInput>(R.id.inputView).visibility = View.VISIBLE
				showKeyboard(findViewById<MessageInput>(R.id.inputView))
				writingAnswer = true
			}
			com.briralix.business.R.id.close_ticket_btn -> {
				closeTicket()
			}
			com.briralix.business.R.id.menu_btn -> {
				v?.let { showMenu(it) }
			}
		}
	}

}
