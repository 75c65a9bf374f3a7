// Stand-in for Firebase Auth's AuthCredential (com.google.firebase:firebase-auth): a provider's token, read by
// FirebaseAuth.signInWithCredential.
package com.google.firebase.auth

open class AuthCredential internal constructor(val provider: String, internal val token: String?)
