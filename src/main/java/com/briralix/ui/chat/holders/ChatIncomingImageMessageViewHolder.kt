/*
 * Extends the chat library's incoming image holder: after the base bind, it looks up extra views
 * in the item layout and adjusts them for the message. It shows an unread dot unless the message
 * is read, fills in the sender name, draws the time in white at 12dp, and swaps the image for a
 * removed marker on deleted messages.
 */
package com.briralix.ui.chat.holders

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.briralix.R
import com.briralix.models.ChatMessage
import com.rishabhharit.roundedimageview.RoundedImageView
import com.stfalcon.chatkit.messages.MessageHolders

class ChatIncomingImageMessageViewHolder(
    itemView: View,
    payload: Any?
) : MessageHolders.IncomingImageMessageViewHolder<ChatMessage?>(itemView, payload) {

    override fun onBind(message: ChatMessage?) {
        super.onBind(message)
        val unreadCircle: ImageView = itemView.findViewById(R.id.unreadCircle)
        val txtUserName: TextView = itemView.findViewById(R.id.user_name)
        val messageTime: TextView = itemView.findViewById(R.id.messageTime)
        val removedIcon: LinearLayout = itemView.findViewById(R.id.removed_icon)
        val imageView: RoundedImageView = itemView.findViewById(R.id.image)

        // A null message or a null isRead fails the == true test, so the dot is shown.
        if (message?.isRead == true) {
            unreadCircle.visibility = View.GONE
        } else {
            unreadCircle.visibility = View.VISIBLE
        }
        txtUserName.text = message?.user?.name
        messageTime.setTextColor(ResourcesCompat.getColor(itemView.resources, R.color.white, null))
        messageTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        if (message?.isDeleted == true) {
            removedIcon.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the image's space, so the bubble keeps its size
            // behind the removed marker.
            imageView.visibility = View.INVISIBLE
        } else {
            removedIcon.visibility = View.GONE
            imageView.visibility = View.VISIBLE
        }
    }
}
