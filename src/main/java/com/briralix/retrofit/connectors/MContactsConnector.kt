/*
 * Contact endpoints, each posting an object body and answering in an RfServerAnswer envelope.
 * Listing returns all contacts in one payload, while single-contact calls and the toggle and
 * unmute actions answer with one contact's information. Invite handling splits into rejecting an
 * invite, which returns the invite, and resolving a join request, which returns only a string.
 */
package com.briralix.retrofit.connectors

import com.briralix.retrofit.models.RfInvite
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.retrofit.models.user.RfContactsInformation
import com.briralix.retrofit.models.user.RfUser
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MContactsConnector {
    @POST("api/contacts/getContacts")
    fun getContacts(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfContactsInformation>>

    @POST("api/contacts/getPublicUser")
    fun getPublicUser(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfUser>>

    @POST("api/contacts/getContactInformation")
    fun getContactInformation(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfContactInformation>>

    /**
     * Toggle and unmute both answer with RfContactInformation, the same type getContactInformation
     * returns.
     */
    @POST("api/contacts/toggleContact")
    fun toggleContact(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfContactInformation>>

    @POST("api/contacts/unMuteContact")
    fun unMuteContact(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfContactInformation>>

    /**
     * Answers with the affected RfInvite.
     */
    @POST("api/contacts/rejectInvite")
    fun rejectInvite(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfInvite>>

    /**
     * Only a string comes back here.
     */
    @POST("api/contacts/resolveInviteRequest")
    fun resolveInviteRequest(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>
}
