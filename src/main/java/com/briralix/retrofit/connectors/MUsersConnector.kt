/*
 * User endpoints for profile information, usage logs and device information.
 */
package com.briralix.retrofit.connectors

import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfUpdateKeyValue
import com.briralix.retrofit.models.user.RfProfileInformation
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MUsersConnector {
    @POST("api/users/getProfileInformation")
    fun getProfileInformation(@Body body: RfPostDeviceData): Call<RfServerAnswer<RfProfileInformation>>

    /**
     * Takes an RfUpdateKeyValue body instead of the device body, and answers with the full
     * profile.
     */
    @POST("api/users/updateProfileInformation")
    fun updateProfileInformation(@Body body: RfUpdateKeyValue): Call<RfServerAnswer<RfProfileInformation>>

    /**
     * log, logRewards and updateDeviceInfo answer with a string only.
     */
    @POST("api/users/log")
    fun log(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>

    @POST("api/users/logRewards")
    fun logRewards(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>

    @POST("api/users/updateDeviceInfo")
    fun updateDeviceInfo(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<String>>
}
