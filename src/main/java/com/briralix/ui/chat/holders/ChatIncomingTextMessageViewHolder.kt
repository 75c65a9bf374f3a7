/*
 * Extends the chat library's incoming text holder: after the base bind, it shows an unread dot
 * unless the message is read and sets the sender name. It also swaps the text for a removed marker
 * on deleted messages and sets the time to 12dp.
 */
package com.briralix.ui.chat.holders

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.briralix.R
import com.briralix.models.ChatMessage
import com.stfalcon.chatkit.messages.MessageHolders

class ChatIncomingTextMessageViewHolder(
    itemView: View,
    payload: Any?
) : MessageHolders.IncomingTextMessageViewHolder<ChatMessage?>(itemView, payload) {

    override fun onBind(message: ChatMessage?) {
        super.onBind(message)
        val unreadCircle: ImageView = itemView.findViewById(R.id.unreadCircle)
        val txtUserName: TextView = itemView.findViewById(R.id.user_name)
        val messageTime: TextView = itemView.findViewById(R.id.messageTime)
        val removedIcon: LinearLayout = itemView.findViewById(R.id.removed_icon)
        val messageText: TextView = itemView.findViewById(R.id.messageText)

        // Null message or null isRead counts as unread here.
        if (message?.isRead == true) {
            unreadCircle.visibility = View.GONE
        } else {
            unreadCircle.visibility = View.VISIBLE
        }
        if (message?.isDeleted == true) {
            removedIcon.visibility = View.VISIBLE
            // GONE collapses the text, so a deleted bubble shrinks to the marker; the image holder
            // uses INVISIBLE instead.
            messageText.visibility = View.GONE
        } else {
            removedIcon.visibility = View.GONE
            messageText.visibility = View.VISIBLE
        }
        txtUserName.text = message?.user?.name
        messageTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
    }
}
