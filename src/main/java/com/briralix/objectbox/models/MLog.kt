package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A log entry; type holds a TYPE name, message its text or JSON.
 */
@Entity
data class MLog(
    @Id var id: Long = 0,
    var timestamp: Long = 0,
    var type: String = "",
    var message: String = ""
) {
    enum class TYPE { START_FIX, FAILED_FIX, ACTIVITY_EVENT, SETTINGS_WORKER }
}
