/*
 * Asks the server for signed upload URLs, one for public storage and one for private storage.
 */
package com.briralix.retrofit.connectors

import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfUploadDataMimeType
import com.briralix.retrofit.models.RfUploadUrlAnswer
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MFilesConnector {
    /**
     * The public variant takes an RfUploadDataMimeType body, unlike the private one, which takes
     * the generic object body.
     */
    @POST("api/files/generateSignedUploadURLForPublicStorage")
    fun generateSignedUploadURLForPublicStorage(@Body body: RfUploadDataMimeType): Call<RfServerAnswer<RfUploadUrlAnswer>>

    @POST("api/files/generateSignedUploadURLForPrivateStorage")
    fun generateSignedUploadURLForPrivateStorage(@Body body: RfPostDeviceObjectData): Call<RfServerAnswer<RfUploadUrlAnswer>>
}
