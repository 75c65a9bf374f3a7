/*
 * Chat endpoints, all posting an object body. Reading and adding messages return chat data, while
 * marking as read and deleting return only a string payload.
 */
package com.briralix.retrofit.connectors

import com.briralix.retrofit.models.RfChatMessage
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneChat
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MChatsConnector {
    @POST("api/chats/getChatMessages")
    fun getChatMessages(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfZoneChat>>

    /**
     * Answers with the single message created.
     */
    @POST("api/chats/addChatMessage")
    fun addChatMessage(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfChatMessage>>

    /**
     * Only a string comes back, so callers that need the new read state must fetch the messages
     * again.
     */
    @POST("api/chats/markMessagesAsRead")
    fun markMessagesAsRead(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>

    @POST("api/chats/deleteChatMessages")
    fun deleteChatMessages(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>
}
