package com.briralix.managers

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.models.ZoneType
import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.models.MLog
import com.briralix.objectbox.models.MMinZone
import com.briralix.objectbox.providers.clearLastKnownLocationInZone
import com.briralix.objectbox.providers.getAllMinZonesFromBox
import com.briralix.objectbox.providers.getLastKnownLocation
import com.briralix.objectbox.providers.getLastKnownLocationInZone
import com.briralix.objectbox.providers.processZonesToCheck
import com.briralix.objectbox.providers.putLastKnownLocationInZone
import com.briralix.objectbox.providers.storeLocation
import com.briralix.objectbox.providers.storeLog
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPermission.StateType
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.services.ForegroundLocationFixService
import com.briralix.utils.getBatteryLevel
import com.briralix.utils.getDistanceBetweenLatLngs
import com.briralix.utils.isMyServiceRunning
import com.briralix.utils.isNetworkProviderOn
import com.briralix.utils.isPolygonIntersectCircle
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.json.JSONArray

fun processLocation(context: Context, mLocation: MLocation?, skipFix: Boolean = false): Boolean {
    if (mLocation != null) {
        val processedAndValid = haveToBeProcessed(context, mLocation)
        if (processedAndValid) {
            // The battery level is attached before storing, so it is saved with the fix.
            mLocation.battery = getBatteryLevel(context)
            storeLocation(context, mLocation)
            resetFastSpeedRetriesCounter(context)
            // With skipFix the fix is stored but no zone check is made.
            if (!skipFix)
                preCheckLocationInZones(context, mLocation)
        }
        return processedAndValid
    }
    // A null location is never processed.
    return false
}

/**
 * We have last known location. Now we should check it with all zones and send it to the back-end so then we could
 * ignore it
 */
private fun preCheckLocationInZones(context: Context, location: MLocation? = getLastKnownLocation()) {

    // fast check location is not null and foreground service is not running already
    if (location == null || isMyServiceRunning(context, ForegroundLocationFixService::class.java)) {
        logToConsole(context, "Location is either null or service is already running!")
        return
    }

    // calculate if we have to send updates to the back-end
    val listOfLocationToBeUpdated: List<ZoneCheckInState> = getListOfZonesToBeUpdated(location)

    // Without network the service is not started.
    if (listOfLocationToBeUpdated.isNotEmpty() && isNetworkProviderOn(context)) {

        // and finish this check with a backend if we should send updates
        val intent = Intent(context, ForegroundLocationFixService::class.java)
        // The service receives the zone states as a JSON array under this key.
        intent.putExtra("LIST_OF_LOCATIONS", Gson().toJson(listOfLocationToBeUpdated))

        // save statistics
        logTriggeringForegroundService(listOfLocationToBeUpdated.size)

        // From API 26 a service started from the background needs startForegroundService, and it
        // must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }
}

fun finalizeCheckLocationInZones(context: Context, mLocation: MLocation, listOfLocations: JSONArray?, simpleOnCompleteListener: SimpleOnCompleteListener?) {

    if (isCheckingRequestRunning(context)) {
        // schedule for the next try
        Handler().postDelayed({
            try {
                finalizeCheckLocationInZones(context, mLocation, listOfLocations, simpleOnCompleteListener)
            } catch (e: Exception) {
                e.printStackTrace()
                context.logException(e)
            }
        }, 3000)
        return
    }

    // Zones are recomputed on each attempt, since the request that was running may have changed
    // their stored states.
    val listOfLocationToBeUpdated: List<ZoneCheckInState> = getListOfZonesToBeUpdated(mLocation)

    // process info if we have to send some updates to the back-end
    if (listOfLocationToBeUpdated.isNotEmpty()) {
        logToConsole(context, "we have to send some updates to the server: ${listOfLocationToBeUpdated.size}")
        val bundle: Bundle? = Bundle()
        Firebase.analytics.logEvent("left_or_entered_zone", bundle)

        updateCheckInCheckOutState(context, listOfLocationToBeUpdated, listOfLocations, simpleOnCompleteListener)
    } else {
        logToConsole(context, "looks like this location should be skipped")
        // The listener is still completed when nothing needs sending.
        simpleOnCompleteListener?.onComplete()
    }
}

/**
 * So we have a list of locations we left or entered. Now we should update states for those
 * zones with the back-end
 */
private fun updateCheckInCheckOutState(context: Context, listOfZonesToBeUpdated: List<ZoneCheckInState>, listOfLocation: JSONArray?, simpleOnCompleteListener: SimpleOnCompleteListener?) {

    // Set before the request and cleared in both callbacks.
    logRequestRunning(context, true)

    listOfZonesToBeUpdated.forEach { state ->

        if (listOfLocation != null) {
            for (i in 0 until listOfLocation.length()) {
                val obj = listOfLocation.getJSONObject(i)
                // Only an entry with the same zone and direction lends its timestamp; other states
                // keep the fix time.
                if (state.zoneId == obj.getLong("zoneId") && state.inZone == obj.getBoolean("inZone")) {
                    logToConsole(context, "override timestamp ${state.timestamp} with original ${obj.getLong("timestamp")}")
                    var timestamp = obj.getLong("timestamp")
                    // Timestamps more than a day old are replaced by the current time; future ones
                    // pass unchanged.
                    if (Date().time - timestamp > TimeUnit.DAYS.toMillis(1)) {
                        logToConsole(context, "something went wrong with the date. timestamp: $timestamp")
                        timestamp = Date().time
                    }
                    state.timestamp = timestamp
                }
            }

        } else {
            // Same one-day limit when no original timestamps were passed.
            if (Date().time - state.timestamp > TimeUnit.DAYS.toMillis(1)) {
                logToConsole(context, "something went wrong with the date. timestamp: ${state.timestamp}")
                state.timestamp = Date().time
            }
        }
    }


    RetrofitConnectors.getMZonesConnector(context).checkInOut(RfPostDeviceObjectData(context, listOfZonesToBeUpdated))
            .enqueue(object : MyCallback<RfServerAnswer<List<RfZoneDetails>>>(context) {
                override fun onSuccess(t: RfServerAnswer<List<RfZoneDetails>>) {
                    processZonesToCheck(context, t.data)
                    setFlagsToUpdateAllData(context)
                    context.sendBroadcast(Intent("city.russ.MAIN_DATA_SHOULD_BE_UPDATED"))
                    simpleOnCompleteListener?.onComplete()
                    logRequestRunning(context, false)
                }

                override fun onInternetError(t: Throwable) {
                    simpleOnCompleteListener?.onComplete()
                    logRequestRunning(context, false)
                }
            })
}

fun logTriggeringForegroundService(sizeOfZones: Int) {
    // The zone count is stored as the log text.
    val mLog = MLog(0, Date().time, MLog.TYPE.START_FIX.name, "" + sizeOfZones)
    storeLog(mLog)
}

/**
 * Checks all our zones and finds which one we have entered or left. On complete it will
 * return list of zones IDs
 */
fun getListOfZonesToBeUpdated(mLocation: MLocation): List<ZoneCheckInState> {
    val listOfZonesToBeUpdated = ArrayList<ZoneCheckInState>()
    getAllMinZonesFromBox().forEach { mZone ->
        if (mZone.fitToBilling) {
            // valueOf throws IllegalArgumentException for a stored name the enum lacks.
            val state = RfPermission.StateType.valueOf(mZone.myPermissionState)
            val isLocationInZone = isLocationInZone(mZone, mLocation)

            // UNKNOWN zones are reported only on entering; being outside one is never sent.
            val shouldUpdate = state == RfPermission.StateType.UNKNOWN && isLocationInZone // we have entered a new zone
                    || state == RfPermission.StateType.IN && !isLocationInZone  // we have left the zone
                    || state == RfPermission.StateType.OUT && isLocationInZone // we have entered the zone

            if (shouldUpdate)
                listOfZonesToBeUpdated.add(ZoneCheckInState(mZone.id, mZone.myPermissionId, isLocationInZone, mLocation.timestamp)) //  we need this to update MZone in the box
        }
    }
    return listOfZonesToBeUpdated
}

/**
 * Check if location is enclosed in the zones and permissions. We should consider
 * location accuracy. We will update location in the zone if we confirm its presence
 */
fun isLocationInZone(zone: MMinZone, mLocation: MLocation): Boolean {
    return if (ZoneType.valueOf(zone.getZoneType()) == ZoneType.RADIUS) {
        isLocationInRadiusZone(StateType.valueOf(zone.myPermissionState), zone, mLocation)
    } else if (ZoneType.valueOf(zone.getZoneType()) == ZoneType.POLYGON) {
        isLocationInPolygonZone(StateType.valueOf(zone.myPermissionState), zone, mLocation)
    } else false
}

fun isLocationInPolygonZone(state: StateType, zone: MMinZone, mLocation: MLocation): Boolean {
    var isInside = PolyUtil.containsLocation(
            mLocation.toLatLng(),
            zone.getPolygonAsList(),
            true)

    if (isInside) {
        val lastKnownLocationInZone = getLastKnownLocationInZone(zone.id)
        // so we can evaluate if we have to store current location as the location closest to the center of the zone
        if (lastKnownLocationInZone == null || lastKnownLocationInZone.accuracy > mLocation.accuracy) {
            putLastKnownLocationInZone(zone.id, mLocation)
        }
    }

    // if polygon and circle intersects
    if (!isInside && state == StateType.IN) {
        isInside = isPolygonIntersectCircle(zone.getPolygonAsList(), mLocation.toLatLng(), mLocation.accuracy)
    }
    return isInside
}


private fun isLocationInRadiusZone(state: StateType, mZone: MMinZone, location: MLocation): Boolean {
    val distanceBetweenLatLngs = getDistanceBetweenLatLngs(location.toLatLng(), mZone.center)

    var isInside: Boolean
    // because in one case we should be sure that we are inside, and in other case we should be sure that we are outside
    if (state == StateType.IN)
        // An IN zone stays inside while the accuracy circle reaches into the radius; any other
        // state needs the whole circle inside. Example radius 100 m, distance 120 m, accuracy 30
        // m: IN gives 90 < 100 and stays in, OUT gives 150 and stays out.
        isInside = distanceBetweenLatLngs - location.accuracy < mZone.radius.toDouble()
    else
        isInside = distanceBetweenLatLngs + location.accuracy < mZone.radius.toDouble()

    // Every inside fix overwrites the stored location, unlike the polygon check.
    if (isInside) { // save position as the location in zone (closest to the center)
        putLastKnownLocationInZone(mZone.id, location)
    } else // as we left the zone, remove location in zone
        clearLastKnownLocationInZone(mZone.id)

    return isInside
}

fun minDistanceToTheNextZoneEdge(mLocation: MLocation): Int? {
    // Stays null when there are no zones.
    var min: Int? = null
    getAllMinZonesFromBox().forEach { mZone ->
        val distance = getDistanceBetweenLatLngs(mLocation.toLatLng(), mZone.center) - mZone.radius
        if (min == null || min!! > distance) {
            min = distance.toInt()
        }
    }
    return min
}

/**
 * Here we will check:
 * 1. If we have logged user
 * 2. If location we got is really newer then the one we have saved
 * 3. If we are jumping too fast comparing to the previous location
 */
fun haveToBeProcessed(context: Context, mLocation: MLocation): Boolean {
    val lastLocation = getLastKnownLocation()
    // A user id of 0 means nobody is logged in, and then no location is processed.
    var processLocation = UserManager.getInstance().getCurrentUserId(context) != 0L

    if (processLocation && lastLocation != null) {
        val timeDiff = abs(mLocation.timestamp - lastLocation.timestamp)
        // a fix older than the saved one by more than 10 seconds is not newer and is skipped
        if (lastLocation.timestamp - mLocation.timestamp > 10000)
            return false
        val distanceBetweenLatLngs = getDistanceBetweenLatLngs(mLocation.toLatLng(), lastLocation.toLatLng())
        // A gap of exactly 10000 ms still counts as too close in time.
        processLocation = processLocation && timeDiff > 10000  // 10 seconds

        // too close in time to the saved one: decided by accuracy only
        if (!processLocation)
            // Within 10 seconds the new fix is accepted only when its accuracy value is smaller
            // than the saved one's, and the speed check is skipped.
            return mLocation.accuracy < lastLocation.accuracy

        // Speed is checked only for gaps under 60 minutes; longer gaps are accepted for a
        // logged-in user.
        if (timeDiff < TimeUnit.MINUTES.toMillis(60)) {
            // Example: 3000 m in 60000 ms is 3 km / (1/60 h) = 180 km/h, which is over 150 and so
            // rejected.
            val speed = distanceBetweenLatLngs / 1000.0 / (timeDiff / (1000.0 * 60.0 * 60.0)) // we are seeking for speed in km per hour
            // The counter grows on every speed check, slow or fast, and is reset only in
            // processLocation once a fix is accepted.
            val retries = increaseCountFastSpeedRetries(context)
            // retries holds the count from before this call, so with a fresh counter the first
            // four fast fixes (0 to 3) are dropped and the fifth is accepted.
            if (speed > 150 && retries < 4) { //we assume that there is something not right
                processLocation = false
                logToConsole(context, "location movement was to fast: $speed kmH, retries: $retries")
            } else
                logToConsole(context, "location movement was ok: $speed kmH")
        }
    }
    return processLocation
}

fun isCheckingRequestRunning(context: Context): Boolean {
    val prefs = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
    val requestRunning = prefs.getBoolean("CHECKING_REQUEST_RUNNING", false)
    val requestTime = prefs.getLong("CHECKING_REQUEST_RUNNING_TIME", 0)
    // A flag older than 60 seconds is ignored, so a request that never reported back cannot block
    // checking for good.
    return requestRunning && Date().time - requestTime < TimeUnit.SECONDS.toMillis(60)
}

/**
 * Returns the count from before the increment; commit writes synchronously so the next read sees
 * the new value.
 */
fun increaseCountFastSpeedRetries(context: Context): Int {
    val prefs = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
    val i = prefs.getInt("FAILED_CHECK_SPEED_COUNT", 0)
    val edit = prefs.edit()
    edit.putInt("FAILED_CHECK_SPEED_COUNT", i + 1)
    edit.commit()
    return i
}

fun resetFastSpeedRetriesCounter(context: Context) {
    val prefs = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
    val edit = prefs.edit()
    edit.putInt("FAILED_CHECK_SPEED_COUNT", 0)
    edit.commit()
}

fun logRequestRunning(context: Context, running: Boolean) {
    val prefs = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
    val edit = prefs.edit()
    edit.putBoolean("CHECKING_REQUEST_RUNNING", running)
    edit.putLong("CHECKING_REQUEST_RUNNING_TIME", Date().time)
    edit.commit()
}
