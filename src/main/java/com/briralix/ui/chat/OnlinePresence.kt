/*
 * Mutable data holder for an online flag plus an optional string-to-string timestamp map.
 */
package com.briralix.ui.chat

data class OnlinePresence(
    var online: Boolean,
    var timestamp: Map<String, String>?
)
