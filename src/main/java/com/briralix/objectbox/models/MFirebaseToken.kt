package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A Firebase custom token, keyed by the zone or chat id it was issued for.
 */
@Entity
data class MFirebaseToken(
    @Id(assignable = true) var id: Long = 0,
    var token: String = ""
)
