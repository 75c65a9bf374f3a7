/*
 * A data class with one field, the cursor string of a zones request.
 */
package com.briralix.ui.main.components

data class ZonesRequest(
    var cursor: String
)
