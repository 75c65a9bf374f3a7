/*
 * A mutable latitude and longitude pair that defaults to 0.0, 0.0 and can be copied from a Maps
 * LatLng.
 */
package com.briralix.models

import com.google.android.gms.maps.model.LatLng

data class MLatLng(var latitude: Double = 0.0, var longitude: Double = 0.0) {
    companion object {
        @JvmStatic
        fun fromLatLng(latLng: LatLng): MLatLng = MLatLng(latLng.latitude, latLng.longitude)
    }
}
