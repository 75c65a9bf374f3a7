package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * The best location seen inside a zone, keyed by the zone id.
 */
@Entity
data class MLastKnowLocationInZone(
    @Id(assignable = true) var id: Long = 0,
    var timestamp: Long = 0,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var accuracy: Float = 0f
)
