// Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase:firebase-auth): wraps the Google Sign-In
// stand-in's id token ("google-id-token:<email>") into a credential.
package com.google.firebase.auth

class GoogleAuthProvider private constructor() {
    companion object {
        const val PROVIDER_ID = "google.com"

        @JvmStatic
        fun getCredential(idToken: String?, accessToken: String?): AuthCredential {
            require(idToken != null || accessToken != null) { "Must specify an idToken or an accessToken." }
            return AuthCredential(PROVIDER_ID, idToken ?: accessToken)
        }
    }
}
