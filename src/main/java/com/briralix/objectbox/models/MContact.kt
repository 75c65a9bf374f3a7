package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A cached contact, keyed by the server contact id. locationSettings holds a LocationSettingsResult name.
 */
@Entity
data class MContact(
    @Id(assignable = true) var contactId: Long = 0,
    var contactStateTimestamp: Long = 0,
    var contactTimestamp: Long = 0,
    var contactName: String? = null,
    var lastKnowLocation: Long? = null,
    var locationSettings: String = "",
    var userPictureUrl: String = "",
    var userName: String = "",
    var userId: Long = 0,
    var muted: Boolean = false,
    var fitToBilling: Boolean = false
)
