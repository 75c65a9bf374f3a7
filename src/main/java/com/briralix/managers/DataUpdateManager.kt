package com.briralix.managers

import android.content.Context
import android.content.Intent
import com.briralix.objectbox.models.MContact
import com.briralix.objectbox.models.MPermission
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import unnamed.ObjectBox

/**
 * Tells the open screens (OnMainDataUpdated receivers) that the stored zone data changed.
 */
fun notifyMainDataUpdate(context: Context) {
    context.sendBroadcast(Intent("city.russ.MAIN_DATA_UPDATED").setPackage(context.packageName))
}

@JvmName("notifyMainDataUpdateOf")
fun Context.notifyMainDataUpdate() = notifyMainDataUpdate(this)

/**
 * Marks the stored zones and contacts as stale, so their next read fetches them from the server.
 */
fun setFlagsToUpdateAllData(context: Context) {
    context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        .putBoolean("HAVE_TO_UPDATE_ALL_ZONES_DATA", true)
        .putBoolean("HAVE_TO_UPDATE_ALL_CONTACTS_DATA", true)
        .commit()
}

/**
 * Brings this device's location state (a LocationSettingsResult) up to date where it is shown:
 * the server, which hands it to the other members and contacts, and the user's own rows among
 * the stored zone members and contacts.
 */
fun updateDeviceInfo(context: Context) {
    val locationManager = MyLocationManager.getInstance(context.applicationContext)
    if (!locationManager.haveToShareLocation(context)) {
        updateOwnLocationSettings(context, LocationSettingsResult.NO_NEED)
    } else {
        locationManager.getLocationSettingsAndPreferences { updateOwnLocationSettings(context, it) }
    }
}

@JvmName("updateDeviceInfoOf")
fun Context.updateDeviceInfo() = updateDeviceInfo(this)

private fun updateOwnLocationSettings(context: Context, result: LocationSettingsResult) {
    val userId = UserManager.getInstance().getCurrentUserId(context)
    if (userId == 0L) return

    // Runs in the background: a failed send is not shown, the next change or self-check sends again.
    RetrofitConnectors.getMUsersConnector(context)
        .updateDeviceInfo(RfPostDeviceObjectData(context, mapOf("locationSettings" to result.name)))
        .enqueue(object : MyCallback<RfServerAnswer<String>>(context) {
            override fun onSuccess(t: RfServerAnswer<String>?) {}
            override fun onError(serverAnswer: RfServerAnswer<Any>) {}
            override fun onInternetError(t: Throwable) {}
        })

    val permissionBox = ObjectBox.boxStore.boxFor(MPermission::class.java)
    val permissions = permissionBox.all.filter { it.userId == userId && it.locationSettings != result.name }
    permissions.forEach { it.locationSettings = result.name }
    permissionBox.put(permissions)

    val contactBox = ObjectBox.boxStore.boxFor(MContact::class.java)
    val contacts = contactBox.all.filter { it.userId == userId && it.locationSettings != result.name }
    contacts.forEach { it.locationSettings = result.name }
    contactBox.put(contacts)

    if (permissions.isNotEmpty() || contacts.isNotEmpty()) notifyMainDataUpdate(context)
}
