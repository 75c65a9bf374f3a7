/*
 * Request body for one report portion, carrying the paging cursor.
 */
package com.briralix.services

data class ReportPortionRequest(
    var zoneId: Long,
    var startTimestamp: Long,
    var endTimestamp: Long,
    var cursor: String?
)
