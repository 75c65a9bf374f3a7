/*
 * Billing endpoints, each a POST whose body RetrofitConnectors serializes with Gson and whose
 * answer comes wrapped in RfServerAnswer. A returned Call does nothing until it is executed or
 * enqueued.
 */
package com.briralix.retrofit.connectors

import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfProfileInformation
import com.briralix.retrofit.models.user.RfSubscriptionInformation
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MBillingsConnector {
    /**
     * Takes only the device body. processPurchase below answers with the same subscription type,
     * while the trial and survey calls answer with the profile.
     */
    @POST("api/billings/getActiveSubscriptionDetails")
    fun getActiveSubscriptionDetails(@Body body: RfPostDeviceData): Call<RfServerAnswer<RfSubscriptionInformation>>

    @POST("api/billings/processPurchase")
    fun processPurchase(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfSubscriptionInformation>>

    /**
     * These two return RfProfileInformation rather than subscription details.
     */
    @POST("api/billings/activateBetaTrial")
    fun activateBetaTrial(@Body body: RfPostDeviceData): Call<RfServerAnswer<RfProfileInformation>>

    @POST("api/billings/processSurvey")
    fun processSurvey(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfProfileInformation>>
}
