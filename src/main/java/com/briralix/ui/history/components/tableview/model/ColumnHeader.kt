package com.briralix.ui.history.components.tableview.model

/**
 * A day column (data is the day of month) or the sum column (dayOfWeek 0).
 */
data class ColumnHeader(
    var id: String,
    var data: String,
    var dayOfWeek: Int
)
