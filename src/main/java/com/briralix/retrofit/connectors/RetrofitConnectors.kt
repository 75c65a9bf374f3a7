/*
 * Holds one Retrofit client and one proxy per connector interface, each built lazily on first use
 * and then shared for the life of the process. Every getter ignores its Context argument and
 * returns the same proxy on every call. The base URL gets a trailing slash so that the relative
 * paths in the connector interfaces resolve beneath it.
 */
package com.briralix.retrofit.connectors

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.briralix.constants.RuntimeConstants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitConnectors {
    /**
     * Built on first access, which reads RuntimeConstants.BASE_URL only at that moment.
     */
    private val retrofit: Retrofit by lazy {
        // Created once inside the lazy block and bound to the main looper, so posting to it works
        // from any thread.
        val mainHandler = Handler(Looper.getMainLooper())
        // Retrofit rejects a base URL with path segments that does not end in a slash. With a base
        // ending in /v1, api/zones/getAll then lands at /v1/api/zones/getAll.
        Retrofit.Builder()
            .baseUrl(RuntimeConstants.BASE_URL + "/")
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            // Callbacks touch views, so they run on the main thread (also where Retrofit does not detect Android).
            .callbackExecutor { mainHandler.post(it) }
            .build()
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one proxy
     * per interface.
     */
    private val zones by lazy { retrofit.create(MZonesConnector::class.java) }
    private val contacts by lazy { retrofit.create(MContactsConnector::class.java) }
    private val identities by lazy { retrofit.create(MIdentitiesConnector::class.java) }
    private val users by lazy { retrofit.create(MUsersConnector::class.java) }
    private val billings by lazy { retrofit.create(MBillingsConnector::class.java) }
    private val chats by lazy { retrofit.create(MChatsConnector::class.java) }
    private val supports by lazy { retrofit.create(MSupportsConnector::class.java) }
    private val files by lazy { retrofit.create(MFilesConnector::class.java) }

    /**
     * The context parameter is unused. Every caller gets the shared proxy.
     */
    @JvmStatic fun getMZonesConnector(context: Context?): MZonesConnector = zones
    @JvmStatic fun getMContactsConnector(context: Context?): MContactsConnector = contacts
    @JvmStatic fun getMIdentitiesConnector(context: Context?): MIdentitiesConnector = identities
    @JvmStatic fun getMUsersConnector(context: Context?): MUsersConnector = users
    @JvmStatic fun getMBillingsConnector(context: Context?): MBillingsConnector = billings
    @JvmStatic fun getMChatsConnector(context: Context?): MChatsConnector = chats
    @JvmStatic fun getMSupportsConnector(context: Context?): MSupportsConnector = supports
    @JvmStatic fun getMFilesConnector(context: Context?): MFilesConnector = files
}
