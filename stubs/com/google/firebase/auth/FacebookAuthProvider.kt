// Stand-in for Firebase Auth's FacebookAuthProvider (com.google.firebase:firebase-auth): wraps the Facebook login
// stand-in's access token ("facebook-access-token:<email>") into a credential.
package com.google.firebase.auth

class FacebookAuthProvider private constructor() {
    companion object {
        const val PROVIDER_ID = "facebook.com"

        @JvmStatic
        fun getCredential(accessToken: String): AuthCredential = AuthCredential(PROVIDER_ID, accessToken)
    }
}
