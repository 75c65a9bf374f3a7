/*
 * Holds the topic, trimmed message and uploaded image URLs for posting.
 */
package com.briralix.ui.support

import com.briralix.retrofit.models.RfSupportTicket

data class CreateTicketObject(var topic: RfSupportTicket.Topic, var message: String, var attachedImages: List<String>)
