package com.briralix.ui.history.components.tableview.model

/**
 * One user row; data is the user's name, null when the user is unknown.
 */
data class RowHeader(
    var id: String,
    var data: String?
)
