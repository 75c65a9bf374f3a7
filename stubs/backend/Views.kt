// Stands in for the app's backend server, which can't be had here: builds the answers from the stored state with
// the app's own model classes, as one user (the viewer) may see them.
package backend

import com.briralix.managers.LocationSettingsResult
import com.briralix.models.Zone
import com.briralix.retrofit.models.PermissionAndUser
import com.briralix.retrofit.models.RfChatMessage
import com.briralix.retrofit.models.RfContact
import com.briralix.retrofit.models.RfInvite
import com.briralix.retrofit.models.RfInviteRequest
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPermission.PermissionType
import com.briralix.retrofit.models.RfPermission.StateType
import com.briralix.retrofit.models.RfPermission.VisibilityType
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.retrofit.models.RfZoneDetailsAndUserState
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.retrofit.models.user.RfUser

const val PAGE = 20
const val SORT_BY_STATE_TIME = "STATE_TIMESTAMP"

fun isCreator(zoneId: Long, userId: Long) = Store.permOf(zoneId, userId)?.type == PermissionType.CREATOR

// Whose in/out state a viewer may see: their own, ALL, or CREATOR when the viewer is a creator of the zone.
fun canSee(viewerId: Long, p: Perm) = p.userId == viewerId || p.visibility == VisibilityType.ALL ||
    (p.visibility == VisibilityType.CREATOR && isCreator(p.zoneId, viewerId))

fun publicUser(u: User): RfUser = RfUser().apply {
    id = u.id; name = u.name; pictureUrl = u.pictureUrl; billingPlan = RfUser.BILLING_PLAN.FREE
}

// No picture yet is null: the app then makes one (CompleteSignUpActivity).
fun ownUser(u: User): RfUser = publicUser(u).apply {
    email = u.email; provider = u.provider; birthday = u.birthday; pictureUrl = u.pictureUrl.ifEmpty { null }
}

fun userOf(id: Long): User = Store.users[id] ?: bad("unknown user $id")

fun zoneModel(z: ZoneRec) = Zone(z.id, z.name, z.description, z.pictureUrl, z.type.name, z.category.name,
    z.centerLat, z.centerLng, z.radius, z.polygon, z.timestamp)

fun rfContact(c: ContactRec) = RfContact(c.id, c.timestamp, contactStateTimestamp(c), null, c.muted)

// The newest state change of the contact's user that the owner may see.
fun contactStateTimestamp(c: ContactRec) = Store.perms.values
    .filter { it.userId == c.targetId && Store.permOf(it.zoneId, c.ownerId) != null && canSee(c.ownerId, it) }
    .maxOfOrNull { it.stateTimestamp } ?: 0L

fun locationSettings(p: Perm) = when {
    !Store.hasLiveDevice(p.userId) -> LocationSettingsResult.NO_DEVICE_REGISTERED
    p.visibility == VisibilityType.NOBODY -> LocationSettingsResult.NO_NEED
    else -> deviceLocationSettings(p.userId)
}

// What the user's signed-in device last told (users/updateDeviceInfo); OK until it tells a problem.
fun deviceLocationSettings(userId: Long) = userOf(userId).locationSettings ?: LocationSettingsResult.OK

fun rfPermission(viewerId: Long, p: Perm): RfPermission {
    val visible = canSee(viewerId, p)
    return RfPermission().apply {
        id = p.id
        publicUser = publicUser(userOf(p.userId))
        contact = Store.contact(viewerId, p.userId)?.takeIf { it.active && p.userId != viewerId }?.let { rfContact(it) }
        type = p.type
        visibility = p.visibility
        state = if (visible) p.state else StateType.UNKNOWN
        stateTimestamp = if (visible) p.stateTimestamp else 0L
        isValid = true
        timestamp = p.timestamp
        isNotify = p.notify
        isNotifyMyself = p.notifyMyself
        locationSettings = locationSettings(p)
        zoneUpdateTimestamp = Store.zones[p.zoneId]?.lastUpdate?.toString()
    }
}

fun unreadMessages(chatId: Long, viewerId: Long) =
    Store.chatMessages(chatId).count { it.userId != viewerId && !it.deleted && viewerId !in it.readBy }

/** A zone as its member sees it: the permissions page from [offset] (newest state change first) and every creator. */
fun zoneDetails(viewerId: Long, zone: ZoneRec, offset: Int = 0): RfZoneDetails {
    val all = Store.permsOf(zone.id).map { rfPermission(viewerId, it) }
    val sorted = all.sortedWith(compareByDescending<RfPermission> { it.stateTimestamp }.thenBy { it.id })
    return RfZoneDetails().apply {
        this.zone = zoneModel(zone)
        myPermission = all.firstOrNull { it.publicUser.id == viewerId }
        permissions = sorted.drop(offset).take(PAGE)
        cursor = if (offset + PAGE < sorted.size) (offset + PAGE).toString() else null
        sort = SORT_BY_STATE_TIME
        creators = all.filter { it.type == PermissionType.CREATOR }
        lastUpdate = zone.lastUpdate
        unreadMessages = unreadMessages(zone.chatId, viewerId)
        totalPermissions = all.size
        totalIn = all.count { it.state == StateType.IN }
        // Every user is on the free plan and no plan limit is applied, so every zone fits.
        isFitToBilling = true
    }
}

fun rfInvite(i: Invite) = RfInvite().apply {
    id = i.id; type = i.type; secret = i.secret; creator = publicUser(userOf(i.creatorId))
    zone = Store.zones[i.zoneId]?.let { zoneModel(it) }; timestamp = i.timestamp; inviteeRole = i.role
}

fun rfInviteRequest(r: InviteRequest) = RfInviteRequest().apply {
    id = r.id; requester = publicUser(userOf(r.requesterId)); zone = zoneModel(Store.zones[r.zoneId]!!); timestamp = r.timestamp
}

/** What [viewerId] knows of [targetId]: their zones shared with the viewer (only the visible ones unless [detailed]). */
fun contactInformation(viewerId: Long, targetId: Long, detailed: Boolean): RfContactInformation {
    val target = userOf(targetId)
    val shared = Store.perms.values.filter { it.userId == targetId && Store.permOf(it.zoneId, viewerId) != null }
        .filter { detailed || canSee(viewerId, it) }
    val info = RfContactInformation()
    info.user = if (targetId == viewerId) ownUser(target) else publicUser(target)
    info.contact = Store.contact(viewerId, targetId)?.takeIf { it.active }?.let { rfContact(it) }
    info.locationSettings = when {
        !Store.hasLiveDevice(targetId) -> LocationSettingsResult.NO_DEVICE_REGISTERED
        shared.isNotEmpty() && shared.all { it.visibility == VisibilityType.NOBODY } -> LocationSettingsResult.NO_NEED
        else -> deviceLocationSettings(targetId)
    }
    // The server learns a location only through check-in/out, so the last known location is the last visible event.
    info.lastKnownLocation = Store.events.filter { e -> e.userId == targetId && shared.any { it.id == e.permId && canSee(viewerId, it) } }
        .maxOfOrNull { it.timestamp }
    info.fitToBilling = true
    info.zoneAndStates = shared.map { p ->
        val zone = Store.zones[p.zoneId]!!
        RfZoneDetailsAndUserState(zoneModel(zone), rfPermission(viewerId, p), true).apply {
            creators = Store.permsOf(zone.id).filter { it.type == PermissionType.CREATOR }.map { rfPermission(viewerId, it) }
        }
    }.toMutableList()
    return info
}

fun rfMessage(viewerId: Long, m: Msg) = RfChatMessage().apply {
    id = m.id; type = m.type; message = if (m.deleted) "" else m.message; user = publicUser(userOf(m.userId))
    timestamp = m.timestamp; isRead = m.userId == viewerId || viewerId in m.readBy; isDeleted = m.deleted
    readByList = m.readBy.map { (userId, time) -> RfChatMessage.ReadBy().apply { this.userId = userId; this.timestamp = time } }
}

/** A page of a chat, newest first; the cursor is the id of the oldest message given, null once none is older. */
fun messagePage(chatId: Long, cursor: String?): Pair<List<Msg>, String?> {
    val before = cursor?.toLongOrNull() ?: Long.MAX_VALUE
    val older = Store.chatMessages(chatId).filter { it.id < before }.sortedByDescending { it.id }
    val page = older.take(PAGE)
    return page to (if (older.size > PAGE) page.last().id.toString() else null)
}

fun pageOffset(cursor: String?): Int = cursor?.takeIf { it.isNotEmpty() }?.let { it.toIntOrNull() ?: bad("bad cursor") } ?: 0

// The member's state as of [time], from the recorded events (UNKNOWN before the first one).
fun stateAt(p: Perm, time: Long): Pair<StateType, Long> =
    Store.events.filter { it.permId == p.id && it.timestamp <= time }.maxByOrNull { it.timestamp }
        ?.let { (if (it.inZone) StateType.IN else StateType.OUT) to it.timestamp } ?: (StateType.UNKNOWN to 0L)

fun reportEntry(viewerId: Long, p: Perm, end: Long, logs: List<StateEvent>) = PermissionAndUser().apply {
    permission = rfPermission(viewerId, p).also { val (s, t) = stateAt(p, end); it.state = s; it.stateTimestamp = t }
    stateLogs = logs.map { e -> PermissionAndUser.SimpleStateLog().apply { timestamp = e.timestamp; inZone = e.inZone } }.toMutableList()
    user = reportUser(userOf(p.userId))
}

fun reportUser(u: User) = PermissionAndUser.PublicUser().apply { id = u.id; name = u.name; pictureUrl = u.pictureUrl }
