/*
 * Stores a public user's name and picture URL in ObjectBox, keyed by an app-assigned id.
 */
package com.briralix.objectbox.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class MPublicUser(
    @Id(assignable = true) var id: Long = 0,
    var pictureUrl: String,
    var name: String
)
