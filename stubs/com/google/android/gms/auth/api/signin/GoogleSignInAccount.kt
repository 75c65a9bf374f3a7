// Stand-in for Google Sign-In's account (com.google.android.gms:play-services-auth), built from the sign-in result
// extras; see GoogleSignIn.kt.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount internal constructor(val email: String?, val idToken: String?)
