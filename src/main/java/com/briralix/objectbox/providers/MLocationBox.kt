/*
 * Keeps a capped history of recorded locations and one last-known location per zone, in two
 * ObjectBox boxes. storeLocation trims the history after each insert. The readers order the
 * history by timestamp to find the newest entry or the one just before a given location.
 */
package com.briralix.objectbox.providers

import android.content.Context
import com.briralix.objectbox.models.MLastKnowLocationInZone
import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.models.MLocation_
import com.briralix.utils.logToConsole
import com.google.gson.Gson
import io.objectbox.Box
import unnamed.ObjectBox

const val MAX_TEMP_ENTRIES = 3100

val mLocationBox: Box<MLocation> = ObjectBox.boxStore.boxFor(MLocation::class.java)

val mLastKnownLocationInBox: Box<MLastKnowLocationInZone> = ObjectBox.boxStore.boxFor(MLastKnowLocationInZone::class.java)

fun storeLocation(context: Context?, mLocation: MLocation) {
    mLocationBox.put(mLocation)

    // once over the limit, drop the 100 oldest entries
    if(mLocationBox.count() > MAX_TEMP_ENTRIES) {
        val mQuery = mLocationBox.query().order(MLocation_.timestamp).build()
        val find = mQuery.find(0, 100)
        mLocationBox.remove(find)
    }

    context.logToConsole("Stored a new location: ${Gson().toJson(mLocation)}")
}

fun getAllLocations(): List<MLocation> {
    return mLocationBox.all
}

fun getAllMaskedLocations(): List<MLocation> {
    // Sets lat and lng to zero on every object in the returned list; they are not put back into
    // the box here.
    return mLocationBox.all.map { it.lat = 0.0; it.lng = 0.0; it }
}

fun clearAllLocations() {
    mLocationBox.removeAll()
}

fun getLastKnownLocation(): MLocation? {
    val mQuery = mLocationBox.query().orderDesc(MLocation_.timestamp).build()
    return mQuery.findFirst()
}

fun getLocationBefore(mLocation: MLocation): MLocation? {
    val mQuery = mLocationBox.query().orderDesc(MLocation_.timestamp).build()
    // Only the 10 newest entries are searched, newest first, and the first one with a strictly
    // older timestamp is returned. With 50, 40 and 30 stored and a location at 40, the result is
    // 30; if none of those ten is older, the result is null.
    return mQuery.find(0, 10).firstOrNull { mL -> mL.timestamp < mLocation.timestamp }
}

fun getLastKnownLocationInZone(zoneId: Long): MLastKnowLocationInZone? {
    return mLastKnownLocationInBox[zoneId]
}

fun putLastKnownLocationInZone(zoneId: Long, mLocation: MLocation) {
    // The zone id becomes the entry id, which getLastKnownLocationInZone and
    // clearLastKnownLocationInZone use as the key.
    mLastKnownLocationInBox.put(MLastKnowLocationInZone(
        id = zoneId,
        timestamp = mLocation.timestamp,
        lat = mLocation.lat,
        lng = mLocation.lng,
        accuracy = mLocation.accuracy
    ))
}

fun clearLastKnownLocationInZone(zoneId: Long) {
    mLastKnownLocationInBox.remove(zoneId)
}
