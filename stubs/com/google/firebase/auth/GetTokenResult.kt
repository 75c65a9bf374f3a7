// Stand-in for Firebase Auth's GetTokenResult (com.google.firebase:firebase-auth): the id token of FirebaseAuth.kt.
package com.google.firebase.auth

class GetTokenResult(val token: String?)
