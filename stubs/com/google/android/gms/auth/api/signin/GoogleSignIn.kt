// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): no Google account service here. The sign-in
// intent names an activity that can't be had; its result intent carries the chosen account as the extra "email" (a
// test sets that result). The account's id token is "google-id-token:<email>", which the Firebase Auth stand-in
// accepts. With no account in the result the task fails with ApiException 12501 (sign-in cancelled).
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    private const val SIGN_IN_CANCELLED = 12501

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient()

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra("email")
        if (email.isNullOrEmpty()) return Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED, "Sign in cancelled")))
        return Tasks.forResult(GoogleSignInAccount(email, "google-id-token:$email"))
    }
}
