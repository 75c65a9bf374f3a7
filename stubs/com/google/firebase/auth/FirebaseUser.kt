// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase:firebase-auth): the signed-in in-memory account;
// its id token format is described in FirebaseAuth.kt.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(private val account: AuthAccount, private val provider: String) {
    val uid: String get() = account.uid
    val email: String? get() = account.email
    val isEmailVerified: Boolean get() = account.verified

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult("fbtoken:${account.uid}:${account.email ?: ""}:${account.verified}:$provider"))

    // No mail can be sent from here; FirebaseAuth.verifyEmail stands for the link being clicked.
    fun sendEmailVerification(): Task<Void> = Tasks.forResult(null)
}
