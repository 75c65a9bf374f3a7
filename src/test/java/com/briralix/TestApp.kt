package com.briralix

import android.app.Activity
import android.content.Context
import android.os.Looper
import backend.BackendServer
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.managers.UserManager
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfFinishRegistration
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.time.Duration

/** The backend replacement on the port of the tests' briralix.baseUrl, and waiting for the app's answers. */
object TestApp {
    private val port = URI(System.getProperty("briralix.baseUrl")).port

    /** Starts the backend (once), clears its state and the signed-in user of the last test. */
    fun reset() {
        BackendServer.start(port)
        BackendServer.reset()
        FirebaseAuth.getInstance().signOut()
        UserManager.instance.loggedInUserAndStatus = null
        UserManager.instance.currentUserId = null
    }

    /**
     * Runs the main looper until [done] holds: the app's answers arrive on it from other threads.
     * Its clock moves on 50 ms a round, so delayed posts (the splash delay, polls) run too.
     */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Signs in as a verified email user through the app's own sign-in (UserManager.signUp, device
     * login) and, with [name], completes the registration: the state the app has after onboarding.
     */
    fun signIn(activity: Activity, email: String, name: String? = "User ${email.substringBefore('@')}"): Long {
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
        var done = false
        auth.createUserWithEmailAndPassword(email, "secret-pw").addOnCompleteListener { done = true }
        waitFor("account") { done }
        auth.verifyEmail(email)
        done = false
        UserManager.instance.signIn(email, "secret-pw", activity, object : SimpleSuccessFailureListener {
            override fun onSuccess() { done = true }
            override fun onFail(error: String?) = throw AssertionError(error)
        })
        waitFor("device login") { done }
        val userId = UserManager.instance.getCurrentUserId(activity)
        if (name != null) {
            done = false
            RetrofitConnectors.getMIdentitiesConnector(activity)
                .finishRegistration(RfFinishRegistration(activity).apply { id = userId; pictureUrl = ""; this.name = name; birthday = -1 })
                .enqueue(object : MyCallback<RfServerAnswer<String>>(activity) {
                    override fun onSuccess(t: RfServerAnswer<String>?) { done = true }
                })
            waitFor("registration") { done }
            UserManager.instance.loggedInUserAndStatus = null
        }
        return userId
    }

    fun prefs(context: Context) = context.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
}
