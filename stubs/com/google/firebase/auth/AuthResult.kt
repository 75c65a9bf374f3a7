// Stand-in for Firebase Auth's AuthResult (com.google.firebase:firebase-auth): the user a sign-in gave.
package com.google.firebase.auth

interface AuthResult {
    val user: FirebaseUser?
}
