package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * An invite to a zone, keyed by the server invite id. A data class, so fresh reads compare equal.
 */
@Entity
data class MInvite(
    @Id(assignable = true) var id: Long = 0,
    var type: String = "",
    var secret: String = "",
    var creatorName: String = "",
    var creatorPictureUrl: String = "",
    var zoneName: String = "",
    var zonePictureUrl: String = "",
    var timestamp: Long = 0
)
