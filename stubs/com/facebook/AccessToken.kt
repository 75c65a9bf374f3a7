// Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core): the token of the last login
// through the login stand-in ("facebook-access-token:<email>"), cleared by LoginManager.logOut.
package com.facebook

class AccessToken(val token: String) {
    companion object {
        private var currentAccessToken: AccessToken? = null

        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = currentAccessToken

        @JvmStatic
        fun setCurrentAccessToken(accessToken: AccessToken?) {
            currentAccessToken = accessToken
        }
    }
}
