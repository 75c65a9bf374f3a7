/*
 * Mutable data holder for a nullable zone id and a nullable cursor string.
 */
package com.briralix.ui.chat

data class ChatMessagesRequest(
    var zoneId: Long?,
    var cursor: String?
)
