/*
 * Mutable record of a zone and permission id, their in-zone flag and a timestamp.
 */
package com.briralix.managers

data class ZoneCheckInState(
    var zoneId: Long,
    var permissionId: Long,
    var inZone: Boolean,
    var timestamp: Long
)
