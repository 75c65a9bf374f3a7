/*
 * Persists a zone permission record through ObjectBox, with its contact fields nullable.
 */
package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * internalId is the ObjectBox key, which the box assigns on put when it is zero; id is only a
 * stored column.
 */
@Entity
data class MPermission(
    @Id var internalId: Long,
    var id: Long,
    var zoneId: Long,
    var contactId: Long?,
    var permissionType: String,
    var visibilityType: String,
    var state: String,
    var stateTimestamp: Long,
    var valid: Boolean,
    var permissionTimestamp: Long,
    var userId: Long,
    var name: String,
    var pictureUrl: String,
    var notify: Boolean,
    var notifyMyself: Boolean,
    var propertyType: String,
    var locationSettings: String,
    var contactName: String?,
    var contactTimeStamp: Long?,
    var contactStateTimestamp: Long?,
    var contactMuted: Boolean?,
    var zoneUpdateTimestamp: String?
)
