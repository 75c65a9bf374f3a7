/*
 * Keeps a local ObjectBox copy of the user's contacts, of each contact's zones with per-zone
 * state, and of public user profiles, and decides whether to answer callers from that copy or from
 * the server. getAllContactsViaBox fetches when asked to, when the last fetch is over 15 minutes
 * old, or when a shared-preferences flag requests it. storeContacts then replaces every stored
 * row, and getCachedContacts rebuilds the server model from those rows. Top-level mutable state
 * lets overlapping callers share one contacts request, and one public-user request per id. The
 * remaining functions patch single contacts or permissions, and group stored permissions into
 * members sorted by their latest state change.
 */
package com.briralix.objectbox.providers

import android.content.Context

import com.briralix.listeners.SimpleEventListener
import com.briralix.listeners.SimpleOnErrorListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.UserManager
import com.briralix.models.Contact
import com.briralix.models.Zone
import com.briralix.models.ZoneAndState
import com.briralix.objectbox.models.MContact
import com.briralix.objectbox.models.MContactZoneAndState
import com.briralix.objectbox.models.MContactZoneAndState_
import com.briralix.objectbox.models.MContact_
import com.briralix.objectbox.models.MPermission
import com.briralix.objectbox.models.MPermission_
import com.briralix.objectbox.models.MPublicUser
import com.briralix.objectbox.models.MPublicUser_
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfContact
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneDetailsAndUserState
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.retrofit.models.user.RfContactsInformation
import com.briralix.retrofit.models.user.RfUser

import java.util.Date
import java.util.concurrent.TimeUnit

import unnamed.ObjectBox

/**
 * True from the moment a contacts request is sent until it succeeds or its error listener runs;
 * read together with requestToContactsStarted to decide whether a new caller should wait.
 */
var requestToContactsRunning = false
/**
 * Epoch milliseconds at which the current contacts request was sent.
 */
var requestToContactsStarted = 0L
/**
 * Listeners of callers that arrived while a request was running; each one gets the same result as
 * the caller that started the request.
 */
var requestsToContacts = mutableListOf<SimpleResultListener<RfContactsInformation>>()

/**
 * Boxes opened once from the shared ObjectBox store and reused by every function below.
 */
private val permissionBox = ObjectBox.boxStore.boxFor(MPermission::class.java)
private val contactBox = ObjectBox.boxStore.boxFor(MContact::class.java)
private val contactZoneAndStateBox = ObjectBox.boxStore.boxFor(MContactZoneAndState::class.java)
/**
 * Shared-preferences key that holds the epoch milliseconds of the last contacts fetch that was
 * stored.
 */
private const val LAST_CONTACTS_FETCH_TIMESTAMP = "LAST_CONTACTS_FETCH_TIMESTAMP"

/**
 * Answers with server data when forceFetch is true or haveToUpdateContactsData says the cache is
 * stale, and otherwise with getCachedContacts. The server path calls back asynchronously and the
 * cached path calls back before returning. sendRequestListener is notified only when a new network
 * request is actually sent.
 */
fun getAllContactsViaBox(
        context: Context,
        simpleResultListener: SimpleResultListener<RfContactsInformation>,
        forceFetch: Boolean,
        includeMyself: Boolean,
        sendRequestListener: SimpleEventListener?
) {
    // Example: forceFetch false and last fetch 20 minutes ago gives a fetch; last fetch 5 minutes
    // ago with the update flag unset serves the cache.
    if (forceFetch || haveToUpdateContactsData(context)) {
        // A request started less than 3 s ago is still running: wait for its result
        if (requestToContactsRunning && (Date().time - requestToContactsStarted) < 3000) {
            // The caller's listener is held until the running request succeeds. If that request
            // started 3 s or more ago, the check fails and a second request is sent.
            requestsToContacts.add(simpleResultListener)
            return
        }

        requestToContactsRunning = true
        requestToContactsStarted = Date().time
        // Fires only for a request that goes out, so not for queued callers and not for cache
        // hits.
        sendRequestListener?.onEvent(0)

        // The request body is built with a null cursor and false, so each fetch asks for the whole
        // list and storeContacts then replaces all stored rows with it.
        val contacts = RetrofitConnectors
                .getMContactsConnector(context)
                .getContacts(
                        RfPostDeviceObjectData(
                                context,
                                ContactsRequest(
                                        null,
                                        false,
                                        includeMyself
                                )
                        )
                )

        // On error only the running flag is cleared. The pending listeners are not called.
        contacts.enqueue(object :
                MyCallback<RfServerAnswer<RfContactsInformation>>(
                        context,
                        SimpleOnErrorListener { requestToContactsRunning = false }
                ) {
            override fun onSuccess(t: RfServerAnswer<RfContactsInformation>?) {
                // Storing happens before any listener is called, so a listener that reads the
                // cache already sees the new rows and the new fetch timestamp.
                storeContacts(context, t!!.data)
                // Clears the flag that haveToUpdateContactsData also reads. Together with the
                // timestamp written in storeContacts, this keeps the cache path in use for the
                // next 15 minutes.
                context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("HAVE_TO_UPDATE_ALL_CONTACTS_DATA", false)
                        .commit()
                simpleResultListener.onResult(t.data)
                // Callers queued during the request get the same data object as the caller that
                // started it.
                requestsToContacts.forEach { it.onResult(t.data) }
                requestToContactsRunning = false
                // Replaces the list instead of clearing it, so later callers start with an empty
                // queue.
                requestsToContacts = mutableListOf()
            }
        })
        return
    }

    // Cache hit: the result comes from the box on the calling thread.
    simpleResultListener.onResult(getCachedContacts(context))
}

/**
 * Reads a separate flag key from the one used by haveToUpdateContactsData. Missing means false.
 */
fun haveToUpdateLocalContactsData(context: Context): Boolean =
        context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("HAVE_TO_UPDATE_LOCAL_CONTACTS_DATA", false)

/**
 * Returns true when the stored fetch time is more than 15 minutes old, or when
 * HAVE_TO_UPDATE_ALL_CONTACTS_DATA is set. A missing timestamp reads as 0, so an app that has
 * never fetched always gets true.
 */
fun haveToUpdateContactsData(context: Context): Boolean {
    val sp = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

    val forceFetch = Date().time - sp.getLong(
            LAST_CONTACTS_FETCH_TIMESTAMP,
            0
    ) > TimeUnit.MINUTES.toMillis(15)

    // The flag is read only when the time check has not already decided the result. Reading it
    // first would not change the returned value.
    val hasGlobalForceFetch = if (!forceFetch) {
        sp.getBoolean("HAVE_TO_UPDATE_ALL_CONTACTS_DATA", false)
    } else false

    return forceFetch || hasGlobalForceFetch
}

/**
 * Rebuilds the server-side RfContactsInformation from the boxes: one entry per stored contact,
 * with its zone states attached and the stored cursor included. The list is ordered newest contact
 * state first.
 */
fun getCachedContacts(
        context: Context
): RfContactsInformation {
    val boxList = contactBox.all
    val rfInfo = RfContactsInformation()
    // Null when no fetch has been stored yet.
    rfInfo.cursor = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("CONTACTS_CURSOR", null)

    val rfContacts = mutableListOf<RfContactInformation>()
    for (contact in boxList) {
        val entry = RfContactInformation()
        entry.user = RfUser()
        entry.user.pictureUrl = contact.userPictureUrl
        entry.user.name = contact.userName
        entry.user.id = contact.userId
        // Enum valueOf throws for an unknown name. storeContacts always writes a constant's name,
        // falling back to NO_DEVICE_REGISTERED when the value is null.
        entry.locationSettings = LocationSettingsResult.valueOf(contact.locationSettings)
        entry.lastKnownLocation = contact.lastKnowLocation
        entry.contact = RfContact(
                contact.contactId,
                contact.contactTimestamp,
                contact.contactStateTimestamp,
                contact.contactName,
                contact.muted
        )
        entry.isFitToBilling = contact.fitToBilling

        // Zone rows are linked to contacts by contactId, not by an ObjectBox relation, so each
        // contact costs one extra query.
        val zoneAndStates = contactZoneAndStateBox.query()
                .equal(MContactZoneAndState_.contactId, contact.contactId)
                .build()
                .find()

        val rfZoneAndStates = mutableListOf<RfZoneDetailsAndUserState>()
        for (zoneAndState in zoneAndStates) {
            val zone = Zone(
                    zoneAndState.id,
                    zoneAndState.name,
                    zoneAndState.description,
                    zoneAndState.pictureUrl,
                    zoneAndState.zoneType,
                    zoneAndState.zoneCategory,
                    zoneAndState.centerLat,
                    zoneAndState.centerLng,
                    zoneAndState.radius,
                    zoneAndState.polygon,
                    zoneAndState.timestamp
            )

            val state = RfPermission(
                    zoneAndState.state,
                    zoneAndState.stateTimestamp,
                    zoneAndState.visibility
            )

            rfZoneAndStates.add(RfZoneDetailsAndUserState(
                    zone, state, zoneAndState.fitToBilling
            ))
        }
        entry.zoneAndStates = rfZoneAndStates

        rfContacts.add(entry)
    }
    // Sorted descending by stateTimestamp, e.g. contacts with 300, 100 and 200 come out as 300,
    // 200, 100.
    rfInfo.list = rfContacts.sortedWith(compareByDescending { it.contact.stateTimestamp })
    return rfInfo
}

/**
 * True when at least one contact row is stored, whatever its age.
 */
fun hasContacts() = contactBox.count() > 0

/**
 * Replaces the whole contact cache with the given list and records its cursor and the fetch time.
 * Rows from earlier fetches do not survive.
 */
private fun storeContacts(context: Context, rfContactsInformation: RfContactsInformation) {
    // Both boxes are emptied, so contacts and zone states missing from the new list are dropped
    // rather than kept stale.
    contactBox.removeAll()
    contactZoneAndStateBox.removeAll()

    for (rfContact in rfContactsInformation.list) {
        val contact = MContact(
                rfContact.contact.id,
                rfContact.contact.stateTimestamp,
                rfContact.contact.timestamp,
                rfContact.contact.name,
                rfContact.lastKnownLocation,
                (rfContact.locationSettings
                        ?: LocationSettingsResult.NO_DEVICE_REGISTERED).name,
                rfContact.user.pictureUrl,
                rfContact.user.name,
                rfContact.user.id,
                rfContact.contact.isMuted,
                rfContact.isFitToBilling
        )
        // Each contact is put on its own, followed by its zone rows.
        contactBox.put(contact)

        for (zoneAndState in rfContact.zoneAndStates) {
            // An id of 0 makes ObjectBox assign a new id on put, so every zone row is inserted
            // fresh.
            contactZoneAndStateBox.put(MContactZoneAndState(
                    0,
                    rfContact.contact.id,
                    zoneAndState.zone.id,
                    zoneAndState.zone.name,
                    zoneAndState.zone.description,
                    zoneAndState.zone.pictureUrl,
                    zoneAndState.zone.type.name,
                    zoneAndState.zone.category.name,
                    zoneAndState.zone.centerLat,
                    zoneAndState.zone.centerLng,
                    zoneAndState.zone.radius,
                    zoneAndState.zone.polygonAsString,
                    zoneAndState.userPermission.timestamp,
                    zoneAndState.userPermission.visibility.name,
                    zoneAndState.userPermission.state.name,
                    zoneAndState.userPermission.stateTimestamp,
                    zoneAndState.isFitToBilling
            ))
        }
    }

    // commit writes synchronously, so the timestamp is on disk before the success callback
    // notifies any listener.
    context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            .putString("CONTACTS_CURSOR", rfContactsInformation.cursor)
            .putLong(LAST_CONTACTS_FETCH_TIMESTAMP, Date().time)
            .commit()
}

/**
 * Gives the caller only non-null users. A cached user is delivered at once; otherwise the user
 * arrives later, once a network fetch succeeds.
 */
fun getPublicUserAsync(
        context: Context,
        id: Long,
        simpleResultListenerNow: SimpleResultListener<MPublicUser>
) = getPublicUser(
        context,
        id,
        SimpleResultListener<MPublicUser> { if (it != null) simpleResultListenerNow.onResult(it) },
        SimpleResultListener<MPublicUser> { if (it != null) simpleResultListenerNow.onResult(it) }
)

// Listeners waiting for a running public user request, by user id
var publicUserRequests = mutableMapOf<Long, MutableList<SimpleResultListener<MPublicUser>>?>()
/**
 * simpleResultListenerNow is always called right away, with the stored user or null.
 * simpleResultListenerCallback is called only after a successful fetch, and only when no stored
 * user was found. Requests for the same id share one network call through publicUserRequests.
 */
fun getPublicUser(
        context: Context,
        id: Long,
        simpleResultListenerNow: SimpleResultListener<MPublicUser>,
        simpleResultListenerCallback: SimpleResultListener<MPublicUser>
) {
    val publicUserBox = ObjectBox.boxStore.boxFor(MPublicUser::class.java)
    var mPublicUser = publicUserBox
            .query()
            .equal(MPublicUser_.id, id)
            .build()
            .findFirst()

    // Cache hit: the callback listener is never called in this case.
    if (mPublicUser != null) {
        val publicUser = mPublicUser!!
        simpleResultListenerNow.onResult(publicUser)
        return
    }

    simpleResultListenerNow.onResult(null)

    // The first caller for an id creates the waiting list and sends the request. Later callers
    // only join the list and return.
    if (publicUserRequests[id] == null) {
        publicUserRequests[id] = mutableListOf()
        publicUserRequests[id]?.add(simpleResultListenerCallback)
    } else {
        publicUserRequests[id]?.add(simpleResultListenerCallback)
        return
    }

    // The error listener sets the entry to null. This drops the waiting listeners and lets the
    // next call for this id send a new request.
    RetrofitConnectors
            .getMContactsConnector(context)
            .getPublicUser(
                    RfPostDeviceObjectData(
                            context,
                            id
                    )
            )
            .enqueue(object : MyCallback<RfServerAnswer<RfUser>>(
                    context,
                    SimpleOnErrorListener { publicUserRequests[id] = null }
            ) {
                // The fetched user is put into the box before the listeners are notified, so later
                // lookups hit the cache.
                override fun onSuccess(t: RfServerAnswer<RfUser>?) {
                    mPublicUser = MPublicUser(
                            t!!.data.id,
                            t.data.pictureUrl,
                            t.data.name
                    )

                    publicUserBox.put(mPublicUser)
                    val publicUser = mPublicUser!!
                    publicUserRequests[id]!!.forEach { listener -> listener.onResult(publicUser) }
                    // Clearing the entry lets a later call for the same id (for example after
                    // cleanPublicUsers) start a new request.
                    publicUserRequests[id] = null
                }
            })
}

/**
 * Empties the public user cache, so every following getPublicUser goes to the network.
 */
fun cleanPublicUsers() {
    val publicUserBox = ObjectBox.boxStore.boxFor(MPublicUser::class.java)
    publicUserBox.removeAll()
}

/**
 * Looks the contact up by its ObjectBox id and copies over its name, timestamps and muted state.
 * Nothing is written when zero or several rows match.
 */
fun updateContact(contact: RfContact) {
    val contactsPseudo = contactBox

    val contacts = contactsPseudo.query()
            .equal(MContact_.__ID_PROPERTY, contact.id)
            .build()
            .find()

    if (contacts.size == 1) {
        val con = contacts[0]
        con.contactName = contact.name
        con.contactStateTimestamp = contact.stateTimestamp
        con.contactTimestamp = contact.timestamp
        con.muted = contact.isMuted
        contactsPseudo.put(con)
    }
}

/**
 * Copies the contact fields onto every stored permission of the user, or sets them all to null
 * when contact is null. All changes are saved with a single put.
 */
fun updateContactForAllPermissionsByUser(userId: Long, contact: RfContact?) {
    val permissions = permissionBox.query()
            .equal(MPermission_.userId, userId)
            .build()
            .find()

    permissions.forEach {
        if (contact != null) {
            it.contactId = contact.id
            it.contactName = contact.name
            it.contactStateTimestamp = contact.stateTimestamp
            it.contactTimeStamp = contact.timestamp
        } else {
            it.contactId = null
            it.contactName = null
            it.contactStateTimestamp = null
            it.contactTimeStamp = null
        }
    }

    permissionBox.put(permissions)
}

/**
 * Groups the stored permissions by userId into one Contact per other user, skipping the current
 * user. The result is passed to the listener synchronously.
 */
fun getCachedMembers(context: Context, simpleResultListener: SimpleResultListener<List<Contact>>) {
    val currentUserId = UserManager.getInstance().getCurrentUserId(context)
    val mPermissions = permissionBox.all.toList()

    val contactsMap: MutableMap<Long, Contact> = mutableMapOf()
    for (mPermission in mPermissions) {
        if (mPermission.userId == currentUserId) continue

        // Each permission adds one zone state to its user's Contact. The Contact keeps as its main
        // permission the one with the highest stateTimestamp.
        val contact = contactsMap[mPermission.userId]
        if (contact == null) {
            contactsMap[mPermission.userId] = Contact(
                    mPermission,
                    mutableListOf(
                            ZoneAndState.fromZoneAndPermission(
                                    getMZoneFromBox(mPermission.zoneId),
                                    mPermission
                            )
                    )
            )
        } else {
            // Example: permissions for user 7 with stateTimestamp 100, then 250, give permission
            // 250 and two zone states.
            if (contact.permission.stateTimestamp < mPermission.stateTimestamp) {
                contact.permission = mPermission
            }

            contact
                    .zoneAndStates.add(
                            ZoneAndState.fromZoneAndPermission(
                                    getMZoneFromBox(mPermission.zoneId),
                                    mPermission
                            )
                    )
        }
    }

    simpleResultListener.onResult(
            sortByLastUpdated(contactsMap.values.toList())
    )
}

/**
 * Returns a new list ordered by permission.stateTimestamp, newest first. The input list is left
 * unchanged.
 */
fun sortByLastUpdated(input: List<Contact>): List<Contact> {
    return input.sortedWith(compareByDescending {
        it.permission.stateTimestamp
    })
}
