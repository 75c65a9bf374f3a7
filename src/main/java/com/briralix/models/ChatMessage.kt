package com.briralix.models

import com.briralix.retrofit.models.RfChatMessage
import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.IUser
import com.stfalcon.chatkit.commons.models.MessageContentType
import java.util.Date

/**
 * A chat or support message as the ChatKit list shows it. message holds the text, the picture URL
 * of an IMAGE message, or the event JSON of an EVENT message.
 */
class ChatMessage(
    private val id: String,
    private val user: ChatUser,
    var type: RfChatMessage.Type,
    var message: String?,
    var timestamp: Long,
    var isRead: Boolean,
    var isDeleted: Boolean,
    var readBy: List<RfChatMessage.ReadBy>
) : IMessage, MessageContentType.Image {

    override fun getId(): String = id

    override fun getText(): String? = message

    override fun getUser(): IUser = user

    override fun getCreatedAt(): Date = Date(timestamp)

    // Only IMAGE messages return a URL, so only they get the image holders.
    override fun getImageUrl(): String? = if (type == RfChatMessage.Type.IMAGE) message else null

    class ChatUser(
        private val id: String,
        private val name: String?,
        private val avatar: String?
    ) : IUser {
        override fun getId(): String = id
        override fun getName(): String? = name
        override fun getAvatar(): String? = avatar
    }

    companion object {
        fun fromRfChatMessage(rfChatMessage: RfChatMessage): ChatMessage {
            val rfUser = rfChatMessage.user
            return ChatMessage(
                rfChatMessage.id.toString(),
                // The id string is compared with the current user's id to pick outgoing holders.
                ChatUser(rfUser?.id.toString(), rfUser?.name, rfUser?.pictureUrl),
                rfChatMessage.type,
                rfChatMessage.message,
                rfChatMessage.timestamp ?: 0L,
                rfChatMessage.isRead,
                rfChatMessage.isDeleted,
                rfChatMessage.readByList ?: listOf()
            )
        }
    }
}
