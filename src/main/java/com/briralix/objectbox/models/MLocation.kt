package com.briralix.objectbox.models

import com.google.android.gms.maps.model.LatLng
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A location fix. source tells where it came from; battery is the level when it was processed.
 */
@Entity
data class MLocation(
    @Id var id: Long = 0,
    var timestamp: Long = 0,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var accuracy: Float = 0f,
    var source: Int = 0,
    var battery: Float = 0f
) {
    // Callers pass latitude/longitude by these names, and six arguments without battery
    constructor(id: Long, timestamp: Long, latitude: Double, longitude: Double, accuracy: Float, source: Int) :
            this(id, timestamp, latitude, longitude, accuracy, source, 0f)

    fun toLatLng(): LatLng = LatLng(lat, lng)
}
