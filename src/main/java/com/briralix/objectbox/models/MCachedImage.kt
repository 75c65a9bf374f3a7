package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A downloaded image: its url and the local file it was written to.
 */
@Entity
data class MCachedImage(
    @Id var id: Long = 0,
    var url: String = "",
    var localPath: String = ""
)
