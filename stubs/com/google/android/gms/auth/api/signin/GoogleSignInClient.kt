// Stand-in for Google Sign-In's client (com.google.android.gms:play-services-auth); see GoogleSignIn.kt.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms")

    // Nothing is kept signed in on this side.
    fun signOut(): Task<Void> = Tasks.forResult(null)
}
