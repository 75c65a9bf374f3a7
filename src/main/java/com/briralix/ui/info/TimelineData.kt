package com.briralix.ui.info

import com.briralix.objectbox.models.MLocation
import com.briralix.objectbox.models.MLog

/**
 * The stored locations and settings-worker logs, uploaded together for support.
 */
data class TimelineData(
    var locations: List<MLocation>,
    var logs: List<MLog>
)
