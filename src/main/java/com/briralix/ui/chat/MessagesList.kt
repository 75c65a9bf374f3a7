/*
 * Mutable data holder pairing an ordered list of message ids with non-null zone and zone chat ids.
 */
package com.briralix.ui.chat

data class MessagesList(
    var messageIds: List<Long>,
    var zoneId: Long,
    var zoneChatId: Long,
)
