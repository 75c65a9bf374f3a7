/*
 * Groups a ticket id, message text and chat message type into one mutable value.
 */
package com.briralix.ui.support

import com.briralix.retrofit.models.RfChatMessage

data class AddTicketMessage(var ticketId: Long, var text: String, var type: RfChatMessage.Type)
