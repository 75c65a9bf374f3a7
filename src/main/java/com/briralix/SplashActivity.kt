/*
 * Shows a splash screen with a blinking loader and waits for a delay chosen from preferences and
 * the launch intent. It then checks the network, fetches a messaging token, stores it and asks the
 * user manager which screen to open next. A missing network or a null token shows an error dialog
 * whose dismissal finishes the activity. The delayed callback and the token callback both return
 * early if the activity is finishing or destroyed.
 */
package com.briralix

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import com.briralix.fcm.MyFirebaseMessagingService
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.AppVersionChecker
import com.briralix.managers.UserManager
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.isNetworkProviderOn
import com.briralix.utils.showMsgDialog

class SplashActivity : MLAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)

        findViewById<TextView>(R.id.version_number).text = "6.5.2"


        scheduleSplashScreen()
        showLoading()
    }

    private fun scheduleSplashScreen() {
        val sp = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE)
        val splashScreenDuration: Long = getSplashScreenDuration(sp)

        // After the delay, unless the screen has already been left, it either routes onward or
        // ends in an error dialog that finishes it. With no network, no token is requested at all.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isFinishing || isDestroyed) return@postDelayed
            if (isNetworkOk()) {
                // The token arrives through a callback that can run after the activity is closed,
                // so it re-checks isFinishing and isDestroyed before touching the UI.
                MyFirebaseMessagingService.getFcmToken(this) {
                    fcmToken: String? ->
                        if (isFinishing || isDestroyed) return@getFcmToken
                        if(fcmToken != null) {
                            // commit writes synchronously, so the token is persisted before
                            // routing begins.
                            sp.edit().putString("FCM_TOKEN", fcmToken).commit()
                            AppVersionChecker.getOtherInstalledApp(this)
                            mainRoute()
                        } else {
                            showMsgDialog(
                                this,
                                R.string.error,
                                R.string.no_firebase_subscription
                            ) { finish() }
                        }
                }
            }
        }, splashScreenDuration)
    }

    private fun showLoading() {
        findViewById<ImageView>(R.id.loaderImage).startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.loading_blink))
        findViewById<ImageView>(R.id.loaderImage).visibility = View.VISIBLE
    }

    /**
     * Returns 1 ms when launched with the no_delay extra and 3000 ms on the very first launch,
     * flipping the flag so later launches get 200 ms; otherwise it returns 200 ms.
     */
    private fun getSplashScreenDuration(sp: SharedPreferences): Long {
        if(intent.getBooleanExtra("no_delay", false)) {
            return 1
        }

        val isFirstSplashScreenLaunched = sp.getBoolean("pref_first_launch", true)

        return if (isFirstSplashScreenLaunched) {
            sp.edit().putBoolean("pref_first_launch", false).apply()
            3000
        } else {
            200
        }
    }

    /**
     * Opens whatever intent the user manager picks, with a fade transition, and finishes the
     * splash so that Back does not return to it.
     */
    private fun mainRoute() {
        UserManager.getInstance().getActivityToShow(
            this,
            SimpleResultListener<Intent> {
                startActivity(it)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                finish()
            }
        )
    }

    /**
     * When returning false it has already shown the no-internet dialog, which finishes the
     * activity, so callers must not show their own.
     */
    private fun isNetworkOk(): Boolean {
        if (!isNetworkProviderOn(applicationContext!!)) {
            showMsgDialog(this, R.string.error,  R.string.no_internet_connection) {finish()}
            return false
        }
        return true
    }
}
