// Stands in for the app's backend server, which can't be had here: zones, permissions, check in/out with history
// and reports, invites and join requests.
package backend

import com.briralix.models.Zone
import com.briralix.models.ZoneCategory
import com.briralix.retrofit.models.PermissionAndUser
import com.briralix.retrofit.models.PermissionAndUserPortion
import com.briralix.retrofit.models.RfAllZones
import com.briralix.retrofit.models.RfChatMessage
import com.briralix.retrofit.models.RfInvite.InviteType
import com.briralix.retrofit.models.RfPermission.PermissionType
import com.briralix.retrofit.models.RfPermission.StateType
import com.briralix.retrofit.models.RfPermission.VisibilityType
import com.briralix.retrofit.models.RfZoneHistory
import com.briralix.retrofit.models.RfZoneInviteDetails
import com.briralix.retrofit.models.RfZoneReportCount
import com.briralix.retrofit.models.user.RfUserState
import com.google.gson.Gson
import com.google.gson.JsonObject

private const val REPORT_PORTION = 100
// The app counts my zones for the plan's cap (50) from the first page of getAll, so a page holds that many.
private const val ZONES_PAGE = 50
private const val CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
private val codeRandom = java.security.SecureRandom()

// Zone events the app's chat shows (ChatEventMessageViewHolder's numbers), posted as EVENT messages.
const val EVENT_SHARE_LINK_CREATED = 1
const val EVENT_SHARE_LINK_DELETED = 2
const val EVENT_INVITE_CREATED = 3
const val EVENT_INVITE_REQUEST_CREATED = 4
const val EVENT_JOINED_VIA_SHARE_LINK = 5
const val EVENT_JOINED_VIA_INVITE = 6
const val EVENT_INVITE_REQUEST_ACCEPTED = 7
const val EVENT_INVITE_REQUEST_REJECTED = 8
const val EVENT_INVITE_REJECTED = 9
const val EVENT_REMOVED_MEMBER = 10
const val EVENT_LEAVE_SHARING = 11
const val EVENT_GRANT_ADMIN = 12
const val EVENT_REVOKED_ADMIN = 13
const val EVENT_VISIBILITY_CHANGED = 14
const val EVENT_ZONE_NAME_CHANGED = 15
const val EVENT_ZONE_DESCRIPTION_CHANGED = 16
const val EVENT_ZONE_PICTURE_URL_CHANGED = 17
const val EVENT_ZONE_CATEGORY_CHANGED = 18

fun postEvent(zone: ZoneRec, actorId: Long, type: Int, target: Any? = null, origin: Any? = null) {
    val json = JsonObject().apply {
        addProperty("type", type)
        when (target) { is Number -> addProperty("target", target); is String -> addProperty("target", target) }
        if (origin != null) addProperty("origin", origin.toString())
    }
    val now = Store.now()
    Store.messages += Msg(Store.newId(), zone.chatId, actorId, RfChatMessage.Type.EVENT, json.toString(), now).also { it.readBy[actorId] = now }
    zone.lastUpdate = now
}

private fun zoneOf(id: Long?): ZoneRec = Store.zones[id ?: bad("zoneId is required")] ?: bad("unknown zone $id")

private fun memberZone(call: Call, zoneId: Long?): ZoneRec? = Store.zones[zoneId ?: bad("zoneId is required")]?.takeIf { Store.permOf(it.id, call.me.id) != null }

private val notMember = error("NOT_ALLOWED", "You are not a member of this zone")
private val notCreator = error("NOT_ALLOWED", "Only the zone's creators may do this")

private fun create(call: Call): Answer {
    val zone = Gson().fromJson(call.obj(), Zone::class.java)
    val name = zone.name?.trim()
    if (name.isNullOrEmpty()) return error("NAME_REQUIRED", "The zone needs a name")
    val type = zone.type ?: return error("TYPE_REQUIRED", "The zone needs a type")
    val now = Store.now()
    val rec = ZoneRec(Store.newId(), name, zone.description ?: "", zone.pictureUrl ?: "", type, zone.category ?: ZoneCategory.OTHER,
        zone.centerLat, zone.centerLng, zone.radius, zone.polygonAsString ?: "", now, Store.newId())
    Store.zones[rec.id] = rec
    val perm = Perm(Store.newId(), rec.id, call.me.id, PermissionType.CREATOR, VisibilityType.ALL, true, false, now)
    Store.perms[perm.id] = perm
    return ok(zoneModel(rec))
}

private fun edit(call: Call): Answer {
    val zone = Gson().fromJson(call.obj(), Zone::class.java)
    val rec = Store.zones[zone.id] ?: return error("ZONE_NOT_EXIST", "The zone doesn't exist")
    if (!isCreator(rec.id, call.me.id)) return notCreator
    val me = call.me.id
    zone.name?.trim()?.takeIf { it.isNotEmpty() && it != rec.name }?.let { postEvent(rec, me, EVENT_ZONE_NAME_CHANGED, it, rec.name); rec.name = it }
    zone.description?.takeIf { it != rec.description }?.let { postEvent(rec, me, EVENT_ZONE_DESCRIPTION_CHANGED, it, rec.description); rec.description = it }
    zone.pictureUrl?.takeIf { it != rec.pictureUrl }?.let { postEvent(rec, me, EVENT_ZONE_PICTURE_URL_CHANGED, it, rec.pictureUrl); rec.pictureUrl = it }
    zone.category?.takeIf { it != rec.category }?.let { postEvent(rec, me, EVENT_ZONE_CATEGORY_CHANGED, it.name, rec.category.name); rec.category = it }
    rec.lastUpdate = Store.now()
    return ok(zoneModel(rec))
}

// A creator leaving deletes the zone for everyone; a member leaving only drops their permission.
private fun leave(call: Call): Answer {
    val perm = Store.perms[call.obj().needLong("id")]?.takeIf { it.userId == call.me.id } ?: return error("NOT_ALLOWED", "This is not your permission")
    val zone = Store.zones[perm.zoneId]!!
    if (perm.type == PermissionType.CREATOR) Store.deleteZone(zone) else {
        Store.perms.remove(perm.id)
        postEvent(zone, call.me.id, EVENT_LEAVE_SHARING)
    }
    return ok()
}

private fun allZones(call: Call, offset: Int): RfAllZones {
    val me = call.me.id
    val mine = Store.perms.values.filter { it.userId == me }.mapNotNull { Store.zones[it.zoneId] }.sortedByDescending { it.lastUpdate }
    return RfAllZones().apply {
        zones = mine.drop(offset).take(ZONES_PAGE).map { zoneDetails(me, it) }
        cursor = if (offset + ZONES_PAGE < mine.size) (offset + ZONES_PAGE).toString() else null
        inviteRequests = Store.inviteRequests.values.filter { isCreator(it.zoneId, me) }.map { rfInviteRequest(it) }
        invites = Store.invites.values.filter { it.inviteeId == me && !it.revoked && it.zoneId in Store.zones }.map { rfInvite(it) }
        currentUserBillingPlan = "FREE"
    }
}

private fun zonesToCheck(me: Long) = Store.perms.values.filter { it.userId == me && it.visibility != VisibilityType.NOBODY }
    .map { zoneDetails(me, Store.zones[it.zoneId]!!) }

// Records each reported state of my permission as an in/out event when it differs from the stored state.
private fun checkInOut(call: Call): Answer {
    val list = call.data?.takeIf { it.isJsonArray }?.asJsonArray ?: bad("data must be a list")
    for (item in list) {
        val o = item.asJsonObject
        val perm = Store.perms[o.needLong("permissionId")]?.takeIf { it.userId == call.me.id && it.zoneId == o.long("zoneId") } ?: continue
        val inZone = o.bool("inZone") ?: bad("inZone is required")
        val state = if (inZone) StateType.IN else StateType.OUT
        if (perm.visibility == VisibilityType.NOBODY || perm.state == state) continue
        val time = o.long("timestamp")?.takeIf { it > 0 } ?: Store.now()
        Store.events += StateEvent(perm.zoneId, perm.id, perm.userId, inZone, time)
        perm.state = state
        perm.stateTimestamp = time
        Store.zones[perm.zoneId]!!.lastUpdate = Store.now()
    }
    return ok(zonesToCheck(call.me.id))
}

// Events a creator may see: those of members whose visibility isn't NOBODY, and of members who have left.
private fun visibleEvents(zoneId: Long) = Store.events.filter { e ->
    e.zoneId == zoneId && Store.perms[e.permId]?.visibility != VisibilityType.NOBODY
}

private fun history(call: Call): Answer {
    val o = call.obj()
    val zone = memberZone(call, o.long("zoneId")) ?: return notMember
    if (!isCreator(zone.id, call.me.id)) return warning("NOT_ALLOWED")
    val offset = pageOffset(o.str("cursor"))
    val events = visibleEvents(zone.id).sortedByDescending { it.timestamp }
    return ok(RfZoneHistory().apply {
        states = events.drop(offset).take(PAGE).map { e ->
            RfUserState().apply { timestamp = e.timestamp; user = publicUser(userOf(e.userId)); inZone = e.inZone }
        }
        cursor = if (offset + PAGE < events.size) (offset + PAGE).toString() else null
    })
}

private fun reportMembers(zoneId: Long, viewerId: Long) =
    Store.permsOf(zoneId).filter { it.userId == viewerId || it.visibility != VisibilityType.NOBODY }

private fun inRange(zoneId: Long, start: Long, end: Long) = visibleEvents(zoneId).filter { it.timestamp in start..end }

// For the chart: per member, the in/out events of the range and the state as of its end.
private fun report(call: Call): Answer {
    val o = call.obj()
    val zone = memberZone(call, o.long("zoneId")) ?: return notMember
    if (!isCreator(zone.id, call.me.id)) return notCreator
    val start = o.needLong("startTimestamp")
    val end = o.needLong("endTimestamp")
    val events = inRange(zone.id, start, end)
    return ok(reportMembers(zone.id, call.me.id).associate { p ->
        p.userId to reportEntry(call.me.id, p, end, events.filter { it.permId == p.id }.sortedBy { it.timestamp })
    })
}

private fun countEvents(call: Call): Answer {
    val o = call.obj()
    val zone = memberZone(call, o.long("zoneId")) ?: return notMember
    if (!isCreator(zone.id, call.me.id)) return notCreator
    return ok(RfZoneReportCount().apply { total = inRange(zone.id, o.needLong("startTimestamp"), o.needLong("endTimestamp")).size })
}

// The monthly report in portions of events, oldest first; the first portion also names every member.
private fun reportPortion(call: Call): Answer {
    val o = call.obj()
    val zone = memberZone(call, o.long("zoneId")) ?: return notMember
    if (!isCreator(zone.id, call.me.id)) return notCreator
    val end = o.needLong("endTimestamp")
    val offset = pageOffset(o.str("cursor"))
    val events = inRange(zone.id, o.needLong("startTimestamp"), end).sortedBy { it.timestamp }
    val portion = events.drop(offset).take(REPORT_PORTION)
    val members = reportMembers(zone.id, call.me.id)
    val map = LinkedHashMap<Long, PermissionAndUser>()
    for (p in members) {
        val logs = portion.filter { it.permId == p.id }
        if (offset == 0 || logs.isNotEmpty()) map[p.userId] = reportEntry(call.me.id, p, end, logs)
    }
    return ok(PermissionAndUserPortion().apply {
        checked = portion.size
        cursor = if (offset + REPORT_PORTION < events.size) (offset + REPORT_PORTION).toString() else null
        userIdToPermission = map
    })
}

private fun updateAdmins(call: Call, remove: Boolean): Answer {
    val o = call.obj()
    val zone = memberZone(call, o.long("zoneId")) ?: return notMember
    if (!isCreator(zone.id, call.me.id)) return notCreator
    val ids = o.longs("permissions").toSet()
    val perms = Store.permsOf(zone.id)
    if (remove) {
        if (perms.any { it.id in ids && it.userId == call.me.id }) return warning("CANNOT_REMOVE_ITSELF")
        for (p in perms.filter { it.id in ids }) {
            Store.perms.remove(p.id)
            postEvent(zone, call.me.id, EVENT_REMOVED_MEMBER, p.userId)
        }
    } else {
        if (perms.none { it.id in ids }) return warning("AT_LEAST_ONE_ADMIN_REQUIRED")
        for (p in perms) {
            val type = if (p.id in ids) PermissionType.CREATOR else PermissionType.MEMBER
            if (type == p.type) continue
            p.type = type
            // A member can't hide from everybody; only creators may keep NOBODY.
            if (type == PermissionType.MEMBER && p.visibility == VisibilityType.NOBODY) p.visibility = VisibilityType.CREATOR
            postEvent(zone, call.me.id, if (type == PermissionType.CREATOR) EVENT_GRANT_ADMIN else EVENT_REVOKED_ADMIN, p.userId)
        }
    }
    return ok(zoneDetails(call.me.id, zone))
}

private fun editPermission(call: Call): Answer {
    val perm = Store.perms[call.body.needLong("obj")]?.takeIf { it.userId == call.me.id } ?: return error("NOT_ALLOWED", "This is not your permission")
    val value = call.body.opt("value") ?: bad("value is required")
    val zone = Store.zones[perm.zoneId]!!
    when (call.body.str("key")) {
        "isNotify" -> perm.notify = value.asBoolean
        "isNotifyMyself" -> perm.notifyMyself = value.asBoolean
        "visibility" -> {
            val visibility = try { VisibilityType.valueOf(value.asString) } catch (e: Exception) { bad("unknown visibility") }
            if (visibility == VisibilityType.NOBODY && perm.type != PermissionType.CREATOR) return error("NOT_ALLOWED", "Only creators may hide from everybody")
            if (visibility != perm.visibility) {
                postEvent(zone, call.me.id, EVENT_VISIBILITY_CHANGED, visibility.name, perm.visibility.name)
                perm.visibility = visibility
            }
        }
        else -> bad("unknown key")
    }
    return ok(zoneDetails(call.me.id, zone))
}

private fun newSecret(): String {
    while (true) {
        val code = (1..6).map { CODE_LETTERS[codeRandom.nextInt(CODE_LETTERS.length)] }.joinToString("")
        if (Store.invites.values.none { it.secret == code }) return code
    }
}

private fun generateInvites(call: Call): Answer {
    val o = call.obj()
    val perm = Store.perms[o.needLong("permissionId")]?.takeIf { it.userId == call.me.id } ?: return notMember
    if (perm.type != PermissionType.CREATOR) return notCreator
    val zone = Store.zones[perm.zoneId]!!
    val now = Store.now()
    return when (o.str("type")) {
        "contacts" -> ok(o.longs("userIds").filter { it in Store.users && Store.permOf(zone.id, it) == null }.map { userId ->
            val invite = Store.invites.values.firstOrNull { it.zoneId == zone.id && it.inviteeId == userId && !it.revoked }
                ?: Invite(Store.newId(), zone.id, call.me.id, InviteType.CONTACT, newSecret(), PermissionType.MEMBER, userId, now).also {
                    Store.invites[it.id] = it
                    postEvent(zone, call.me.id, EVENT_INVITE_CREATED, userId)
                }
            rfInvite(invite)
        })
        // The zone keeps one share link until it is revoked; asking again gives the same link.
        "share_link" -> {
            val invite = Store.invites.values.firstOrNull { it.zoneId == zone.id && it.inviteeId == null && !it.revoked }
                ?: Invite(Store.newId(), zone.id, call.me.id, if (o.bool("manualApprove") == true) InviteType.SHARE_LINK_PRIVATE else InviteType.SHARE_LINK,
                    newSecret(), PermissionType.MEMBER, null, now).also {
                    Store.invites[it.id] = it
                    postEvent(zone, call.me.id, EVENT_SHARE_LINK_CREATED)
                }
            ok(listOf(rfInvite(invite)))
        }
        else -> bad("unknown invite type")
    }
}

private fun updateInvite(call: Call): Answer {
    val invite = Store.invites[call.body.needLong("obj")] ?: return warning("INVITE_NOT_FOUND")
    if (!isCreator(invite.zoneId, call.me.id)) return notCreator
    val value = call.body.opt("value")?.asBoolean ?: bad("value is required")
    when (call.body.str("key")) {
        "manual_approve" -> if (invite.inviteeId == null) invite.type = if (value) InviteType.SHARE_LINK_PRIVATE else InviteType.SHARE_LINK
        "assign_admin" -> invite.role = if (value) PermissionType.CREATOR else PermissionType.MEMBER
        "revoke" -> if (value && !invite.revoked) {
            invite.revoked = true
            if (invite.inviteeId == null) postEvent(Store.zones[invite.zoneId]!!, call.me.id, EVENT_SHARE_LINK_DELETED)
        }
        else -> bad("unknown key")
    }
    return ok(rfInvite(invite))
}

// Why the code can't be used by me, as the warning code the join screens show; null when it can.
private fun inviteProblem(call: Call, invite: Invite?): String? = when {
    invite == null || invite.revoked -> "INVITE_NOT_FOUND"
    invite.zoneId !in Store.zones -> "ZONE_NOT_EXIST"
    invite.inviteeId != null && invite.inviteeId != call.me.id -> "INVITE_NOT_FIT"
    Store.permOf(invite.zoneId, call.me.id) != null -> "PERMISSION_ALREADY_EXIST"
    else -> null
}

private fun inviteByCode(code: String?) = code?.trim()?.uppercase()?.let { c -> Store.invites.values.firstOrNull { it.secret == c } }

private fun inviteDetails(call: Call): Answer {
    val invite = inviteByCode(call.dataString())
    inviteProblem(call, invite)?.let { return warning(it) }
    val zone = Store.zones[invite!!.zoneId]!!
    val details = zoneDetails(call.me.id, zone)
    return ok(RfZoneInviteDetails().apply {
        this.zone = details.zone; inviteId = invite.id; inviteType = invite.type.name; inviteeRole = invite.role
        permissions = details.permissions; creators = details.creators; totalPermissions = details.totalPermissions
    })
}

fun addMember(zone: ZoneRec, userId: Long, role: PermissionType, visibility: VisibilityType, notify: Boolean, notifyMyself: Boolean) {
    val perm = Perm(Store.newId(), zone.id, userId, role,
        if (visibility == VisibilityType.NOBODY && role != PermissionType.CREATOR) VisibilityType.CREATOR else visibility,
        notify, notifyMyself, Store.now())
    Store.perms[perm.id] = perm
    Store.linkMembers(zone.id, userId)
}

private fun join(call: Call): Answer {
    val o = call.obj()
    val invite = inviteByCode(o.str("inviteCode"))
    inviteProblem(call, invite)?.let { return warning(it) }
    val zone = Store.zones[invite!!.zoneId]!!
    val visibility = o.str("visibilityType")?.let { try { VisibilityType.valueOf(it) } catch (e: Exception) { null } } ?: VisibilityType.CREATOR
    val notify = o.bool("isNotify") ?: true
    val notifyMyself = o.bool("isNotifyMyself") ?: false
    if (invite.type == InviteType.SHARE_LINK_PRIVATE) {
        if (Store.inviteRequests.values.any { it.zoneId == zone.id && it.requesterId == call.me.id }) return warning("INVITE_ALREADY_REQUESTED_OR_INACTIVE_ZONE")
        val request = InviteRequest(Store.newId(), zone.id, call.me.id, invite.role, notify, notifyMyself, visibility, Store.now())
        Store.inviteRequests[request.id] = request
        postEvent(zone, call.me.id, EVENT_INVITE_REQUEST_CREATED)
        return warning("INVITE_REQUESTED")
    }
    addMember(zone, call.me.id, invite.role, visibility, notify, notifyMyself)
    if (invite.type == InviteType.CONTACT) {
        Store.invites.remove(invite.id)
        postEvent(zone, call.me.id, EVENT_JOINED_VIA_INVITE, call.me.id)
    } else {
        postEvent(zone, call.me.id, EVENT_JOINED_VIA_SHARE_LINK, call.me.id)
    }
    return ok()
}

fun zoneRoutes(): Map<String, (Call) -> Answer> = mapOf(
    // A zone that is gone (or that I left) comes back empty: ZoneSettingsActivity then says the zone was removed.
    "zones/getZoneDetails" to { c -> memberZone(c, c.obj().long("id"))?.let { ok(zoneDetails(c.me.id, it)) } ?: warning("ZONE_NOT_EXIST") },
    "zones/getAll" to { c -> ok(allZones(c, 0)) },
    "zones/getNext" to { c -> ok(allZones(c, pageOffset(c.obj().str("cursor")))) },
    "zones/getZonesToCheck" to { c -> ok(zonesToCheck(c.me.id)) },
    "zones/checkInOut" to ::checkInOut,
    "zones/getPermissionsForReport" to { c ->
        memberZone(c, c.dataLong())?.let { z -> ok(reportMembers(z.id, c.me.id).map { reportUser(userOf(it.userId)) }) } ?: notMember
    },
    "zones/getHistory" to ::history,
    "zones/getReport" to ::report,
    "zones/countEventsInZone" to ::countEvents,
    "zones/getReportPortion" to ::reportPortion,
    "zones/getInviteDetails" to ::inviteDetails,
    "zones/join" to ::join,
    "zones/create" to ::create,
    "zones/edit" to ::edit,
    "zones/leave" to ::leave,
    "zones/getZonePermissions" to { c ->
        val o = c.obj()
        memberZone(c, o.long("zoneId"))?.let { ok(zoneDetails(c.me.id, it, pageOffset(o.str("cursor")))) } ?: notMember
    },
    "zones/updateAdmins" to { c -> updateAdmins(c, remove = false) },
    "zones/removeMembers" to { c -> updateAdmins(c, remove = true) },
    "zones/editPermission" to ::editPermission,
    "zones/generateInvites" to ::generateInvites,
    "zones/updateInvite" to ::updateInvite,
)
