/*
 * Holds a permission request's strings and type; provided starts false unless passed.
 */
package com.briralix.models

data class PermissionEntry(
    var imageRes: Int,
    var textRes: Int,
    var permission: Array<String>,
    val permissionType: Int,
    var enabled: Boolean,
    var provided: Boolean = false
)
