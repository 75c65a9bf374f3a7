package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * One zone of a cached contact with the contact's state there; id is the zone id, internalId the row id.
 */
@Entity
data class MContactZoneAndState(
    @Id var internalId: Long = 0,
    var contactId: Long = 0,
    var id: Long = 0,
    var name: String = "",
    var description: String = "",
    var pictureUrl: String = "",
    var zoneType: String = "",
    var zoneCategory: String = "",
    var centerLat: Double = 0.0,
    var centerLng: Double = 0.0,
    var radius: Double = 0.0,
    var polygon: String = "",
    var timestamp: Long = 0,
    var visibility: String = "",
    var state: String = "",
    var stateTimestamp: Long = 0,
    var fitToBilling: Boolean = false
)
