/*
 * Extends the chat library's outgoing image holder: after the base bind, it draws the time in
 * white at 12dp. On deleted messages it hides the image and shows a removed marker, with no unread
 * dot or sender name as the incoming holders have.
 */
package com.briralix.ui.chat.holders

import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.briralix.R
import com.briralix.models.ChatMessage
import com.rishabhharit.roundedimageview.RoundedImageView
import com.stfalcon.chatkit.messages.MessageHolders

class ChatOutgoingImageMessageViewHolder(
    itemView: View,
    payload: Any?
) : MessageHolders.OutcomingImageMessageViewHolder<ChatMessage?>(itemView, payload) {

    override fun onBind(message: ChatMessage?) {
        super.onBind(message)

        val messageTime: TextView = itemView.findViewById(R.id.messageTime)
        val removedIcon: LinearLayout = itemView.findViewById(R.id.removed_icon)
        val imageView: RoundedImageView = itemView.findViewById(R.id.image)

        messageTime.setTextColor(ResourcesCompat.getColor(itemView.resources, R.color.white, null))
        messageTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        if (message?.isDeleted == true) {
            removedIcon.visibility = View.VISIBLE
            // INVISIBLE keeps the image's space, so the bubble does not shrink when the marker
            // replaces it.
            imageView.visibility = View.INVISIBLE
        } else {
            removedIcon.visibility = View.GONE
            imageView.visibility = View.VISIBLE
        }
    }
}
