// Stand-in for the Facebook SDK core (com.facebook.android:facebook-core): no Facebook service here; keeps the
// application id and the context given to sdkInitialize.
package com.facebook

import android.content.Context

object FacebookSdk {
    private var applicationId: String? = null
    private var applicationContext: Context? = null

    @JvmStatic
    fun setApplicationId(applicationId: String) {
        this.applicationId = applicationId
    }

    @JvmStatic
    fun sdkInitialize(applicationContext: Context) {
        this.applicationContext = applicationContext.applicationContext
    }

    @JvmStatic
    fun getApplicationContext(): Context = applicationContext
        ?: throw FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.")
}
