/*
 * Mutable data holder pairing message text and its RfChatMessage type with a nullable zone id.
 */
package com.briralix.ui.chat

import com.briralix.retrofit.models.RfChatMessage

data class AddChatMessage(
    var zoneId: Long?,
    var text: String,
    var type: RfChatMessage.Type
)
