// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): accounts kept in memory in this process; no Google
// service here.
// Id token (FirebaseUser.getIdToken): "fbtoken:<uid>:<email>:<verified>:<provider>", e.g.
//   "fbtoken:Q2x0...:ann@example.com:false:password". The backend replacement reads it without any key: split on ':',
//   uid is field 1, provider the last field ("password", "google.com", "facebook.com", "custom"), verified
//   ("true"/"false") the one before it, the email (empty for custom-token users and email-less Facebook users) what
//   lies between.
// Google and Facebook credentials carry the tokens of those stand-ins, "google-id-token:<email>" and
//   "facebook-access-token:<email>": signing in with one signs in to (or creates) the account of that email, verified.
//   A Facebook account that shares no email address has the token "facebook-access-token:<facebook id>": its user has
//   no email.
// signInWithCustomToken takes the token as the uid to sign in as (the backend replacement mints it from the uid).
// verifyEmail(email) stands for the user clicking the link of the verification mail, which can't happen here
//   (tests may call it); new email/password accounts start unverified.
package com.google.firebase.auth

import android.util.Patterns
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

internal class AuthAccount(val uid: String, val email: String?, var password: String?, var verified: Boolean)

class FirebaseAuth private constructor() {
    private val accounts = LinkedHashMap<String, AuthAccount>()
    private var languageCode: String? = null

    var currentUser: FirebaseUser? = null
        private set

    fun setLanguageCode(languageCode: String) {
        this.languageCode = languageCode
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (!isEmail(email)) return invalidEmail()
        if (password.length < 6) return Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD",
            "The given password is invalid. [ Password should be at least 6 characters ]"))
        if (byEmail(email) != null) return Tasks.forException(FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
            "The email address is already in use by another account."))
        val account = AuthAccount(newUid(), email, password, false)
        accounts[account.uid] = account
        return signedIn(account, "password")
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (!isEmail(email)) return invalidEmail()
        val account = byEmail(email) ?: return userNotFound()
        if (account.password != password) return Tasks.forException(
            FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."))
        return signedIn(account, "password")
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val prefix = if (credential.provider == GoogleAuthProvider.PROVIDER_ID) "google-id-token:" else "facebook-access-token:"
        val email = credential.token?.takeIf { it.startsWith(prefix) }?.removePrefix(prefix)
        // A Facebook account that shares no email address: the token carries its Facebook id.
        if (credential.provider == FacebookAuthProvider.PROVIDER_ID && !email.isNullOrEmpty() && '@' !in email) {
            return signedIn(accounts.getOrPut("facebook-$email") { AuthAccount("facebook-$email", null, null, false) }, credential.provider)
        }
        if (email == null || !isEmail(email)) return Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
            "The supplied auth credential is malformed or has expired."))
        val account = byEmail(email) ?: AuthAccount(newUid(), email, null, true).also { accounts[it.uid] = it }
        // The provider has checked the address.
        account.verified = true
        return signedIn(account, credential.provider)
    }

    fun signInWithCustomToken(token: String): Task<AuthResult> {
        if (token.isBlank()) return Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN",
            "The custom token format is incorrect. Please check the documentation."))
        val account = accounts.getOrPut(token) { AuthAccount(token, null, null, false) }
        return signedIn(account, "custom")
    }

    fun sendPasswordResetEmail(email: String): Task<Void> {
        if (!isEmail(email)) return invalidEmail()
        if (byEmail(email) == null) return userNotFound()
        // No mail can be sent from here.
        return Tasks.forResult(null)
    }

    fun signOut() {
        currentUser = null
    }

    internal fun verifyEmail(email: String) {
        byEmail(email)?.verified = true
    }

    /** For tests: no accounts and nobody signed in, as with the backend replacement's reset (the app keeps this instance). */
    internal fun clearForTest() {
        accounts.clear()
        currentUser = null
    }

    private fun signedIn(account: AuthAccount, provider: String): Task<AuthResult> {
        val user = FirebaseUser(account, provider)
        currentUser = user
        return Tasks.forResult(object : AuthResult {
            override val user: FirebaseUser = user
        })
    }

    private fun byEmail(email: String) = accounts.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    private fun isEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    private fun newUid() = UUID.randomUUID().toString().replace("-", "").substring(0, 28)

    private fun <T> invalidEmail(): Task<T> =
        Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."))

    private fun <T> userNotFound(): Task<T> = Tasks.forException(FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
        "There is no user record corresponding to this identifier. The user may have been deleted."))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
