package com.briralix.ui.history.components.tableview.model

/**
 * One user's time in the zone on one day, in milliseconds; null when nothing is stored. dayOfWeek
 * is a Calendar value, or 0 in the sum column.
 */
data class Cell(
    var id: String,
    var data: Long?,
    var dayOfWeek: Int,
    var content: Long?
)
