package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * Time a user spent in a zone during the day starting at dayStartTimestamp, in milliseconds.
 */
@Entity
data class MUserMinutesInDay(
    @Id var id: Long = 0,
    var dayStartTimestamp: Long = 0,
    var userId: Long = 0,
    var zoneId: Long = 0,
    var timeInMillis: Long = 0
)
