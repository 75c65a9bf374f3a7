/*
 * Keeps a ChatKit MessagesListAdapter in step with a private list of the same ChatMessage objects,
 * which is sorted by timestamp so the earliest and latest messages can be found. The init block
 * sets up view holders and image loading before any message is added. Server messages come in
 * through addPreviousMessages, processMessage or checkForNewMessages. The last two pass new
 * messages to handleMessage, which updates both the private list and the adapter.
 */
package com.briralix.ui.chat.helpers

import android.content.Context
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.models.ChatMessage
import com.briralix.retrofit.models.RfChatMessage
import com.briralix.ui.chat.holders.ChatEventMessageViewHolder
import com.briralix.ui.chat.holders.ChatIncomingImageMessageViewHolder
import com.briralix.ui.chat.holders.ChatIncomingTextMessageViewHolder
import com.briralix.ui.chat.holders.ChatOutgoingImageMessageViewHolder
import com.briralix.ui.chat.holders.ChatOutgoingTextMessageViewHolder
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.logToConsole
import com.squareup.picasso.Picasso
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessagesListAdapter

class MyMessageListAdapterWrapper(
    var context: Context,
    var currentUserId: Long,
) {

    private val myContentChecker = MyContentChecker()

    /**
     * Mirror of the adapter's messages, used for lookups by id. It is in ascending timestamp order
     * only after handleMessage re-sorts it, because addPreviousMessages inserts without sorting.
     */
    private var sortedMessages: MutableList<ChatMessage> = mutableListOf()

    var adapter: MessagesListAdapter<ChatMessage>

    /**
     * Passed as the scroll flag of addToStart and never reassigned, so the list scrolls to each
     * message appended as newest.
     */
    private var initialAdding = true

    init {
        // Messages that MyContentChecker matches to type 6 use the event holder for both
        // directions. Other messages fall through to the default image and text configs.
        val holders = MessageHolders()
        // content type 6: event messages
        holders.registerContentType(
            6.toByte(),
            ChatEventMessageViewHolder::class.java,
            R.layout.chat_event_message,
            ChatEventMessageViewHolder::class.java,
            R.layout.chat_event_message,
            myContentChecker
        )
        holders.setOutcomingImageConfig(
            ChatOutgoingImageMessageViewHolder::class.java,
            R.layout.chat_outcoming_image
        )
        holders.setIncomingImageConfig(
            ChatIncomingImageMessageViewHolder::class.java,
            R.layout.chat_incoming_image
        )

        holders.setIncomingTextConfig(
            ChatIncomingTextMessageViewHolder::class.java,
            R.layout.chat_incoming_message
        )
        holders.setOutcomingTextConfig(
            ChatOutgoingTextMessageViewHolder::class.java,
            R.layout.chat_outcoming_message
        )

        // The sender id given here is currentUserId as a string, which ChatKit compares with each
        // message's user id to choose incoming or outgoing holders. Avatar views are resized to
        // 500x500, center-cropped and made circular. All other images load unchanged.
        adapter = MessagesListAdapter(currentUserId.toString(), holders) { view, url, payload ->
            if (view.id == R.id.messageUserAvatar)
                Picasso.get().load(url).resize(500, 500).centerCrop()
                    .transform(PicassoCircleTransform()).into(view)
            else
                Picasso.get().load(url).into(view)
        }
    }

    fun addPreviousMessages(rfChatMessages: List<RfChatMessage>) {
        val stfMessages = mutableListOf<ChatMessage>()
        rfChatMessages.forEach {
            val stfMessage = ChatMessage.fromRfChatMessage(it)
            stfMessages.add(stfMessage)
        }
        sortedMessages.addAll(0, stfMessages)
        adapter.addToEnd(stfMessages, false)
    }

    fun processMessage(
        rfChatMessage: RfChatMessage,
        onMessageAdded: SimpleResultListener<ChatMessage>?
    ) {
        val stfMsg = ChatMessage.fromRfChatMessage(rfChatMessage)
        handleMessage(stfMsg, onMessageAdded)
    }

    /**
     * Returns true if any message is unknown by id or differs in text, deletion state, read flag
     * or readBy count. Unknown messages go through handleMessage with no callback. Changed ones
     * are edited in place, and the whole adapter is refreshed because the changed position is not
     * tracked.
     */
    fun checkForNewMessages(messages: List<RfChatMessage>): Boolean {

        var gotNewMessages = false

        messages.forEach {
            val existingMessage = sortedMessages.firstOrNull { message ->
                message.id == it.id.toString()
            }
            if (existingMessage == null) {
                gotNewMessages = true
                val stfMsg = ChatMessage.fromRfChatMessage(it)
                handleMessage(stfMsg, null)
            } else if (existingMessage.message != it.message ||
                existingMessage.isDeleted != it.isDeleted ||
                existingMessage.isRead != it.isRead ||
                existingMessage.readBy.size != it.readByList.size
            ) {
                gotNewMessages = true
                existingMessage.message = it.message
                existingMessage.isDeleted = it.isDeleted
                existingMessage.isRead = it.isRead
                existingMessage.readBy = it.readByList
                adapter.notifyDataSetChanged()
            }

        }
        return gotNewMessages
    }

    private fun handleMessage(stfMsg: ChatMessage, onMessageAdded: SimpleResultListener<ChatMessage>?) {
        // Sorting first makes first() the earliest message and last() the latest. With timestamps
        // 10, 20, 30: a message at 40 is appended and added to start as the newest. A message at 5
        // is put at index 0 and added to end as the oldest. A message at 25 makes the code rebuild
        // the adapter.
        sortedMessages = sortedMessages.sortedBy { it.timestamp }.toMutableList()

        // A message whose id is already present is ignored, and the callback is not run.
        val needToInsertMessage = sortedMessages.none { it.id == stfMsg.id }

        if (needToInsertMessage) {

            // is it a new message (must be added to start)
            if (sortedMessages.isEmpty() || sortedMessages.last().timestamp < stfMsg.timestamp) {
                sortedMessages.add(stfMsg)
                adapter.addToStart(stfMsg, initialAdding)
                logToConsole(context, "chat: added to start")
            } else {

                if (sortedMessages.first().timestamp > stfMsg.timestamp) {
                    sortedMessages.add(0, stfMsg)
                    adapter.addToEnd(mutableListOf(stfMsg), false)
                    logToConsole(context, "chat: added to end")

                } else {
                    sortedMessages.add(stfMsg)
                    sortedMessages = sortedMessages.sortedBy { it.timestamp }.toMutableList()
                    adapter.clear()
                    // sortedMessages is oldest-first, so reverse is true to give the adapter its
                    // newest-first order.
                    adapter.addToEnd(sortedMessages.toMutableList(), true)
                    logToConsole(context, "chat: resorted")
                }
            }

            onMessageAdded?.onResult(stfMsg)
        }
    }

    /**
     * Throws NoSuchElementException on an empty list, so callers should check isEmpty first.
     */
    fun getEarliestMessage(): ChatMessage {
        return sortedMessages.first()
    }

    fun getSelectedText(): String {
        // Image messages contribute their URL instead of their text.
        return adapter.getSelectedMessagesText({ message ->
            message.imageUrl ?: message.text
        }, true)
    }

    fun isEmpty(): Boolean{
        return sortedMessages.isEmpty()
    }

    fun getSelectedReadsBy(): List<RfChatMessage.ReadBy>{

        val selectedMessages = adapter.selectedMessages

        // Read receipts are shown only when exactly one message is selected. Otherwise an empty
        // list is returned.
        return if (selectedMessages.size == 1)
            selectedMessages[0].readBy
        else
            listOf()

    }
}
