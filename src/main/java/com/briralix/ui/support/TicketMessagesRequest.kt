/*
 * Mutable data holder pairing a ticket id with a nullable cursor string.
 */
package com.briralix.ui.support

data class TicketMessagesRequest(var ticketId: Long, var cursor: String?)
