/*
 * Holds the zone and page cursor for getHistory; a null cursor requests the first page.
 */
package com.briralix.ui.history.components

data class HistoryRequest(
    var zoneId: Long?,
    var cursor: String?
)
