/*
 * Receives the outcome of the Facebook login started by UserManager.signUpWithFacebook. On success
 * it trades the Facebook access token for a Firebase credential and signs in through UserManager's
 * auth. Only when that sign-in succeeds does it go on to the server device login, which reports to
 * the listener. Cancellation and a failed Firebase sign-in report a localized failure message,
 * while a Facebook error reports the raw message and also logs out of Facebook.
 */
package com.briralix.managers

import android.app.Activity
import com.briralix.R
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.utils.logToConsole
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.auth.FacebookAuthProvider

class FacebookLoginCallback(private val activity: Activity, private val userManager: UserManager, private val listener: SimpleSuccessFailureListener) : FacebookCallback<LoginResult> {
    override fun onSuccess(loginResult: LoginResult) {
        logToConsole(activity, "facebook:onSuccess:$loginResult")
        val credential = FacebookAuthProvider.getCredential(loginResult.accessToken.token)
        userManager.auth.signInWithCredential(credential)
            .addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                                // Success or failure is reported later, by DeviceLoginCallback or
                                // by the token step in UserManager, not here.
                                userManager.loginOrRegisterDeviceViaFirebaseUser(activity.applicationContext,listener,activity)
                } else {
                    logToConsole(activity, "signInWithCredential:failure" + task.exception?.message)
                    listener.onFail(activity.getString(R.string.facebook_login_failed))
                }
            }
    }

    override fun onCancel() {
        logToConsole(activity, "facebook:onCancel")
        listener.onFail(activity.getString(R.string.facebook_login_failed))
    }

    override fun onError(error: FacebookException) {
        logToConsole(activity, "facebook:onError" + error.message)
        listener.onFail("Error: " + error.message)
        LoginManager.getInstance().logOut()
    }

}
