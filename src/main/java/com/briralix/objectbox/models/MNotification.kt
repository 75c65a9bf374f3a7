package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A received notification; type holds a NotificationType name, data its JSON payload.
 */
@Entity
data class MNotification(
    @Id var id: Long = 0,
    var data: String = "",
    var type: String = "",
    var timestamp: Long = 0,
    var read: Boolean = false
)
