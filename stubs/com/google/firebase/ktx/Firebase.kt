// Stand-in for Firebase's ktx entry point (com.google.firebase:firebase-common-ktx): the receiver of Firebase.analytics.
package com.google.firebase.ktx

object Firebase
