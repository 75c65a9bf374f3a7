package com.briralix.objectbox.models

/**
 * id defaults to 0 when omitted; pictureUrl and name have no default.
 */
data class MPublicUser(
    var id: Long = 0,
    var pictureUrl: String,
    var name: String
)
