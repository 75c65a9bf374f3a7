package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A request of a user to join a zone, keyed by the server request id.
 */
@Entity
data class MInviteRequest(
    @Id(assignable = true) var id: Long = 0,
    var userName: String = "",
    var userPictureUrl: String = "",
    var userId: Long = 0,
    var zoneName: String = "",
    var zonePictureUrl: String = "",
    var zoneId: Long = 0,
    var timestamp: Long = 0
)
