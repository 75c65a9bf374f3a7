// Stand-in for the Facebook SDK's GraphRequest (com.facebook.android:facebook-core): no Graph server can be reached
// here, so executeAsync answers the callback, on the main looper, with a response that carries an error.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper

class GraphRequest(
    val accessToken: AccessToken?,
    val graphPath: String?,
    val parameters: Bundle?,
    val httpMethod: HttpMethod?,
    val callback: Callback?
) {
    fun executeAsync() {
        Handler(Looper.getMainLooper()).post {
            callback?.onCompleted(GraphResponse(this, FacebookRequestError("No Graph API server can be reached from here.")))
        }
    }

    fun interface Callback {
        fun onCompleted(response: GraphResponse)
    }
}
