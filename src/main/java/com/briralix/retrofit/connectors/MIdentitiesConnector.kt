/*
 * Identity endpoints for signing a device in or out, finishing registration and getting Firebase
 * custom tokens. Sign-in and registration use their own body types, and every other call posts the
 * device body or the device object body.
 */
package com.briralix.retrofit.connectors

import com.briralix.retrofit.models.RfFirebaseToken
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfFinishRegistration
import com.briralix.retrofit.models.user.RfLoggedInUserAndStatus
import com.briralix.retrofit.models.user.RfLoggedInUserAndStatusAndDevice
import com.briralix.retrofit.models.user.RfLoginOrRegisterDevice
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MIdentitiesConnector {
    /**
     * Answers with user, status and device together. getDeviceUserAndStatus below returns the same
     * without the device.
     */
    @POST("api/identities/loginOrRegisterDeviceViaFirebaseUser")
    fun loginOrRegisterDeviceViaFirebaseUser(@Body body: RfLoginOrRegisterDevice): Call<RfServerAnswer<RfLoggedInUserAndStatusAndDevice>>

    @POST("api/identities/getDeviceUserAndStatus")
    fun getDeviceUserAndStatus(@Body body: RfPostDeviceData): Call<RfServerAnswer<RfLoggedInUserAndStatus>>

    /**
     * Logout and finishRegistration answer with a string only.
     */
    @POST("api/identities/logout")
    fun logout(@Body body: RfPostDeviceData): Call<RfServerAnswer<String>>

    @POST("api/identities/finishRegistration")
    fun finishRegistration(@Body body: RfFinishRegistration): Call<RfServerAnswer<String>>

    /**
     * Two token endpoints with the same body and answer types. The Chat variant differs only in
     * its path.
     */
    @POST("api/identities/getFirebaseCustomToken")
    fun getFirebaseCustomToken(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfFirebaseToken>>

    @POST("api/identities/getFirebaseCustomTokenForChat")
    fun getFirebaseCustomTokenForChat(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfFirebaseToken>>
}
