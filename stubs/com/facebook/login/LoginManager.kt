// Stand-in for Facebook Login (com.facebook.android:facebook-login): no Facebook service here. logInWithReadPermissions
// starts, for result with request code 64206, the Facebook app's login activity, which can't be had; the result
// intent carries the account as the extra "email" (a test sets that result). OK with an email gives onSuccess with the
// access token "facebook-access-token:<email>" (which the Firebase Auth stand-in accepts); an account that shares no
// email address comes as the extra "id" alone and gives "facebook-access-token:<id>"; OK with neither onError, cancel
// onCancel.
package com.facebook.login

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginManager private constructor() {
    private var permissions: Set<String> = emptySet()

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        (callbackManager as? CallbackManagerImpl)?.callbacks?.put(LOGIN_REQUEST_CODE) { resultCode, data ->
            onLoginResult(resultCode, data, callback)
        }
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        this.permissions = permissions?.toSet() ?: emptySet()
        val intent = Intent().setComponent(ComponentName("com.facebook.katana", "com.facebook.katana.ProxyAuth"))
            .putStringArrayListExtra("scope", ArrayList(this.permissions))
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE)
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    private fun onLoginResult(resultCode: Int, data: Intent?, callback: FacebookCallback<LoginResult>?): Boolean {
        val account = data?.getStringExtra("email")?.takeIf { it.isNotEmpty() } ?: data?.getStringExtra("id")
        when {
            resultCode == Activity.RESULT_CANCELED -> callback?.onCancel()
            account.isNullOrEmpty() -> callback?.onError(FacebookException("Login attempt failed."))
            else -> {
                val token = AccessToken("facebook-access-token:$account")
                AccessToken.setCurrentAccessToken(token)
                callback?.onSuccess(LoginResult(token, permissions))
            }
        }
        return true
    }

    companion object {
        private const val LOGIN_REQUEST_CODE = 0xface
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
