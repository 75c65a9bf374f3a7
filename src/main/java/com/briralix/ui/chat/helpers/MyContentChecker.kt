package com.briralix.ui.chat.helpers

import android.util.Log
import com.briralix.models.ChatMessage
import com.briralix.retrofit.models.RfChatMessage
import com.stfalcon.chatkit.messages.MessageHolders

class MyContentChecker : MessageHolders.ContentChecker<ChatMessage> {
    /**
     * The byte must match the one given to registerContentType; any other byte returns false, so
     * this checker claims no holder for it.
     */
    override fun hasContentFor(message: ChatMessage, type: Byte): Boolean {
        Log.d("RRRR", "Chat comparator ${type.toString()}")
        /*
         * This method is responsible for specifying for
         * which concrete message which content type
         * should be used.
         * Content types: 6 - event, 4 - image, 5 - text.
         */
        return when (type) {
            // A message matches only the content type for its own RfChatMessage type.
            6.toByte() -> message.type.equals(RfChatMessage.Type.EVENT)
            4.toByte() -> message.type.equals(RfChatMessage.Type.IMAGE)
            5.toByte() -> message.type.equals(RfChatMessage.Type.TEXT)
            else -> false
        }
    }
}
