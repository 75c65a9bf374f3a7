/*
 * Mutable user data holder: the online flag is required, while id, name, picture and both
 * timestamps may be null.
 */
package com.briralix.ui.chat

data class OnlineUser(
    var userId: Long?,
    var userName: String?,
    var userPicture: String?,
    var online: Boolean,
    var writingTimestamp: Long?,
    var timestamp: Long?
)
