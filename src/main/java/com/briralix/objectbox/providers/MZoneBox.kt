/*
 * Caches a server's zone data in ObjectBox boxes and rebuilds RfZoneDetails objects from those
 * boxes. The read entry points getZoneDetailsByIdViaBox and getAllZonesViaBox serve box contents
 * unless a shared-preference flag is set or the last full fetch is more than 15 minutes old;
 * otherwise they enqueue Retrofit calls. A successful full fetch runs processAllZonesData, which
 * calls storeZonesToBox, storeInviteRequestsToBox and storeInvitesToBox, then clears the flag and
 * answers the caller and any queued listeners. It then refreshes the minimized zone box through
 * updateZonesToCheck, which broadcasts MIN_ZONES_UPDATED. Permissions are stored per zone, tagged
 * "list", "creators" or "my", so that getZoneDetailsForMZone can split them back into the matching
 * RfZoneDetails fields.
 */
package com.briralix.objectbox.providers

import android.content.Context
import android.content.Intent
import com.briralix.listeners.SimpleEventListener
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleOnErrorListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.notifyMainDataUpdate
import com.briralix.models.Zone
import com.briralix.objectbox.models.MInvite
import com.briralix.objectbox.models.MInviteRequest
import com.briralix.objectbox.models.MMinZone
import com.briralix.objectbox.models.MPermission
import com.briralix.objectbox.models.MPermission_
import com.briralix.objectbox.models.MPublicUser
import com.briralix.objectbox.models.MZone
import com.briralix.objectbox.models.MZone_
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfAllZones
import com.briralix.retrofit.models.RfBillingProblemDetails
import com.briralix.retrofit.models.RfInvite
import com.briralix.retrofit.models.RfInviteRequest
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.utils.logToConsole
import io.objectbox.Box
import unnamed.ObjectBox
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Preference key for the epoch-millisecond time of the last successful full fetch; it is written
 * by processAllZonesData and read by getTimeSinceLastZonesFetch.
 */
private const val LAST_ZONES_FETCH_TIMESTAMP = "LAST_ZONES_FETCH_TIMESTAMP"
/**
 * These tags are stored in MPermission.propertyType and are the only thing that tells the
 * permissions list, the creators list and the user's own permission apart when a zone is read
 * back.
 */
private const val PROPERTY_TYPE_LIST = "list"
private const val PROPERTY_TYPE_CREATORS = "creators"
private const val PROPERTY_TYPE_MY = "my"

/**
 * Set when a full fetch is enqueued, and reset on success, on the error callback or on logout;
 * getAllZonesViaBox reads it to let callers join a request that is already running.
 */
var requestToAllRunning = false
/**
 * Epoch milliseconds at which the running full fetch was sent; callers may join it only within
 * 3000 ms of this time.
 */
var requestToAllStarted: Long = 0
/**
 * Listeners that joined a running full fetch; on success each one gets the same sorted list, and
 * then the list is replaced with an empty one.
 */
var requestsToAll = mutableListOf<SimpleResultListener<List<RfZoneDetails>>>()

// Intent sent when Min Zones is updated
const val MIN_ZONES_UPDATED = "MIN_ZONES_UPDATED"

/**
 * These boxes are fetched from ObjectBox.boxStore when the file's top-level properties are first
 * initialized, so ObjectBox must be set up before any function here is first called.
 */
private val minZoneBox: Box<MMinZone> = ObjectBox.boxStore.boxFor(MMinZone::class.java)
private val zoneBox: Box<MZone> = ObjectBox.boxStore.boxFor(MZone::class.java)
private val permissionBox: Box<MPermission> = ObjectBox.boxStore.boxFor(MPermission::class.java)
private val publicUserBox: Box<MPublicUser> = ObjectBox.boxStore.boxFor(MPublicUser::class.java)

/**
 * Delivers one zone's details, either rebuilt from the box or fetched from the server; a server
 * answer is passed to the listener but is not written to any box here.
 */
fun getZoneDetailsByIdViaBox(
        context: Context,
        id: Long,
        simpleResultListener: SimpleResultListener<RfZoneDetails>,
        force: Boolean = false) {
    var zoneDetails: RfZoneDetails? = null
    val mZone = zoneBox.get(id)
    // The cache is used only when the zone exists locally, force is false and haveToUpdateAllData
    // says the data is fresh; in every other case zoneDetails stays null and the network path
    // runs.
    if (mZone != null && !force && !haveToUpdateAllData(context)) {
        zoneDetails = getZoneDetailsForMZone(mZone)
    }
    if (zoneDetails == null) {
        val mZonesConnector = RetrofitConnectors.getMZonesConnector(context)
        val getZoneDetailsCall = mZonesConnector.getZoneDetails(RfPostDeviceObjectData(context, ZoneDetailsRequest(id)))
        getZoneDetailsCall.enqueue(object : MyCallback<RfServerAnswer<RfZoneDetails>>(context) {
            override fun onSuccess(t: RfServerAnswer<RfZoneDetails>) {
                simpleResultListener.onResult(t.data)
            }
        })
    } else {
        simpleResultListener.onResult(zoneDetails)
    }
}

fun updateAllData(context: Context, simpleResultListener: SimpleResultListener<List<RfZoneDetails>>?) {
    getAllZonesViaBox(context, simpleResultListener, true)
}

/**
 * Delivers all zones, taken from the box when it is fresh or fetched from the server otherwise,
 * and collapses overlapping forced fetches into one request.
 */
fun getAllZonesViaBox(
        context: Context,
        simpleResultListener: SimpleResultListener<List<RfZoneDetails>>?,
        forceFetch: Boolean,
        sendRequestListener: SimpleEventListener? = null
) {
    // Example: with the flag false and the last fetch 10 minutes ago, the listener gets the box
    // contents at once, no request is sent and sendRequestListener is not notified.
    if (!forceFetch && !haveToUpdateAllData(context)) {
        simpleResultListener?.onResult(getAllZonesFromBox())
        return
    }
    // The event fires before the join check, so a caller that joins a running request is also told
    // that a request is in flight.
    sendRequestListener?.onEvent(1)
    // A caller joins only if a request is running, it has a listener, and fewer than 3000 ms have
    // passed. Example: a call at start+2000 joins, while a call at start+3500 sends a second
    // request. A null listener never joins.
    if (requestToAllRunning && simpleResultListener != null && Date().time - requestToAllStarted < 3000) {
        requestsToAll.add(simpleResultListener)
        return
    }
    requestToAllRunning = true
    requestToAllStarted = Date().time
    val mZonesConnector = RetrofitConnectors.getMZonesConnector(context)
    val getAllZonesCall = mZonesConnector.getAll(RfPostDeviceData(context))
    // The error callback only clears the running flag; it does not call simpleResultListener or
    // any queued listener.
    getAllZonesCall.enqueue(object : MyCallback<RfServerAnswer<RfAllZones>>(context, SimpleOnErrorListener {
        requestToAllRunning = false
    }) {
        override fun onSuccess(t: RfServerAnswer<RfAllZones>) {
            // The data is stored before any listener is called, so listeners that read the boxes
            // see the new data.
            processAllZonesData(context, t.data)
            val editor = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            // Clears the forced-update flag; the fetch timestamp that restarts the 15-minute
            // window is written inside processAllZonesData.
            editor.putBoolean("HAVE_TO_UPDATE_ALL_ZONES_DATA", false)
            editor.commit()
            // Listeners get the server's list sorted, not a list read back from the box.
            val sortedZones = sortByLastUpdated(t.data.zones)
            simpleResultListener?.onResult(sortedZones)
            for (listener in requestsToAll) {
                listener.onResult(sortedZones)
            }
            // Refreshes the minimized zones after each successful full fetch, with no completion
            // listener.
            updateZonesToCheck(context, null)
            // The queue is replaced only after every queued listener has been answered, and the
            // running flag is cleared last.
            requestsToAll = mutableListOf()
            requestToAllRunning = false
        }

        override fun onLoggedOut() {
            super.onLoggedOut()
            // A logout also releases the running flag, so the next call sends a fresh request
            // instead of waiting to join.
            requestToAllRunning = false
        }
    })
}

/**
 * Retrieves the list of zones that we have to check.
 *
 * Stores all minimized zone data within the MinZone box
 */
fun updateZonesToCheck(context: Context, simpleOnCompleteListener: SimpleOnCompleteListener?) {
    // simpleOnCompleteListener is called only from onSuccess, after processZonesToCheck has
    // replaced the box and sent the broadcast.
    val mZonesConnector = RetrofitConnectors.getMZonesConnector(context)
    val getAllZonesCall = mZonesConnector.getZonesToCheck(RfPostDeviceData(context))
    getAllZonesCall.enqueue(object : MyCallback<RfServerAnswer<List<RfZoneDetails>>>(context) {
        override fun onSuccess(t: RfServerAnswer<List<RfZoneDetails>>) {
            logToConsole(context, "Got zone data " + t.data.size)
            processZonesToCheck(context, t.data)
            simpleOnCompleteListener?.onComplete()
        }
    })
}

/**
 * Turns each entry into one MMinZone that holds the zone fields, the user's own permission id,
 * visibility and state, and the billing fit flag.
 */
fun processZonesToCheck(context: Context, data: List<RfZoneDetails>) {
    val mZones = mutableListOf<MMinZone>()
    for (zoneDetails in data) {
        // Zone data
        val id = zoneDetails.zone.id
        val name = zoneDetails.zone.name
        val description = zoneDetails.zone.description
        val pictureUrl = zoneDetails.zone.pictureUrl
        val type = zoneDetails.zone.type.name
        val category = zoneDetails.zone.category.name
        val center_lat = zoneDetails.zone.center.latitude
        val center_lng = zoneDetails.zone.center.longitude
        val radius = zoneDetails.zone.radius
        val polygonAsString = zoneDetails.zone.polygonAsString
        val zoneTimestamp = zoneDetails.zone.timestamp
        // MyPermission
        val permissionId = zoneDetails.myPermission.id
        val visibility = zoneDetails.myPermission.visibility.name
        val permissionState = zoneDetails.myPermission.state.name
        // Billing
        val fitToBilling = zoneDetails.isFitToBilling
        mZones.add(MMinZone(
                id, name, description, pictureUrl, type, category, center_lat, center_lng, radius, polygonAsString,
                zoneTimestamp, permissionId, visibility, permissionState, fitToBilling))
    }
    // The box is emptied before the new rows are put, so zones missing from data are dropped, and
    // an empty list leaves the box empty.
    minZoneBox.removeAll()
    minZoneBox.put(mZones)

    // Inform about changed MIN Data
    val intent = Intent(MIN_ZONES_UPDATED)
    // The broadcast is sent after the write, so receivers that read getAllMinZonesFromBox see the
    // new contents.
    context.sendBroadcast(intent)
}

/**
 * Refreshes a single zone without touching other zones: it deletes that zone's stored permissions,
 * then puts the zone row, its permissions and their public users.
 */
fun updateOneZoneDetails(zoneDetail: RfZoneDetails) {
    // Remove existing permissions for the given zone id
    permissionBox.query().equal(MPermission_.zoneId, zoneDetail.zone.id).build().find().let {
        // Deleting by zoneId first keeps permissions that the server no longer returns from
        // outliving this update.
        permissionBox.remove(it)
    }

    val zoneList = mutableListOf<MZone>()
    val permissionList = mutableListOf<MPermission>()
    // Keyed by user id, so a user who appears in several permissions of the zone is written once,
    // with the data from the last permission seen.
    val publicUserList = mutableMapOf<Long, MPublicUser>()

    // Zone data
    zoneDetail.zone.let { zone ->
        val id = zone.id
        val name = zone.name
        val description = zone.description
        val pictureUrl = zone.pictureUrl
        val type = zone.type.name
        val category = zone.category.name
        val center_lat = zone.center.latitude
        val center_lng = zone.center.longitude
        val radius = zone.radius
        val polygonAsString = zone.polygonAsString
        val zoneTimestamp = zone.timestamp

        val lastUpdate = zoneDetail.lastUpdate
        val unreadMessages = zoneDetail.unreadMessages
        val totalPermissions = zoneDetail.totalPermissions
        val totalIn = zoneDetail.totalIn
        val zonesCursor = zoneDetail.cursor
        val sort = zoneDetail.sort
        val fitToBilling = zoneDetail.isFitToBilling
        val billingProblemCode = zoneDetail.billingProblemDetails?.code
        val billingProblemActualValue = zoneDetail.billingProblemDetails?.actualValue
        val billingProblemPossibleValue = zoneDetail.billingProblemDetails?.possibleValue
        val billingProblemHighestPlan = zoneDetail.billingProblemDetails?.highestPlan
        zoneList.add(MZone(
                id, name, description, pictureUrl, type, category, center_lat, center_lng, radius, polygonAsString,
                zoneTimestamp, lastUpdate, unreadMessages, totalPermissions, totalIn, zonesCursor, sort,
                fitToBilling, billingProblemCode, billingProblemActualValue, billingProblemPossibleValue,
                billingProblemHighestPlan))
        // Permissions
        for (permission in zoneDetail.permissions) {
            updateOneZoneDetailsAddToList(publicUserList, permissionList, zone, permission, PROPERTY_TYPE_LIST)
        }
        // Creators
        for (permission in zoneDetail.creators) {
            updateOneZoneDetailsAddToList(publicUserList, permissionList, zone, permission, PROPERTY_TYPE_CREATORS)
        }
        //MyPermission
        val permission = zoneDetail.myPermission
        updateOneZoneDetailsAddToList(publicUserList, permissionList, zone, permission, PROPERTY_TYPE_MY)
    }
    // Store all together
    zoneBox.put(zoneList)
    permissionBox.put(permissionList)
    publicUserBox.put(publicUserList.values)
}

/**
 * Adds one MPermission row tagged with propertyType and records its public user in the map; the
 * let block returns the user id, which is stored in the row as user.
 */
private fun updateOneZoneDetailsAddToList(
        publicUserList: MutableMap<Long, MPublicUser>,
        permissionList: MutableList<MPermission>,
        zone: Zone,
        permission: RfPermission,
        propertyType: String) {
    val user = permission.publicUser.let {
        val id = it.id
        publicUserList[id] = MPublicUser(id, it.pictureUrl, it.name)
        id
    }
    val id = permission.id
    val zoneId = zone.id
    // All contact-derived values are null when the permission has no contact.
    val contactId = permission.contact?.id
    val permissionType = permission.type.name
    val visibility = permission.visibility.name
    val permissionState = permission.state.name
    val permissionStateTimestamp = permission.stateTimestamp
    val valid = permission.isValid
    val timestamp = permission.timestamp
    val notify = permission.isNotify
    val notifyMyself = permission.isNotifyMyself
    val locationSettings = permission.locationSettings.name
    val contactName = permission.contact?.name
    val contactTimestamp = permission.contact?.timestamp
    val contactStateTimestamp = permission.contact?.stateTimestamp
    val contactMuted = permission.contact?.isMuted
    val zoneUpdateTimestamp = permission.zoneUpdateTimestamp
    // The public user's name and picture are copied into the permission row as well as into the
    // separate MPublicUser row.
    permissionList.add(MPermission(
            0, id, zoneId, contactId, permissionType, visibility, permissionState, permissionStateTimestamp,
            valid, timestamp, user, permission.publicUser.name, permission.publicUser.pictureUrl,
            notify, notifyMyself, propertyType, locationSettings, contactName, contactTimestamp,
            contactStateTimestamp, contactMuted, zoneUpdateTimestamp))
}

/**
 * Stores zones, invite requests and invites, then records the fetch metadata, and only then calls
 * notifyMainDataUpdate, so consumers it notifies find the boxes and preferences already updated.
 */
fun processAllZonesData(context: Context, data: RfAllZones) {
    // Zones
    storeZonesToBox(context, data.zones)
    // InviteRequests
    storeInviteRequestsToBox(data.inviteRequests)
    // Invites
    storeInvitesToBox(data.invites)
    // Other data
    val editor = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
    // This timestamp starts the 15-minute freshness window checked by haveToUpdateAllData.
    editor.putLong(LAST_ZONES_FETCH_TIMESTAMP, Date().time)
    editor.putString("ZONES_CURSOR", data.cursor)
    // The number of zones in this response is saved as TOTAL_CREATED_ZONES.
    editor.putInt("TOTAL_CREATED_ZONES", data.zones.size)
    editor.putString("CURRENT_USER_BILLING_PLAN", data.currentUserBillingPlan)
    editor.commit()
    // And inform consumers about updated data
    notifyMainDataUpdate(context)
}

/**
 * Reads only from the box and returns null when the zone is not stored; no request is made.
 */
fun getZoneDetailsByIdFromBox(id: Long): RfZoneDetails? {
    val mZone = zoneBox.get(id)
    return mZone?.let { getZoneDetailsForMZone(it) }
}

fun getTimeSinceLastZonesFetch(context: Context): Long {
    val sharedPreferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
    val lastZoneFetchTimestamp = sharedPreferences.getLong(LAST_ZONES_FETCH_TIMESTAMP, 0)
    // Example: with no fetch ever recorded, the default 0 makes this the current epoch time, which
    // is far above 15 minutes, so a fetch is required.
    return Date().time - lastZoneFetchTimestamp
}

fun haveToUpdateAllData(context: Context): Boolean {
    val preferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
    val haveToUpdateAllZonesData = preferences.getBoolean("HAVE_TO_UPDATE_ALL_ZONES_DATA", false)
    // Example: the window is 900000 ms, so a fetch 16 minutes ago gives 960000 > 900000, which
    // returns true even when the flag is false.
    return haveToUpdateAllZonesData || getTimeSinceLastZonesFetch(context) > TimeUnit.MINUTES.toMillis(15)
}

/**
 * Both sorts are stable, so the final order is newest zoneUpdateTimestamp first, and ties keep
 * ascending state order by enum ordinal. Example: A(ts 5, ordinal 1), B(ts 5, ordinal 0), C(ts 9)
 * gives C, B, A.
 */
fun sortByLastUpdated(input: List<RfZoneDetails>): List<RfZoneDetails> {
    return input.sortedBy { rfZone -> rfZone.myPermission.state }
            .sortedByDescending { rfZone -> rfZone.myPermission.zoneUpdateTimestamp }
}

fun getMZoneFromBox(id: Long): MZone {
    return zoneBox.get(id)
}

fun getAllZonesFromBox(): List<RfZoneDetails> {
    // Because the later sorts are stable, this lastUpdate-descending box order only decides
    // between zones whose state and zoneUpdateTimestamp are both equal.
    val mZones = zoneBox.query().orderDesc(MZone_.lastUpdate).build().find()
    val rfZones = mutableListOf<RfZoneDetails>()
    for (mZone in mZones) {
        rfZones.add(getZoneDetailsForMZone(mZone))
    }
    return sortByLastUpdated(rfZones)
}

fun getAllMinZonesFromBox(): List<MMinZone> {
    return minZoneBox.all
}

fun getMinZoneFromBox(id: Long): MMinZone {
    return minZoneBox.get(id)
}

/**
 * Resets the unread count in the local box only; an unknown zone id is ignored.
 */
fun markChatInZoneAsRead(zoneId: Long) {
    val mZone = zoneBox.get(zoneId)
    if (mZone != null) {
        mZone.unreadMessages = 0
        zoneBox.put(mZone)
    }
}

/**
 * Rebuilds an RfZoneDetails from a stored zone plus its permission rows, which are found by zoneId
 * and propertyType tag.
 */
fun getZoneDetailsForMZone(mZone: MZone): RfZoneDetails {
    val rfZone = RfZoneDetails()
    rfZone.zone = Zone.fromMZone(mZone)
    rfZone.lastUpdate = mZone.lastUpdate
    rfZone.unreadMessages = mZone.unreadMessages
    rfZone.totalPermissions = mZone.totalPermissions
    rfZone.totalIn = mZone.totalIn
    rfZone.cursor = mZone.mCursor
    rfZone.sort = mZone.sort
    rfZone.isFitToBilling = mZone.fitToBilling
    // Permissions and creators
    val dbPermissions = permissionBox.query().equal(MPermission_.zoneId, mZone.id).equal(MPermission_.propertyType, PROPERTY_TYPE_LIST).build().find()
    // Creators must also have permission type CREATOR, so rows stored under the creators tag with
    // any other type are left out.
    val dbCreators = permissionBox.query().equal(MPermission_.zoneId, mZone.id).equal(MPermission_.propertyType, PROPERTY_TYPE_CREATORS).equal(MPermission_.permissionType, RfPermission.PermissionType.CREATOR.name).build().find()
    // Only the first row tagged "my" for this zone is used as myPermission.
    val dbMyPermission = permissionBox.query().equal(MPermission_.zoneId, mZone.id).equal(MPermission_.propertyType, PROPERTY_TYPE_MY).build().findFirst()

    val rfPermissions = mutableListOf<RfPermission>()
    for (permission in dbPermissions) {
        val rfPermission = RfPermission.fromMPermission(permission)
        rfPermissions.add(rfPermission)
    }
    val rfCreators = mutableListOf<RfPermission>()
    for (permission in dbCreators) {
        val rfPermission = RfPermission.fromMPermission(permission)
        rfCreators.add(rfPermission)
    }
    rfZone.permissions = rfPermissions
    rfZone.creators = rfCreators
    rfZone.myPermission = RfPermission.fromMPermission(dbMyPermission)
    // Billing
    if (mZone.billingProblemCode != null) {
        rfZone.billingProblemDetails = RfBillingProblemDetails(
                mZone.billingProblemCode,
                mZone.billingProblemHighestPlan,
                mZone.billingProblemActualValue,
                mZone.billingProblemPossibleValue)
    }
    return rfZone
}

/**
 * Replaces all stored zones and all stored permissions with the given list, while public users are
 * only added or overwritten and are never cleared.
 */
fun storeZonesToBox(context: Context, zoneDetails: List<RfZoneDetails>) {
    val zoneList = mutableListOf<MZone>()
    val permissionList = mutableListOf<MPermission>()
    val publicUserList = mutableMapOf<Long, MPublicUser>()

    // Fill all MZone data together
    for (zoneDetail in zoneDetails) {
        // Zone data
        val zone = zoneDetail.zone
        val id = zone.id
        val name = zone.name
        val description = zone.description
        val pictureUrl = zone.pictureUrl
        val type = zone.type.name
        val category = zone.category.name
        val center_lat = zone.center.latitude
        val center_lng = zone.center.longitude
        val radius = zone.radius
        val polygonAsString = zone.polygonAsString
        val zoneTimestamp = zone.timestamp

        val lastUpdate = zoneDetail.lastUpdate
        val unreadMessages = zoneDetail.unreadMessages
        val totalPermissions = zoneDetail.totalPermissions
        val totalIn = zoneDetail.totalIn
        val zonesCursor = zoneDetail.cursor
        val sort = zoneDetail.sort
        val fitToBilling = zoneDetail.isFitToBilling
        val billingProblemCode = zoneDetail.billingProblemDetails?.code
        val billingProblemActualValue = zoneDetail.billingProblemDetails?.actualValue
        val billingProblemPossibleValue = zoneDetail.billingProblemDetails?.possibleValue
        val billingProblemHighestPlan = zoneDetail.billingProblemDetails?.highestPlan

        zoneList.add(MZone(
                id, name, description, pictureUrl, type, category, center_lat, center_lng, radius, polygonAsString,
                zoneTimestamp, lastUpdate, unreadMessages, totalPermissions, totalIn, zonesCursor, sort, fitToBilling,
                billingProblemCode, billingProblemActualValue, billingProblemPossibleValue, billingProblemHighestPlan))
        // Permissions
        for (permission in zoneDetail.permissions) {
            storeZonesToBoxAddToList(publicUserList, permissionList, zone, permission, PROPERTY_TYPE_LIST)
        }
        // Creators
        for (permission in zoneDetail.creators) {
            storeZonesToBoxAddToList(publicUserList, permissionList, zone, permission, PROPERTY_TYPE_CREATORS)
        }
        //MyPermission
        val permission = zoneDetail.myPermission
        storeZonesToBoxAddToList(publicUserList, permissionList, zone, permission, PROPERTY_TYPE_MY)
    }
    // Store all together
    zoneBox.removeAll()
    zoneBox.put(zoneList)
    permissionBox.removeAll()
    permissionBox.put(permissionList)
    publicUserBox.put(publicUserList.values)
}

/**
 * Does the same work as updateOneZoneDetailsAddToList for the full store: it maps one permission
 * to an MPermission row with the given tag and records its public user in the map.
 */
private fun storeZonesToBoxAddToList(
        publicUserList: MutableMap<Long, MPublicUser>,
        permissionList: MutableList<MPermission>,
        zone: Zone,
        permission: RfPermission,
        propertyType: String) {
    val user = permission.publicUser.let {
        val id = it.id
        publicUserList[id] = MPublicUser(id, it.pictureUrl, it.name)
        id
    }
    val id = permission.id
    val zoneId = zone.id
    val contactId = permission.contact?.id
    val permissionType = permission.type.name
    val visibility = permission.visibility.name
    val permissionState = permission.state.name
    val permissionStateTimestamp = permission.stateTimestamp
    val valid = permission.isValid
    val timestamp = permission.timestamp
    val notify = permission.isNotify
    val notifyMyself = permission.isNotifyMyself
    val locationSettings = permission.locationSettings.name
    val contactName = permission.contact?.name
    val contactTimestamp = permission.contact?.timestamp
    val contactStateTimestamp = permission.contact?.stateTimestamp
    val contactMuted = permission.contact?.isMuted
    val zoneUpdateTimestamp = permission.zoneUpdateTimestamp
    permissionList.add(MPermission(
            0, id, zoneId, contactId, permissionType, visibility, permissionState, permissionStateTimestamp,
            valid, timestamp, user, permission.publicUser.name, permission.publicUser.pictureUrl, notify,
            notifyMyself, propertyType, locationSettings, contactName, contactTimestamp, contactStateTimestamp,
            contactMuted, zoneUpdateTimestamp))
}

/**
 * Replaces every stored invite request with the given list; an empty list clears the box.
 */
fun storeInviteRequestsToBox(inviteRequests: List<RfInviteRequest>) {
    // Unlike the zone boxes, the invite boxes are looked up from ObjectBox.boxStore on each call.
    val inviteRequestsBox = ObjectBox.boxStore.boxFor(MInviteRequest::class.java)
    val mInviteRequests = mutableListOf<MInviteRequest>()
    for (rfInviteRequest in inviteRequests) {
        mInviteRequests.add(MInviteRequest(
                rfInviteRequest.id,
                rfInviteRequest.requester.name,
                rfInviteRequest.requester.pictureUrl,
                rfInviteRequest.requester.id,
                rfInviteRequest.zone.name,
                rfInviteRequest.zone.pictureUrl,
                rfInviteRequest.zone.id,
                rfInviteRequest.timestamp
        ))
    }
    // Clear old invite requests
    inviteRequestsBox.removeAll()
    inviteRequestsBox.put(mInviteRequests)
}

/**
 * Replaces every stored invite; the zone name and picture are kept but the zone id is not, whereas
 * invite requests keep all three.
 */
fun storeInvitesToBox(invites: List<RfInvite>) {
    val invitesBox = ObjectBox.boxStore.boxFor(MInvite::class.java)
    val mInvites = mutableListOf<MInvite>()
    for (rfInvite in invites) {
        mInvites.add(MInvite(
                rfInvite.id,
                rfInvite.type.name,
                rfInvite.secret,
                rfInvite.creator.name,
                rfInvite.creator.pictureUrl,
                rfInvite.zone.name,
                rfInvite.zone.pictureUrl,
                rfInvite.timestamp
        ))
    }
    // Clear old invites
    invitesBox.removeAll()
    invitesBox.put(mInvites)
}

fun getAllInvitesFromBox(): List<MInvite> {
    val invitesBox = ObjectBox.boxStore.boxFor(MInvite::class.java)
    return invitesBox.all
}

fun getAllInviteRequestsFromBox(): List<MInviteRequest> {
    val inviteRequestsBox = ObjectBox.boxStore.boxFor(MInviteRequest::class.java)
    val inviteRequests = inviteRequestsBox.all
    // Invite requests are returned newest first by timestamp.
    return inviteRequests.sortedByDescending { mInviteRequest -> mInviteRequest.timestamp }
}

/**
 * Removes only the local copy; the server is not contacted here.
 */
fun removeInviteRequestFromBox(invite: MInviteRequest) {
    val inviteRequestsBox = ObjectBox.boxStore.boxFor(MInviteRequest::class.java)
    inviteRequestsBox.remove(invite)
}
