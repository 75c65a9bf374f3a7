/*
 * Support ticket endpoints: listing tickets, creating a ticket, reading and adding messages,
 * marking messages read, closing a ticket and uploading logs. All of them post an object body
 * except getAll, which posts only the device body.
 */
package com.briralix.retrofit.connectors

import com.briralix.retrofit.models.RfChatMessage
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfSupportTicket
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MSupportsConnector {
    /**
     * Returns every ticket as a list in a single answer.
     */
    @POST("api/supports/getAll")
    fun getAll(@Body body: RfPostDeviceData): Call<RfServerAnswer<List<RfSupportTicket>>>

    @POST("api/supports/create")
    fun create(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfSupportTicket>>

    /**
     * Messages come back inside an RfSupportTicket, not as a bare list.
     */
    @POST("api/supports/getTicketMessages")
    fun getTicketMessages(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfSupportTicket>>

    /**
     * Answers with RfChatMessage, the same type the chat endpoints use.
     */
    @POST("api/supports/addTicketMessage")
    fun addTicketMessage(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfChatMessage>>

    @POST("api/supports/markMessagesAsRead")
    fun markMessagesAsRead(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>

    /**
     * Answers with the ticket after the close call.
     */
    @POST("api/supports/closeTicket")
    fun closeTicket(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfSupportTicket>>

    @POST("api/supports/uploadLogs")
    fun uploadLogs(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>
}
