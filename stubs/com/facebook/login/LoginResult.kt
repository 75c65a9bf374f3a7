// Stand-in for Facebook Login's LoginResult (com.facebook.android:facebook-login); see LoginManager.kt.
package com.facebook.login

import com.facebook.AccessToken

data class LoginResult(val accessToken: AccessToken, val recentlyGrantedPermissions: Set<String>)
