// Stand-in for Google Sign-In's options (com.google.android.gms:play-services-auth); see GoogleSignIn.kt.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(private val serverClientId: String?, private val emailRequested: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var emailRequested = options.emailRequested

        fun requestIdToken(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

        fun requestEmail(): Builder = apply { emailRequested = true }

        fun build() = GoogleSignInOptions(serverClientId, emailRequested)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}
