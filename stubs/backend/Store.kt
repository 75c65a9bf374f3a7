// Stands in for the app's backend server, which can't be had here: the state it keeps, in memory.
package backend

import com.briralix.managers.LocationSettingsResult
import com.briralix.models.ZoneCategory
import com.briralix.models.ZoneType
import com.briralix.retrofit.models.RfChatMessage
import com.briralix.retrofit.models.RfInvite
import com.briralix.retrofit.models.RfPermission.PermissionType
import com.briralix.retrofit.models.RfPermission.StateType
import com.briralix.retrofit.models.RfPermission.VisibilityType
import com.briralix.retrofit.models.RfSupportTicket
import com.google.gson.JsonElement

class User(val id: Long, val uid: String) {
    var email = ""
    var provider = ""
    var verified = false
    var registered = false
    var name = ""
    var pictureUrl = ""
    var newsletter = false
    var birthday: Long? = null
    var locationSettings: LocationSettingsResult? = null // what the user's device last told (users/updateDeviceInfo)
    val records = mutableListOf<Pair<String, JsonElement>>() // usage logs, rewards, surveys, purchases, uploaded logs
}

class Device(val token: String, val userId: Long, val deviceId: String?) {
    var revoked = false
}

class ZoneRec(
    val id: Long, var name: String, var description: String, var pictureUrl: String, val type: ZoneType,
    var category: ZoneCategory, val centerLat: Double, val centerLng: Double, val radius: Double,
    val polygon: String, val timestamp: Long, val chatId: Long
) {
    var lastUpdate = timestamp
}

class Perm(val id: Long, val zoneId: Long, val userId: Long, var type: PermissionType, var visibility: VisibilityType,
           var notify: Boolean, var notifyMyself: Boolean, val timestamp: Long) {
    var state = StateType.UNKNOWN
    var stateTimestamp = 0L
}

class StateEvent(val zoneId: Long, val permId: Long, val userId: Long, val inZone: Boolean, val timestamp: Long)

class Invite(val id: Long, val zoneId: Long, val creatorId: Long, var type: RfInvite.InviteType, val secret: String,
             var role: PermissionType, val inviteeId: Long?, val timestamp: Long) {
    var revoked = false
}

class InviteRequest(val id: Long, val zoneId: Long, val requesterId: Long, val role: PermissionType, val notify: Boolean,
                    val notifyMyself: Boolean, val visibility: VisibilityType, val timestamp: Long)

class ContactRec(val id: Long, val ownerId: Long, val targetId: Long, var timestamp: Long) {
    var active = true
    var muted = false
}

// A zone chat message or a support ticket message; chatId is the zone's chat id or the ticket id.
class Msg(val id: Long, val chatId: Long, val userId: Long, val type: RfChatMessage.Type, var message: String, val timestamp: Long) {
    var deleted = false
    val readBy = LinkedHashMap<Long, Long>()
}

class Ticket(val id: Long, val userId: Long, val topic: RfSupportTicket.Topic, val timestamp: Long) {
    var state = RfSupportTicket.State.WAIT_SUPPORT
}

class StoredFile(val key: String, val mimeType: String, val uploadToken: String, val public: Boolean) {
    var bytes: ByteArray? = null
    var contentType: String = mimeType
}

object Store {
    // Ids as a real server hands them out: large, no dense run from 1.
    private const val FIRST_ID = 100_001L
    private var nextId = FIRST_ID
    private var lastTime = 0L
    val users = LinkedHashMap<Long, User>()
    val devices = LinkedHashMap<String, Device>()
    val zones = LinkedHashMap<Long, ZoneRec>()
    val perms = LinkedHashMap<Long, Perm>()
    val events = mutableListOf<StateEvent>()
    val invites = LinkedHashMap<Long, Invite>()
    val inviteRequests = LinkedHashMap<Long, InviteRequest>()
    val contacts = mutableListOf<ContactRec>()
    val messages = mutableListOf<Msg>()
    val tickets = LinkedHashMap<Long, Ticket>()
    val files = LinkedHashMap<String, StoredFile>()
    var latestAppVersion: String? = null
    var minAppVersion: String? = null

    // One id space for every object, so a chat id and a ticket id never collide (the app caches tokens of both by id).
    fun newId(): Long = nextId++

    // Strictly increasing, so the order of messages and events written in the same millisecond is kept.
    fun now(): Long {
        lastTime = maxOf(System.currentTimeMillis(), lastTime + 1)
        return lastTime
    }

    fun clear() {
        nextId = FIRST_ID
        listOf(users, devices, zones, perms, invites, inviteRequests, tickets, files).forEach { it.clear() }
        events.clear(); contacts.clear(); messages.clear()
        latestAppVersion = null
        minAppVersion = null
    }

    fun permsOf(zoneId: Long) = perms.values.filter { it.zoneId == zoneId }
    fun permOf(zoneId: Long, userId: Long) = perms.values.firstOrNull { it.zoneId == zoneId && it.userId == userId }
    fun contact(ownerId: Long, targetId: Long) = contacts.firstOrNull { it.ownerId == ownerId && it.targetId == targetId }
    fun chatMessages(chatId: Long) = messages.filter { it.chatId == chatId }
    fun hasLiveDevice(userId: Long) = devices.values.any { it.userId == userId && !it.revoked }

    // Contacts come into being when two users first share a zone; a contact the owner removed stays removed.
    fun linkMembers(zoneId: Long, userId: Long) {
        for (other in permsOf(zoneId)) {
            if (other.userId == userId) continue
            if (contact(userId, other.userId) == null) contacts += ContactRec(newId(), userId, other.userId, now())
            if (contact(other.userId, userId) == null) contacts += ContactRec(newId(), other.userId, userId, now())
        }
    }

    fun deleteZone(zone: ZoneRec) {
        zones.remove(zone.id)
        perms.values.removeIf { it.zoneId == zone.id }
        events.removeIf { it.zoneId == zone.id }
        invites.values.removeIf { it.zoneId == zone.id }
        inviteRequests.values.removeIf { it.zoneId == zone.id }
        messages.removeIf { it.chatId == zone.chatId }
    }
}
