/*
 * Keeps a ChatKit MessagesListAdapter in step with a local list of ChatMessage objects ordered
 * oldest-first by timestamp. Every incoming RfChatMessage is converted with
 * ChatMessage.fromRfChatMessage; single messages go through handleMessage, which drops duplicates
 * and picks an adapter insert based on where the timestamp falls. sortedMessages is the shared
 * state that both the duplicate checks and getEarliestMessage depend on, so it must change
 * together with the adapter.
 */
package com.briralix.ui.support.helpers

import android.content.Context
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.models.ChatMessage
import com.briralix.retrofit.models.RfChatMessage
import com.briralix.ui.chat.holders.ChatIncomingImageMessageViewHolder
import com.briralix.ui.chat.holders.ChatIncomingTextMessageViewHolder
import com.briralix.ui.chat.holders.ChatOutgoingImageMessageViewHolder
import com.briralix.ui.chat.holders.ChatOutgoingTextMessageViewHolder
import com.briralix.utils.logToConsole
import com.briralix.utils.PicassoCircleTransform
import com.squareup.picasso.Picasso
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessagesListAdapter

class MyMessageListAdapterWrapper(var context: Context, var currentUserId: Long) {

    /**
     * Index 0 holds the earliest message and the last index holds the newest one.
     */
    private var sortedMessages = mutableListOf<ChatMessage>()
    /**
     * Passed to addToStart as its scroll flag when a newest message is added.
     */
    var initialAdding = true

    lateinit var adapter: MessagesListAdapter<ChatMessage>

    init {
        val holdersConfig = MessageHolders()
        holdersConfig.setOutcomingImageConfig(ChatOutgoingImageMessageViewHolder::class.java, R.layout.chat_outcoming_image)
        holdersConfig.setIncomingImageConfig(ChatIncomingImageMessageViewHolder::class.java, R.layout.chat_incoming_image)
        holdersConfig.setIncomingTextConfig(ChatIncomingTextMessageViewHolder::class.java, R.layout.chat_incoming_message)
        holdersConfig.setOutcomingTextConfig(ChatOutgoingTextMessageViewHolder::class.java, R.layout.chat_outcoming_message)
        // Avatar views get a circular, 500 by 500 center-cropped image, and all other image views
        // load the URL unchanged.
        val imageLoader = ImageLoader { imageView, url, _ ->
            if (imageView.id == R.id.messageUserAvatar)
                Picasso.get().load(url).resize(500, 500).centerCrop().transform(PicassoCircleTransform()).into(imageView)
            else
                Picasso.get().load(url).into(imageView)
        }
        adapter = MessagesListAdapter(currentUserId.toString(), holdersConfig, imageLoader)
    }

    fun addPreviousMessages(rfChatMessages: List<RfChatMessage>){
        val messagesToAdd = mutableListOf<ChatMessage>()
        rfChatMessages.forEach { rfChatMessage ->
            val message = ChatMessage.fromRfChatMessage(rfChatMessage)
            messagesToAdd.add(message)
        }

        // The batch goes to the front of both lists in the order given, with no sorting or
        // duplicate check.
        sortedMessages.addAll(0, messagesToAdd)
        adapter.addToEnd(messagesToAdd, false)
    }

    /**
     * Checks if the list of messages provided has new or changed messages
     * @return Returns true if there were new or changed messages
     */
    fun checkForNewMessages(messages: MutableList<RfChatMessage>): Boolean {
        var newMessages = false
        for (message in messages){
            // The ids are compared as strings, because the raw id is converted with toString
            // before matching.
            val sortedMessage = sortedMessages.find { it.id == message.id.toString() }
            if (sortedMessage == null){
                val newMsg = ChatMessage.fromRfChatMessage(message)
                handleMessage(newMsg, null)
                newMessages = true
            }else {
                // Known messages are updated in place when their text or deleted flag differs, and
                // the whole adapter is then redrawn.
                if (sortedMessage.message != message.message || sortedMessage.isDeleted != message.isDeleted) {
                    sortedMessage.message = message.message
                    sortedMessage.isDeleted = message.isDeleted
                    adapter.notifyDataSetChanged()
                    newMessages = true
                }
            }
        }

        return newMessages
    }

    /**
     * Handles a single message.
     */
    fun processMessage(rfChatMessage: RfChatMessage, onMessageAdded: SimpleResultListener<ChatMessage>?){
        val message = ChatMessage.fromRfChatMessage(rfChatMessage)
        handleMessage(message, onMessageAdded)
    }

    // Inserts the message at the right place by timestamp, skipping ones already present
    private fun handleMessage(message: ChatMessage,
                              onMessageAdded: SimpleResultListener<ChatMessage>?){
        // The list is re-sorted first because addPreviousMessages can add messages without sorting
        // them, and the checks below trust first and last.
        sortedMessages = sortedMessages.sortedBy { it.timestamp }.toMutableList()

        if (!sortedMessages.any{ it.id == message.id }) {
            // For existing timestamps 10 and 20, a message at 30 takes this branch, a message at 5
            // takes the next one, and 15 or exactly 20 falls through to the full rebuild.
            if (sortedMessages.isEmpty() || sortedMessages.last().timestamp < message.timestamp) {
                sortedMessages.add(message)
            // In ChatKit, addToStart puts the message at the newest end of the adapter.
            adapter.addToStart(message, initialAdding)
            logToConsole(
                context,
                "chat: added to start"
            )
            }else if (sortedMessages.first().timestamp > message.timestamp){
                sortedMessages.add(0, message)
                adapter.addToEnd(mutableListOf(message), false)
                logToConsole(
                    context,
                    "chat: added to end"
                )
            }else{
                sortedMessages.add(message)
                sortedMessages = sortedMessages.sortedBy { it.timestamp }.toMutableList()
                adapter.clear()
                // The adapter is cleared and refilled from the oldest-first list, and the true
                // flag reverses it before adding.
                adapter.addToEnd(sortedMessages.toMutableList(), true)
                logToConsole(
                    context,
                    "chat: resorted"
                )
            }

            // The callback fires only when the message was actually inserted, so duplicates never
            // reach it.
            onMessageAdded?.onResult(message)
        }
    }

    /**
     * Throws NoSuchElementException on an empty list, so callers should check isEmpty first.
     */
    fun getEarliestMessage() : ChatMessage = sortedMessages.first()

    /**
     * Each selected message contributes its image URL when it has one, and its text otherwise.
     */
    fun getSelectedText() : String = adapter.getSelectedMessagesText({message -> return@getSelectedMessagesText if (message.imageUrl != null) message.imageUrl else message.text},true)

    fun isEmpty(): Boolean{
        return sortedMessages.isEmpty()
    }
}
