/*
 * Holds the app's login state as a lazily created singleton. It wraps FirebaseAuth for email,
 * Google and Facebook sign-in, then trades the Firebase user's ID token for a device login with
 * the server; DeviceLoginCallback caches that reply here and in shared preferences. The callback
 * classes write loggedInUserAndStatus and currentUserId, and getActivityToShow reads the cached
 * status to choose the next screen. Status lookups use the stored ACCESS_TOKEN when one exists and
 * fall back to Firebase device login when it does not. Results go back through listener objects,
 * called from Firebase task or Retrofit callbacks.
 */
package com.briralix.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.briralix.R
import com.briralix.TermsAnimatedActivity
import com.briralix.constants.RuntimeConstants
import com.briralix.listeners.SimpleResultListener
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfLoggedInUserAndStatus
import com.briralix.retrofit.models.user.RfLoginOrRegisterDevice
import com.briralix.retrofit.models.user.RfUser
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.user.CompleteSignUpActivity
import com.briralix.ui.user.VerifyEmailActivity
import com.briralix.utils.LocaleHelper
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GoogleAuthProvider

class UserManager private constructor() {


    companion object {
        /**
         * HOLDER.INSTANCE is built when HOLDER is first touched, and the lazy delegate then
         * returns that one object on every access.
         */
        val instance: UserManager by lazy { HOLDER.INSTANCE }

        // Callers write UserManager.getInstance(); the JVM name keeps it apart from instance's getter.
        @JvmName("obtainInstance")
        fun getInstance(): UserManager = instance
    }

    private object HOLDER {
        val INSTANCE = UserManager()
    }

    /**
     * Holds the last status from the server: null until a lookup or device login fills it, and set
     * back to null by LogoutCallback. getLoggedInUserAndStatus returns it without a network call
     * unless it is null or a refresh is forced.
     */
    var loggedInUserAndStatus: RfLoggedInUserAndStatus? = null

    // The stored status, without fetching it; the JVM name keeps it apart from the property's getter.
    @JvmName("storedLoggedInUserAndStatus")
    fun getLoggedInUserAndStatus(): RfLoggedInUserAndStatus? = loggedInUserAndStatus

    val currentUser: RfUser?
        get() {
            return loggedInUserAndStatus?.user
        }

    /**
     * Null until read from preferences or set by a device login; LogoutCallback sets it to 0.
     */
    var currentUserId: Long? = null
    /**
     * Counts down across every processGoogleLogin call on this singleton; nothing in this class
     * sets it back.
     */
    private var retries: Int = 3


    /**
     * Assigned in init, so it is set as soon as the instance exists.
     */
    internal lateinit var auth: FirebaseAuth
    /**
     * Set by signUpWithGoogle or LogoutCallback; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Set only by signUpWithFacebook, so onFacebookActivityResult must not run before that call.
     */
    private lateinit var callbackManager: CallbackManager

    init {
        auth = FirebaseAuth.getInstance()
    }

    /**
     * Needs a user already signed in to Firebase, otherwise it fails with "no current user". The
     * ID token is force-refreshed and sent to the server. DeviceLoginCallback caches the reply and
     * calls the listener. The Retrofit callback gets the activity when one is given, else the
     * application context.
     */
    fun loginOrRegisterDeviceViaFirebaseUser(applicationContext: Context, listener: SimpleSuccessFailureListener, activity: Activity?) {
        val firebaseAuthUser = auth.currentUser
        if (firebaseAuthUser != null) {
            firebaseAuthUser.getIdToken(true)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The token may be null here and is passed on without a check.
                        val idToken = task.result?.token
                        RetrofitConnectors.getMIdentitiesConnector(applicationContext)
                            .loginOrRegisterDeviceViaFirebaseUser(RfLoginOrRegisterDevice(applicationContext, idToken))
                            .enqueue(DeviceLoginCallback(this, applicationContext, listener, activity ?: applicationContext))
                    } else {
                        listener.onFail("task error")
                    }
                }
        } else {
            listener.onFail("no current user")
        }
    }

    fun signUp(email: String, password: String, activity: Activity, listener: SimpleSuccessFailureListener) {
        try {
            // Sets the language Firebase uses for its emails; any exception here is ignored and
            // sign-up goes on.
            auth.setLanguageCode(LocaleHelper.getSystemLanguage(activity))
        } catch (e: Exception) {

        }
        auth.createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    logToConsole(activity, "createUserWithEmail:success")
                    // On this path no device login with the server is made.
                    listener.onSuccess()
                } else {
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        listener.onFail((task.exception as FirebaseAuthInvalidCredentialsException).errorCode)
                    } else if (task.exception is FirebaseAuthUserCollisionException) {
                        // An email that is already in use is retried as a sign-in with the same
                        // password. If that sign-in fails, the caller gets the original collision
                        // code, not the sign-in error.
                        if ("ERROR_EMAIL_ALREADY_IN_USE" == (task.exception as FirebaseAuthUserCollisionException).errorCode) {
                            signIn(email, password, activity, object : SimpleSuccessFailureListener {
                                override fun onSuccess() {
                                    listener.onSuccess()
                                }

                                override fun onFail(error: String?) {
                                    listener.onFail((task.exception as FirebaseAuthUserCollisionException).errorCode)
                                }
                            })
                        } else {
                            listener.onFail((task.exception as FirebaseAuthUserCollisionException).errorCode)
                        }
                    } else {
                        listener.onFail(task.exception?.localizedMessage)
                    }
                }
            }
    }

    /**
     * Signs in to Firebase, then logs the device in with the server, so onSuccess means both steps
     * passed; device-login errors are forwarded unchanged.
     */
    fun signIn(email: String, password: String, activity: Activity, listener: SimpleSuccessFailureListener) {
        auth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    logToConsole(activity, "loginUserWithEmail:success")
                    loginOrRegisterDeviceViaFirebaseUser(activity.applicationContext, object : SimpleSuccessFailureListener {
                        override fun onSuccess() {
                            listener.onSuccess()
                        }

                        override fun onFail(error: String?) {
                            listener.onFail(error)
                        }
                    }, activity)

                } else {
                    // Firebase auth exceptions are reported by their error code string, and any
                    // other exception by its localized message.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        listener.onFail((task.exception as FirebaseAuthInvalidCredentialsException).errorCode)
                    } else if (task.exception is FirebaseAuthInvalidUserException) {
                        listener.onFail((task.exception as FirebaseAuthInvalidUserException).errorCode)
                    } else if (task.exception is FirebaseAuthUserCollisionException) {
                        listener.onFail((task.exception as FirebaseAuthUserCollisionException).errorCode)
                    } else {
                        listener.onFail(task.exception?.localizedMessage)
                    }
                }
            }
    }


    fun signUpWithGoogle(activity: Activity) {
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(RuntimeConstants.DEFAULT_WEB_CLIENT_ID)
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(activity, gso)

        val signInIntent = googleSignInClient.signInIntent
        // The chosen account is delivered to the activity's onActivityResult under request code
        // 9001.
        activity.startActivityForResult(signInIntent, 9001)
    }

    fun signUpWithFacebook(activity: Activity, simpleSuccessFailureListener: SimpleSuccessFailureListener) {

        // Create a new Facebook CallbackManager instance
        callbackManager = CallbackManager.Factory.create()

        // Each call replaces the CallbackManager, so onFacebookActivityResult always forwards to
        // the one registered by the latest call.
        LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(activity, this, simpleSuccessFailureListener))

        LoginManager.getInstance()
            .logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    /**
     * Reads the Google account from the sign-in result intent and signs in to Firebase with its ID
     * token; unlike signIn, no server device login follows. Only synchronous failures are retried;
     * a failed Firebase sign-in goes straight to the listener.
     */
    fun processGoogleLogin(data: Intent?, activity: Activity, simpleSuccessFailureListener: SimpleSuccessFailureListener) {
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            val account = task.getResult(ApiException::class.java)
            // The !! turns a missing account into an exception, which the catch handles like a
            // failed result.
            val credential = GoogleAuthProvider.getCredential(account!!.idToken, null)
            auth.signInWithCredential(credential).addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    logToConsole(activity, "signInWithCredential:success")
                    simpleSuccessFailureListener.onSuccess()
                } else {
                    logToConsole(activity, "signInWithCredential:failure" + task.exception)
                    simpleSuccessFailureListener.onFail("signInWithCredential:failure. " + task.exception)
                }
            }
        } catch (e: Exception) {
            logException(activity, e)
            e.printStackTrace()
            // Each retry reparses the same intent. With retries at 3, a failing intent is tried
            // four times in all and then gets onFail; once the count reaches 0, later calls fail
            // after one attempt.
            if (retries > 0) {
                retries--
                processGoogleLogin(data, activity, simpleSuccessFailureListener)
            } else {
                simpleSuccessFailureListener.onFail(activity.getString(R.string.google_sign_in_failed))
            }
        }
    }

    fun onFacebookActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun logout(context: Context, simpleSuccessFailureListener: SimpleSuccessFailureListener?) {
        // The local sign-out runs in LogoutCallback.onSuccess, only after the server has answered
        // successfully.
        RetrofitConnectors.getMIdentitiesConnector(context).logout(RfPostDeviceData(context)).enqueue(LogoutCallback(context, this, simpleSuccessFailureListener))
    }

    fun resetPassword(activity: Activity, email: String, simpleSuccessFailureListener: SimpleSuccessFailureListener) {
        try {
            auth.setLanguageCode(LocaleHelper.getSystemLanguage(activity))
        } catch (e: Exception) {

        }
        // Only an ERROR_INVALID_EMAIL failure is reported as a failure; every other failed task
        // reaches the listener as onSuccess.
        auth.sendPasswordResetEmail(email).addOnCompleteListener(activity) { task ->
            if (task.isSuccessful) {
                logToConsole(activity, "Password reset was successful")
                simpleSuccessFailureListener.onSuccess()
            } else {
                logToConsole(activity, "Password reset was failed")
                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    if ((task.exception as FirebaseAuthInvalidCredentialsException).errorCode == "ERROR_INVALID_EMAIL")
                        simpleSuccessFailureListener.onFail(activity.getString(R.string.invalid_email))
                    else
                        simpleSuccessFailureListener.onSuccess()
                } else {
                    simpleSuccessFailureListener.onSuccess()
                }
            }
        }
    }


    fun getLoggedInUserAndStatus(activity: Activity, simpleResultListener: SimpleResultListener<RfLoggedInUserAndStatus>, forceRefresh: Boolean) {
        // Passing the activity twice makes the Retrofit callback get built with the activity
        // instead of a plain context.
        getLoggedInUserAndStatus(activity, activity, simpleResultListener, forceRefresh)
    }

    fun getLoggedInUserAndStatus(context: Context, simpleResultListener: SimpleResultListener<RfLoggedInUserAndStatus>, forceRefresh: Boolean) {
        // With no activity, the Retrofit callback is built with this context.
        getLoggedInUserAndStatus(context, null, simpleResultListener, forceRefresh)
    }

    /**
     * Returns the cached id. On first use it reads CURRENT_USER_ID from preferences, using 0 when
     * absent, and caches it. Later changes to preferences are not seen until currentUserId is
     * reassigned.
     */
    fun getCurrentUserId(context: Context): Long {
        if (currentUserId != null)
            return currentUserId!!
        val sharedPreferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
        currentUserId = sharedPreferences.getLong("CURRENT_USER_ID", 0)
        return currentUserId!!
    }


    private fun getLoggedInUserAndStatus(context: Context, activity: Activity?, simpleResultListener: SimpleResultListener<RfLoggedInUserAndStatus>, forceRefresh: Boolean) {
        // The cache answers unless it is empty or forceRefresh is set.
        if (loggedInUserAndStatus == null || forceRefresh) {
            val sharedPreferences = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
            val accessToken = sharedPreferences.getString("ACCESS_TOKEN", null)
            if (accessToken == null) {
                // No stored token means this device has no login yet, so one is made through
                // Firebase. On success, LoggedInUserStatusListener delivers the status that
                // DeviceLoginCallback cached.
                loginOrRegisterDeviceViaFirebaseUser(context, LoggedInUserStatusListener(simpleResultListener, this, context), null)
            } else {
                // With a token, the server returns this device's status. It is cached before the
                // listener runs, which getActivityToShow relies on. Only onSuccess is overridden,
                // so failures are left to MyCallback.
                RetrofitConnectors.getMIdentitiesConnector(context).getDeviceUserAndStatus(RfPostDeviceData(context)).enqueue(object : MyCallback<RfServerAnswer<RfLoggedInUserAndStatus>>(activity ?: context) {
                    override fun onSuccess(t: RfServerAnswer<RfLoggedInUserAndStatus>) {
                        loggedInUserAndStatus = t.data
                        simpleResultListener.onResult(loggedInUserAndStatus)
                    }
                })
            }
        } else {
            simpleResultListener.onResult(loggedInUserAndStatus)
        }
    }


    /**
     * Fails at once with "not logged in" when Firebase has no current user.
     */
    fun sendVerificationEmail(activity: Activity, listener: SimpleSuccessFailureListener) {
        val firebaseUser = auth.currentUser
        if (firebaseUser != null) {
            firebaseUser.sendEmailVerification()
                .addOnCompleteListener(activity) { task ->
                    if (task.isSuccessful) {
                        listener.onSuccess()
                    } else {
                        listener.onFail(task.exception?.message)
                    }

                }
        } else {
            listener.onFail("not logged in")
        }
    }

    /**
     * Routing precedence: the cached unverified email wins first, then the missing token, then the
     * fresh status in this order: unauthenticated, unverified, authenticated, needs details,
     * otherwise main. If the activity already is the target, TermsAnimatedActivity is returned
     * instead so the caller does not relaunch itself; TermsAnimatedActivity itself gets null.
     */
    fun getActivityToShow(activity: Activity, simpleResultListener: SimpleResultListener<Intent>, refresh: Boolean = false) {
        val sharedPreferences = activity.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
        // The token is read from preferences, so a device that has never logged in is sent to
        // TermsAnimatedActivity without a network call.
        val accessToken = sharedPreferences.getString("ACCESS_TOKEN", null)

        // A cached unverified status is used as it is, with no refresh even when refresh is true.
        if (loggedInUserAndStatus != null && loggedInUserAndStatus!!.isEmailNotVerified) {
            simpleResultListener.onResult(
                Intent(
                    activity,
                    if (activity is VerifyEmailActivity) TermsAnimatedActivity::class.java else VerifyEmailActivity::class.java
                )
            )
        } else if (accessToken == null) {
            simpleResultListener.onResult(
                if (activity !is TermsAnimatedActivity) Intent(activity, TermsAnimatedActivity::class.java) else null
            )
        } else {
            // The branches read the cached field, which the lookup fills before calling back. With
            // refresh false, a non-null cache is reused.
            getLoggedInUserAndStatus(activity, { status ->
                if (loggedInUserAndStatus?.isUnauthenticated!!) {
                    simpleResultListener.onResult(
                        if (activity !is TermsAnimatedActivity) Intent(activity, TermsAnimatedActivity::class.java) else null
                    )
                } else if (loggedInUserAndStatus?.isEmailNotVerified!!) {
                    simpleResultListener.onResult(
                        Intent(
                            activity,
                            if (activity is VerifyEmailActivity) TermsAnimatedActivity::class.java else VerifyEmailActivity::class.java
                        )
                    )
                } else if (loggedInUserAndStatus?.isAuthenticated!!) {// user is signed in
                    // The authenticated branch and the final fallback both lead to
                    // MainScreenActivity.
                    simpleResultListener.onResult(
                        Intent(
                            activity,
                            if (activity is MainScreenActivity) TermsAnimatedActivity::class.java else MainScreenActivity::class.java
                        )
                    )
                } else if (loggedInUserAndStatus?.isNeedProvideDetails!!) {
                    simpleResultListener.onResult(
                        Intent(
                            activity,
                            if (activity is CompleteSignUpActivity) TermsAnimatedActivity::class.java else CompleteSignUpActivity::class.java
                        )
                    )
                } else {
                    simpleResultListener.onResult(
                        Intent(
                            activity,
                            if (activity is MainScreenActivity) TermsAnimatedActivity::class.java else MainScreenActivity::class.java
                        )
                    )
                }
            }, refresh)
        }
    }
}
