// Stand-in for Firebase Auth's exceptions (com.google.firebase:firebase-auth), with the error codes the in-memory
// FirebaseAuth gives: ERROR_INVALID_EMAIL, ERROR_WEAK_PASSWORD, ERROR_WRONG_PASSWORD, ERROR_INVALID_CREDENTIAL,
// ERROR_INVALID_CUSTOM_TOKEN (invalid credentials), ERROR_USER_NOT_FOUND (invalid user), ERROR_EMAIL_ALREADY_IN_USE
// (collision).
package com.google.firebase.auth

open class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

open class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

class FirebaseAuthInvalidUserException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

class FirebaseAuthUserCollisionException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
