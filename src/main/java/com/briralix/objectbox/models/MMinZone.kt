package com.briralix.objectbox.models

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * The few zone fields the location check needs, keyed by the server zone id. polygon is a JSON array of LatLng.
 */
@Entity
data class MMinZone(
    @Id(assignable = true) var id: Long = 0,
    var name: String = "",
    var description: String = "",
    var pictureUrl: String = "",
    // A plain field, because callers read both zoneType and getZoneType()
    @JvmField var zoneType: String = "",
    var zoneCategory: String = "",
    var centerLat: Double = 0.0,
    var centerLng: Double = 0.0,
    var radius: Double = 0.0,
    var polygon: String = "",
    var timestamp: Long = 0,
    var myPermissionId: Long = 0,
    var myPermissionVisibility: String = "",
    var myPermissionState: String = "",
    var fitToBilling: Boolean = false
) {
    val center: LatLng
        get() = LatLng(centerLat, centerLng)

    fun getZoneType(): String = zoneType

    fun getPolygonAsList(): List<LatLng> =
        Gson().fromJson(polygon, object : TypeToken<List<LatLng>>() {}.type) ?: emptyList()
}
