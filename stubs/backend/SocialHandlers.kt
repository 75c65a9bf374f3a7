// Stands in for the app's backend server, which can't be had here: contacts and join requests, zone chats,
// support tickets and upload slots for files.
package backend

import com.briralix.retrofit.models.RfChatMessage
import com.briralix.retrofit.models.RfPermission.PermissionType
import com.briralix.retrofit.models.RfSupportTicket
import com.briralix.retrofit.models.RfUploadUrlAnswer
import com.briralix.retrofit.models.RfZoneChat
import com.briralix.retrofit.models.user.RfContactsInformation

// My contacts, newest state change first, myself in front of the first page when asked for. The cursor counts only
// the others, so the next page is the same whether or not myself was asked for (the app asks for it on the first page only).
private fun contacts(call: Call): Answer {
    val o = call.obj()
    val me = call.me.id
    val offset = pageOffset(o.str("cursor"))
    val mine = Store.contacts.filter { it.ownerId == me && it.active && it.targetId in Store.users }
    val list = mine.filter { it.targetId != me }.sortedWith(compareByDescending<ContactRec> { contactStateTimestamp(it) }.thenBy { it.id })
    val myself = if (offset == 0 && o.bool("includeMyself") == true) mine.filter { it.targetId == me } else emptyList()
    return ok(RfContactsInformation().apply {
        this.list = (myself + list.drop(offset).take(PAGE)).map { contactInformation(me, it.targetId, o.bool("detailedData") ?: false) }
        cursor = if (offset + PAGE < list.size) (offset + PAGE).toString() else null
    })
}

private fun toggleContact(call: Call): Answer {
    val o = call.obj()
    val target = userOf(o.needLong("userId"))
    val add = o.bool("add") ?: bad("add is required")
    val existing = Store.contact(call.me.id, target.id)
    if (add) {
        if (existing == null) Store.contacts += ContactRec(Store.newId(), call.me.id, target.id, Store.now())
        else if (!existing.active) { existing.active = true; existing.timestamp = Store.now() }
    } else if (target.id != call.me.id) {
        existing?.active = false
    }
    return ok(contactInformation(call.me.id, target.id, true))
}

private fun muteContact(call: Call): Answer {
    val o = call.obj()
    val target = userOf(o.needLong("targetUserId"))
    val contact = Store.contact(call.me.id, target.id)?.takeIf { it.active } ?: return error("NOT_A_CONTACT", "This user is not your contact")
    contact.muted = o.bool("mute") ?: bad("mute is required")
    return ok(contactInformation(call.me.id, target.id, true))
}

private fun rejectInvite(call: Call): Answer {
    val invite = Store.invites[call.dataLong()]?.takeIf { it.inviteeId == call.me.id && !it.revoked } ?: return warning("INVITE_NOT_FOUND")
    Store.invites.remove(invite.id)
    Store.zones[invite.zoneId]?.let { postEvent(it, call.me.id, EVENT_INVITE_REJECTED, call.me.id) }
    return ok(rfInvite(invite))
}

private fun resolveInviteRequest(call: Call): Answer {
    val o = call.obj()
    val request = Store.inviteRequests[o.needLong("id")] ?: return error("NOT_FOUND", "This request no longer exists")
    if (!isCreator(request.zoneId, call.me.id)) return error("NOT_ALLOWED", "Only the zone's creators may do this")
    val zone = Store.zones[request.zoneId]!!
    Store.inviteRequests.remove(request.id)
    if (o.bool("isAccept") == true) {
        if (Store.permOf(zone.id, request.requesterId) == null) {
            addMember(zone, request.requesterId, request.role, request.visibility, request.notify, request.notifyMyself)
        }
        postEvent(zone, call.me.id, EVENT_INVITE_REQUEST_ACCEPTED, request.requesterId)
    } else {
        postEvent(zone, call.me.id, EVENT_INVITE_REQUEST_REJECTED, request.requesterId)
    }
    return ok()
}

private fun memberZone(call: Call, zoneId: Long?) =
    Store.zones[zoneId ?: bad("zoneId is required")]?.takeIf { Store.permOf(it.id, call.me.id) != null }

private fun chatMessages(call: Call): Answer {
    val o = call.obj()
    val zone = memberZone(call, o.long("zoneId")) ?: return error("NOT_ALLOWED", "You are not a member of this zone")
    val (page, next) = messagePage(zone.chatId, o.str("cursor"))
    return ok(RfZoneChat().apply {
        id = zone.chatId; this.zone = zoneModel(zone); messages = page.map { rfMessage(call.me.id, it) }; cursor = next
        isCreator = isCreator(zone.id, call.me.id)
    })
}

private fun messageType(o: com.google.gson.JsonObject): RfChatMessage.Type {
    val type = try { RfChatMessage.Type.valueOf(o.str("type") ?: "TEXT") } catch (e: Exception) { bad("unknown message type") }
    return if (type == RfChatMessage.Type.EVENT) bad("events are written by the server") else type
}

private fun addChatMessage(call: Call): Answer {
    val o = call.obj()
    val zone = memberZone(call, o.long("zoneId")) ?: return error("NOT_ALLOWED", "You are not a member of this zone")
    val text = o.str("text")?.takeIf { it.isNotBlank() } ?: return error("EMPTY_MESSAGE", "The message is empty")
    val msg = Msg(Store.newId(), zone.chatId, call.me.id, messageType(o), text, Store.now())
    Store.messages += msg
    zone.lastUpdate = msg.timestamp
    return ok(rfMessage(call.me.id, msg))
}

private fun markRead(call: Call, chatId: Long): Answer {
    val ids = call.obj().longs("messageIds").toSet()
    val now = Store.now()
    Store.chatMessages(chatId).filter { it.id in ids && it.userId != call.me.id }.forEach { it.readBy.putIfAbsent(call.me.id, now) }
    return ok()
}

private fun zoneChatOf(call: Call): Long {
    val o = call.obj()
    val zone = memberZone(call, o.long("zoneId")) ?: bad("not a member of this zone")
    if (o.long("zoneChatId")?.let { it != zone.chatId } == true) bad("the chat doesn't belong to the zone")
    return zone.chatId
}

// Only my own messages are deleted; they stay in the chat, marked deleted and emptied.
private fun deleteMessages(call: Call): Answer {
    val ids = call.obj().longs("messageIds").toSet()
    Store.chatMessages(zoneChatOf(call)).filter { it.id in ids && it.userId == call.me.id && it.type != RfChatMessage.Type.EVENT }
        .forEach { it.deleted = true }
    return ok()
}

private fun myTicket(call: Call, id: Long?): Ticket = Store.tickets[id ?: bad("ticketId is required")]?.takeIf { it.userId == call.me.id }
    ?: bad("unknown ticket $id")

private fun ticket(call: Call, t: Ticket, cursor: String? = null, withMessages: Boolean = true) = RfSupportTicket().apply {
    id = t.id; topic = t.topic; state = t.state; timestamp = t.timestamp
    lastMessage = Store.chatMessages(t.id).maxByOrNull { it.id }?.let { rfMessage(call.me.id, it) }
    if (withMessages) {
        val (page, next) = messagePage(t.id, cursor)
        messages = page.map { rfMessage(call.me.id, it) }.toMutableList()
        this.cursor = next
    }
}

private fun createTicket(call: Call): Answer {
    val o = call.obj()
    val topic = try { RfSupportTicket.Topic.valueOf(o.str("topic") ?: "") } catch (e: Exception) { return error("TOPIC_REQUIRED", "Choose a topic") }
    val text = o.str("message")?.trim()?.takeIf { it.isNotEmpty() } ?: return error("EMPTY_MESSAGE", "The message is empty")
    val t = Ticket(Store.newId(), call.me.id, topic, Store.now())
    Store.tickets[t.id] = t
    Store.messages += Msg(Store.newId(), t.id, call.me.id, RfChatMessage.Type.TEXT, text, Store.now())
    for (url in o.strings("attachedImages")) Store.messages += Msg(Store.newId(), t.id, call.me.id, RfChatMessage.Type.IMAGE, url, Store.now())
    return ok(ticket(call, t))
}

private fun addTicketMessage(call: Call): Answer {
    val o = call.obj()
    val t = myTicket(call, o.long("ticketId"))
    val text = o.str("text")?.takeIf { it.isNotBlank() } ?: return error("EMPTY_MESSAGE", "The message is empty")
    val msg = Msg(Store.newId(), t.id, call.me.id, messageType(o), text, Store.now())
    Store.messages += msg
    // A message from the user (also on a closed ticket) puts the ticket back in support's queue.
    t.state = RfSupportTicket.State.WAIT_SUPPORT
    return ok(rfMessage(call.me.id, msg))
}

// Upload slots: the upload URL carries a one-slot token; the read URL serves the bytes once they are put.
private fun uploadSlot(call: Call, key: String, mimeType: String, public: Boolean): Answer {
    val file = StoredFile(key, mimeType, randomToken(16), public)
    Store.files[key] = file
    return ok(RfUploadUrlAnswer().apply {
        uploadUrl = "${call.baseUrl}/files/upload/$key?token=${file.uploadToken}"
        readUrl = "${call.baseUrl}/files/$key"
    })
}

private fun safe(part: String) = part.replace(Regex("[^A-Za-z0-9._-]"), "_").trim('.').ifEmpty { "file" }

private fun extension(mimeType: String) = when (mimeType.substringBefore(';').trim().lowercase()) {
    "image/jpeg", "image/jpg" -> ".jpg"
    "image/png" -> ".png"
    "image/webp" -> ".webp"
    "image/gif" -> ".gif"
    "text/plain" -> ".txt"
    else -> ""
}

fun socialRoutes(): Map<String, (Call) -> Answer> = mapOf(
    "contacts/getContacts" to ::contacts,
    "contacts/getPublicUser" to { c -> Store.users[c.dataLong()]?.let { ok(publicUser(it)) } ?: error("USER_NOT_FOUND", "No such user") },
    "contacts/getContactInformation" to { c -> Store.users[c.dataLong()]?.let { ok(contactInformation(c.me.id, it.id, true)) } ?: error("USER_NOT_FOUND", "No such user") },
    "contacts/toggleContact" to ::toggleContact,
    "contacts/unMuteContact" to ::muteContact,
    "contacts/rejectInvite" to ::rejectInvite,
    "contacts/resolveInviteRequest" to ::resolveInviteRequest,
    "chats/getChatMessages" to ::chatMessages,
    "chats/addChatMessage" to ::addChatMessage,
    "chats/markMessagesAsRead" to { c -> markRead(c, zoneChatOf(c)) },
    "chats/deleteChatMessages" to ::deleteMessages,
    "supports/getAll" to { c ->
        ok(Store.tickets.values.filter { it.userId == c.me.id }.sortedByDescending { it.timestamp }.map { ticket(c, it, withMessages = false) })
    },
    "supports/create" to ::createTicket,
    "supports/getTicketMessages" to { c -> val o = c.obj(); ok(ticket(c, myTicket(c, o.long("ticketId")), o.str("cursor"))) },
    "supports/addTicketMessage" to ::addTicketMessage,
    "supports/markMessagesAsRead" to { c -> markRead(c, myTicket(c, c.obj().long("ticketId")).id) },
    "supports/closeTicket" to { c ->
        val t = myTicket(c, c.dataLong())
        t.state = RfSupportTicket.State.CLOSED
        ok(ticket(c, t))
    },
    "supports/uploadLogs" to { c -> c.me.records += "uploadedLogs" to (c.data ?: bad("data is required")); ok() },
    "files/generateSignedUploadURLForPublicStorage" to { c ->
        val mime = c.body.str("mimeType") ?: bad("mimeType is required")
        val sub = safe(c.body.str("subPath") ?: "misc")
        uploadSlot(c, "$sub/${c.me.id}-${randomToken(8)}${extension(mime)}", mime, public = true)
    },
    "files/generateSignedUploadURLForPrivateStorage" to { c ->
        val o = c.obj()
        val mime = o.str("mimetype") ?: bad("mimetype is required")
        uploadSlot(c, "private/${c.me.id}/${randomToken(8)}-${safe(o.str("filename") ?: "file")}", mime, public = false)
    },
)
