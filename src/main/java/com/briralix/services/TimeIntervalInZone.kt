/*
 * Request body for counting a zone's events over a time range.
 */
package com.briralix.services

data class TimeIntervalInZone(
    var startTimestamp: Long,
    var endTimestamp: Long,
    var zoneId: Long
)
