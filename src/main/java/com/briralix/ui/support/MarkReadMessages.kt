/*
 * Pairs a list of message ids with a single ticket id.
 */
package com.briralix.ui.support

data class MarkReadMessages(var messageIds: List<Long>, var ticketId: Long)
