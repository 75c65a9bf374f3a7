package com.briralix.ui.chat.holders

import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.briralix.R
import com.briralix.models.ChatMessage
import com.stfalcon.chatkit.messages.MessageHolders

class ChatOutgoingTextMessageViewHolder(
    itemView: View,
    payload: Any?
) : MessageHolders.OutcomingTextMessageViewHolder<ChatMessage?>(itemView, payload) {

    /**
     * Outgoing text has no read marker or sender name, so only the deleted state and time size are
     * applied after the base text bind.
     */
    override fun onBind(message: ChatMessage?) {
        super.onBind(message)
        val messageTime: TextView = itemView.findViewById(R.id.messageTime)
        val removedIcon: LinearLayout = itemView.findViewById(R.id.removed_icon)
        val messageText: TextView = itemView.findViewById(R.id.messageText)

        // Both views are set each time because recycled holders keep old visibility.
        if (message?.isDeleted == true) {
            removedIcon.visibility = View.VISIBLE
            messageText.visibility = View.GONE
        } else {
            removedIcon.visibility = View.GONE
            messageText.visibility = View.VISIBLE
        }
        messageTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
    }
}
