/*
 * Runs once the server has accepted a logout and clears the session on this device. That covers
 * shared preferences, the Firebase, Google and Facebook sign-ins, UserManager's cached user and
 * all ObjectBox data. The Google and Facebook steps each sit in their own try/catch, so an
 * exception there is logged and the rest of the cleanup still runs. The optional listener is told
 * of success last.
 */
package com.briralix.managers

import android.content.Context
import com.briralix.constants.RuntimeConstants
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.utils.logException
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import unnamed.ObjectBox

class LogoutCallback(private val context: Context, private val userManager: UserManager, private val listener: SimpleSuccessFailureListener?) : MyCallback<RfServerAnswer<String>>(context) {
    override fun onSuccess(t: RfServerAnswer<String>) {
        val sharedPreferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Clears every key in the file, ACCESS_TOKEN included, so the next status lookup goes
        // through Firebase device login instead of the stored token.
        editor.clear()
        editor.commit()

        userManager.auth.signOut()
        try {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(RuntimeConstants.DEFAULT_WEB_CLIENT_ID)
                .requestEmail()
                .build()
            // The client is built here so the lateinit field is set even if signUpWithGoogle never
            // ran in this process.
            userManager.googleSignInClient = GoogleSignIn.getClient(context, gso)
            userManager.googleSignInClient.signOut()
        } catch (e: Exception) {
            logException(e)
        }


        try {
            // The Facebook logout runs in the request callback, after the permission DELETE has
            // completed.
            GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions", null, HttpMethod.DELETE,
                GraphRequest.Callback { LoginManager.getInstance().logOut() }).executeAsync()
        } catch (e: Exception) {
            logException(e)
        }

        userManager.loggedInUserAndStatus = null
        // Set to 0 rather than null, so getCurrentUserId returns 0 from this cache without reading
        // preferences again.
        userManager.currentUserId = 0
        ObjectBox.boxStore.removeAllObjects()
        setFlagsToUpdateAllData(context)
        listener?.onSuccess()
    }
}
