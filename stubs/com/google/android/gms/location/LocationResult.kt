// Stand-in for fused location's LocationResult (com.google.android.gms:play-services-location): the locations of one
// update; travels in an Intent extra when updates go to a PendingIntent.
package com.google.android.gms.location

import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.os.Parcelable

class LocationResult private constructor(val locations: List<Location>) : Parcelable {
    val lastLocation: Location?
        get() = locations.lastOrNull()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(locations)
    }

    companion object {
        internal const val EXTRA_LOCATION_RESULT = "com.google.android.gms.location.EXTRA_LOCATION_RESULT"

        @JvmStatic
        fun create(locations: List<Location>) = LocationResult(ArrayList(locations))

        @JvmStatic
        fun hasResult(intent: Intent?): Boolean = intent?.hasExtra(EXTRA_LOCATION_RESULT) == true

        @JvmStatic
        fun extractResult(intent: Intent?): LocationResult? =
            if (hasResult(intent)) intent!!.getParcelableExtra(EXTRA_LOCATION_RESULT) else null

        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationResult> {
            override fun createFromParcel(source: Parcel) = LocationResult(source.createTypedArrayList(Location.CREATOR) ?: emptyList())

            override fun newArray(size: Int) = arrayOfNulls<LocationResult>(size)
        }
    }
}
