/*
 * Zone endpoints for listing zones, details, check-in and check-out, reports, history, invites,
 * membership and editing. Most calls post the device object body, and getAll and getZonesToCheck
 * post only the device body. The answers are Rf types, except create and edit, which come back as
 * the Zone model.
 */
package com.briralix.retrofit.connectors

import com.briralix.models.Zone
import com.briralix.retrofit.models.PermissionAndUser
import com.briralix.retrofit.models.PermissionAndUserPortion
import com.briralix.retrofit.models.RfAllZones
import com.briralix.retrofit.models.RfInvite
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfUpdateKeyValueOfObject
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.retrofit.models.RfZoneHistory
import com.briralix.retrofit.models.RfZoneInviteDetails
import com.briralix.retrofit.models.RfZoneReportCount
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MZonesConnector {
    @POST("api/zones/getZoneDetails")
    fun getZoneDetails(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfZoneDetails>>

    /**
     * Takes only the device body. getNext below posts an object body and answers with the same
     * RfAllZones type.
     */
    @POST("api/zones/getAll")
    fun getAll(@Body body: RfPostDeviceData): Call<RfServerAnswer<RfAllZones>>

    /**
     * Answers with a list of RfZoneDetails, as checkInOut does.
     */
    @POST("api/zones/getZonesToCheck")
    fun getZonesToCheck(@Body body: RfPostDeviceData): Call<RfServerAnswer<List<RfZoneDetails>>>

    @POST("api/zones/getNext")
    fun getNext(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfAllZones>>

    @POST("api/zones/checkInOut")
    fun checkInOut(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<List<RfZoneDetails>>>

    /**
     * Answers with PermissionAndUser.PublicUser entries rather than whole permissions.
     */
    @POST("api/zones/getPermissionsForReport")
    fun getPermissionsForReport(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<List<PermissionAndUser.PublicUser>>>

    @POST("api/zones/getHistory")
    fun getHistory(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfZoneHistory>>

    /**
     * Gson reads the JSON object's keys into Long map keys.
     */
    @POST("api/zones/getReport")
    fun getReport(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<Map<Long, PermissionAndUser>>>

    /**
     * Answers with an RfZoneReportCount; getReportPortion below answers with a
     * PermissionAndUserPortion.
     */
    @POST("api/zones/countEventsInZone")
    fun countEventsInZone(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfZoneReportCount>>

    @POST("api/zones/getReportPortion")
    fun getReportPortion(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<PermissionAndUserPortion>>

    /**
     * Invite details are fetched separately from join, which answers with a string only.
     */
    @POST("api/zones/getInviteDetails")
    fun getInviteDetails(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfZoneInviteDetails>>

    @POST("api/zones/join")
    fun join(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>

    /**
     * create and edit answer with Zone, which Gson fills through Zone's own fields.
     */
    @POST("api/zones/create")
    fun create(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<Zone>>

    @POST("api/zones/edit")
    fun edit(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<Zone>>

    @POST("api/zones/leave")
    fun leave(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>

    /**
     * getZonePermissions, updateAdmins and removeMembers all answer with RfZoneDetails.
     */
    @POST("api/zones/getZonePermissions")
    fun getZonePermissions(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfZoneDetails>>

    @POST("api/zones/updateAdmins")
    fun updateAdmins(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfZoneDetails>>

    @POST("api/zones/removeMembers")
    fun removeMembers(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfZoneDetails>>

    /**
     * editPermission and updateInvite take RfUpdateKeyValueOfObject rather than the object body.
     */
    @POST("api/zones/editPermission")
    fun editPermission(@Body body: RfUpdateKeyValueOfObject): Call<RfServerAnswer<RfZoneDetails>>

    /**
     * Answers with a list, one RfInvite for each generated invite.
     */
    @POST("api/zones/generateInvites")
    fun generateInvites(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<List<RfInvite>>>

    @POST("api/zones/updateInvite")
    fun updateInvite(@Body body: RfUpdateKeyValueOfObject): Call<RfServerAnswer<RfInvite>>
}
