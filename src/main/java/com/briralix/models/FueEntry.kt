/*
 * Groups two Int resource values with an Int image height.
 */
package com.briralix.models

data class FueEntry(
    var imageRes: Int,
    var textRes: Int,
    var imageHeight: Int
)
