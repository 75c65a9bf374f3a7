/*
 * Welcome screen that pages through four intro texts over a looping background video and offers
 * Google, Facebook and email sign-in. Google sign-in comes back through onActivityResult under
 * request code 9001, after which the Firebase user is used to log in or register the device; every
 * other result is forwarded to the Facebook handling. Successful Google and Facebook logins and
 * every resume end in checkIfLoggedIn, which opens the screen chosen by the user manager once the
 * user is authenticated and has an email. The loading overlay appears when a Google or Facebook
 * sign-in starts and is hidden on failure, or in the Facebook path when an email is still
 * required.
 */
package com.briralix

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.briralix.adapters.FueIntroAdapter
import com.briralix.listeners.SimpleResultListener
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.models.FueEntry
import com.briralix.ui.user.SignInEmail
import com.briralix.utils.showMsgDialog
import com.github.islamkhsh.CardSliderViewPager

class TermsAnimatedActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate; it holds the four intro entries shown by the card pager.
     */
    private lateinit var fueIntroAdapter: FueIntroAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_terms_animated)

        findViewById<TextView>(R.id.text_on_sign_up).movementMethod = LinkMovementMethod.getInstance()

        val fueAdapterItems: MutableList<FueEntry> = ArrayList()
        // Only the middle argument, a string resource, differs between entries; the other two are
        // zero for all four.
        val fueEntry1 = FueEntry(0, R.string.fue_intro_1, 0)
        fueAdapterItems.add(fueEntry1)
        val fueEntry2 = FueEntry(0, R.string.fue_intro_2, 0)
        fueAdapterItems.add(fueEntry2)
        val fueEntry3 = FueEntry(0, R.string.fue_intro_3, 0)
        fueAdapterItems.add(fueEntry3)
        val fueEntry4 = FueEntry(0, R.string.fue_intro_4, 0)
        fueAdapterItems.add(fueEntry4)

        fueIntroAdapter = FueIntroAdapter(this, fueAdapterItems)

        val fuePager = findViewById<CardSliderViewPager>(R.id.fue_pager)
        fuePager.adapter = fueIntroAdapter

        findViewById<ImageButton>(R.id.buttonGoogleSignIn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.buttonFacebookSignIn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.buttonEmailSignIn).setOnClickListener(this)

    }

    override fun onResume() {
        super.onResume()

        // The raw resource is addressed through an android.resource URI and set again on each
        // resume, so playback restarts whenever the screen comes back.
        val uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.background_compressed)
        findViewById<VideoView>(R.id.video_background).setVideoURI(uri)
        findViewById<VideoView>(R.id.video_background).start()


        // Configures looping, crop-to-fill scaling and lets the screen turn off while the video
        // plays.
        findViewById<VideoView>(R.id.video_background).setOnPreparedListener { mp ->
            mp.isLooping = true
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            mp.setScreenOnWhilePlaying(false)
        }

        // Checked on every resume, so returning from the email sign-in screen after a login
        // elsewhere moves on automatically.
        checkIfLoggedIn()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the Google sign-in flow
        if(requestCode == 9001) {
            // Two-step Google flow: the sign-in result is processed first, and only on success is
            // the device logged in or registered with the Firebase user; a failure at either step
            // hides the overlay.
            UserManager.getInstance().processGoogleLogin(data, this, object: SimpleSuccessFailureListener {
                override fun onFail(error: String) {
                    // because of error
                    findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                }

                override fun onSuccess() {
                    UserManager.getInstance().loginOrRegisterDeviceViaFirebaseUser(applicationContext, object: SimpleSuccessFailureListener {
                        override fun onSuccess() {
                            checkIfLoggedIn()
                        }

                        override fun onFail(error: String) {
                            // because of error
                            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                        }
                    }, this@TermsAnimatedActivity)
                }
            })
        } else {
            // Every other request code goes to the Facebook result handling.
            UserManager.getInstance().onFacebookActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Acts only when loggedInUserAndStatus is non-null and isUnauthenticated is false; otherwise
     * it does nothing and waits. With isNeedEmail false it opens the intent from getActivityToShow
     * and ignores a null one. With isNeedEmail true it hides the overlay and shows an error only
     * when showErrorMessage is set. A null isNeedEmail matches neither branch.
     */
    fun checkIfLoggedIn(showErrorMessage: Boolean = false) {
        if(UserManager.getInstance().loggedInUserAndStatus?.isUnauthenticated == false) {
            val isNeedEmail = UserManager.getInstance().loggedInUserAndStatus?.isNeedEmail
            if(isNeedEmail == false) {
                UserManager.getInstance().getActivityToShow(
                    this,
                    SimpleResultListener<Intent> {
                        if (it != null) {
                            startActivity(it)
                            finish()
                        }
                    }
                )
            } else if(isNeedEmail == true && showErrorMessage) {
                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                showMsgDialog(this@TermsAnimatedActivity, R.string.error, getString(R.string.you_need_provide_email_address), {})
            }
        } // else otherwise we are waiting till login go successfully
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Google sign-in shows the overlay and leaves the outcome to onActivityResult.
            com.briralix.business.R.id.buttonGoogleSignIn -> {
                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
                UserManager.getInstance().signUpWithGoogle(this)
                UserLogManager.log(this, "Click on sign in with Google", TermsAnimatedActivity::class.simpleName)
            }
            com.briralix.business.R.id.buttonFacebookSignIn -> {
                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
                // Facebook success passes showErrorMessage as true, so a missing email is reported
                // instead of leaving the overlay up.
                UserManager.getInstance().signUpWithFacebook(this, object: SimpleSuccessFailureListener
                {
                    override fun onSuccess() {
                        checkIfLoggedIn(true)
                    }

                    override fun onFail(error: String) {
                        // because of error
                        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                    }
                })
                UserLogManager.log(this, "Click on sign in with Facebook", TermsAnimatedActivity::class.simpleName)
            }
            com.briralix.business.R.id.buttonEmailSignIn -> {
                // Email sign-in opens a separate screen without the overlay; on return, onResume
                // checks the login again.
                startActivity(Intent(this, SignInEmail::class.java))
                UserLogManager.log(this, "Click on sign in with Email", TermsAnimatedActivity::class.simpleName)
            }
        }
    }
}
