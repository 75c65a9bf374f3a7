// Stand-in for the Facebook SDK's CallbackManager (com.facebook.android:facebook-core): hands an activity result to
// the callback registered for its request code (LoginManager registers 64206 for login).
package com.facebook

import android.content.Intent

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

internal class CallbackManagerImpl : CallbackManager {
    val callbacks = HashMap<Int, (resultCode: Int, data: Intent?) -> Boolean>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        callbacks[requestCode]?.invoke(resultCode, data) ?: false
}
