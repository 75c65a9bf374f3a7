/*
 * Mutable data class bundling a type string, permission id and user ids.
 */
package com.briralix.ui.zoneSettings

data class GenerateInvites(
    var type: String,
    var permissionId: Long,
    var userIds: List<Long>
)
