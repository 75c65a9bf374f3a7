/*
 * Turns a device-login outcome into a status result. On success it hands the result listener the
 * status that DeviceLoginCallback has just cached in UserManager. A failure is only logged, and
 * the result listener gets no call.
 */
package com.briralix.managers

import android.content.Context
import com.briralix.listeners.SimpleResultListener
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.retrofit.models.user.RfLoggedInUserAndStatus
import com.briralix.utils.logToConsole

class LoggedInUserStatusListener(private val simpleResultListener: SimpleResultListener<RfLoggedInUserAndStatus>, private val userManager: UserManager, private val context: Context) : SimpleSuccessFailureListener {
    override fun onSuccess() {
        simpleResultListener.onResult(userManager.loggedInUserAndStatus)
    }

    override fun onFail(error: String?) {
        logToConsole(context, "Some error while login user: $error")
    }
}
