/*
 * Holds a zone id plus a start and end timestamp, each nullable.
 */
package com.briralix.ui.history.components

data class ReportRequest(
    var zoneId: Long?,
    var startTimestamp: Long?,
    var endTimestamp: Long?
)
