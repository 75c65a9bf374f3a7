package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A zone with its details as last fetched, keyed by the server zone id. Open because ZoneAndState extends it.
 */
@Entity
open class MZone(
    @Id(assignable = true) var id: Long = 0,
    var name: String = "",
    var description: String = "",
    var pictureUrl: String = "",
    var zoneType: String = "",
    var zoneCategory: String? = null,
    var centerLat: Double = 0.0,
    var centerLng: Double = 0.0,
    var radius: Double = 0.0,
    var polygon: String = "",
    var timestamp: Long = 0,
    var lastUpdate: Long = 0,
    var unreadMessages: Int = 0,
    var totalPermissions: Int = 0,
    var totalIn: Int = 0,
    var mCursor: String? = null,
    var sort: String? = null,
    var fitToBilling: Boolean = false,
    var billingProblemCode: String? = null,
    var billingProblemActualValue: Int? = null,
    var billingProblemPossibleValue: Int? = null,
    var billingProblemHighestPlan: String? = null
)
