/*
 * Shows the email-verification screen for the logged-in user and moves on once the address is
 * confirmed. On each resume the activity refreshes the login state, starts a five-second polling
 * loop and sends one verification email per activity instance, guarded by verificationEmailSend.
 * The viewActive flag, set in onResume and cleared in onPause, decides whether a polling callback
 * keeps the loop going. A 60-second CountDownTimer keeps the resend button disabled, and onDestroy
 * cancels it. A verified address leads to SplashActivity, and the sign-up-other button logs out
 * and opens TermsAnimatedActivity.
 */
package com.briralix.ui.user

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.briralix.R
import com.briralix.SplashActivity
import com.briralix.TermsAnimatedActivity
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.managers.UserManager
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.logToConsole
import com.google.android.material.button.MaterialButton

/**
 * The three var fields are shared state across lifecycle callbacks and async listeners:
 * verificationEmailSend stops repeat automatic sends, viewActive gates polling, and countdown
 * holds the number shown on the resend button.
 */
class VerifyEmailActivity : MLAppCompatActivity(), View.OnClickListener {

    var verificationEmailSend = false
    var viewActive = false
    var countdown = 30
    private var resendTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_verify_email)

        val yourLoginData: String = getString(R.string.you_trying_login)
        var loggedInUserAndStatus = UserManager.instance.loggedInUserAndStatus
        // Example: a color int of 0xFF1A2B3C gives the hex string "ff1a2b3c", and substring(2)
        // below leaves "1a2b3c" for the HTML font tag.
        val textHint =
            Integer.toHexString(
                ResourcesCompat.getColor(
                    resources,
                    R.color.dnPrimary,
                    null
                )
            )
        // drop the alpha channel of the ARGB hex value
        val hintColor = textHint.substring(2)
        // The login string takes two arguments: the bold, colored email and the sign-in provider.
        // The provider "PASSWORD" is shown as the localized password string, and any other
        // provider value is inserted as it stands.
        findViewById<TextView>(R.id.textView_loginData).text =
            Html.fromHtml(
                String.format(
                    yourLoginData,
                    "<font color='#$hintColor'><b>${loggedInUserAndStatus?.user?.email}</b></font>",
                    when(loggedInUserAndStatus?.user?.provider){
                        "PASSWORD" -> getString(R.string.password)
                        else -> loggedInUserAndStatus?.user?.provider
                    }
                )
            )
        findViewById<MaterialButton>(R.id.textView_linkToSignUpOther).setOnClickListener(this)
        findViewById<Button>(R.id.button_resendVerification).setOnClickListener(this)

        countDownResendButton()
    }

    /**
     * Resets countdown to 60 and disables the button with "(60)" in its label. The timer then runs
     * for 60000 ms with 1000 ms ticks and re-enables the button in onFinish.
     */
    private fun countDownResendButton(){
        countdown = 60

        findViewById<Button>(R.id.button_resendVerification).isEnabled = false
        findViewById<Button>(R.id.button_resendVerification).text =
            String.format(
                getString(R.string.resend_email_verification),
                "($countdown)"
            )

        // The timer is kept in resendTimer so onDestroy can cancel it before its callbacks touch
        // the views of a destroyed activity.
        resendTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                // On finish the button is enabled again, switches from the gray used during ticks
                // to the normal text color, and drops the number from its label.
                findViewById<Button>(R.id.button_resendVerification).isEnabled = true
                findViewById<Button>(R.id.button_resendVerification).setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.dnTextWhiteBlack, null
                    )
                )
                findViewById<Button>(R.id.button_resendVerification).text =
                    String.format(
                        getString(R.string.resend_email_verification),
                        ""
                    )
            }

            override fun onTick(millisUntilFinished: Long) {
                // The field is decremented before it is displayed, so after the initial "(60)" the
                // label goes on 59, 58 and so on.
                countdown--
                findViewById<Button>(R.id.button_resendVerification).setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.hellGray,
                        null
                    )
                )
                findViewById<Button>(R.id.button_resendVerification).text =
                    String.format(
                        getString(R.string.resend_email_verification),
                        "($countdown)"
                    )
            }
        }.start()
    }

    /**
     * Exactly one of the two alerts is visible afterwards: true shows the success alert and false
     * shows the error alert.
     */
    private fun updateView(sendVerification: Boolean){
        if(sendVerification){
            findViewById<ConstraintLayout>(R.id.errorAlert).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.successAlert).visibility = View.VISIBLE
        } else{
            findViewById<ConstraintLayout>(R.id.errorAlert).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.successAlert).visibility = View.GONE
        }
    }

    /**
     * The flag is set before the send and is never reset, so an activity instance sends at most
     * one automatic email, even if the send fails. Every later call reports false. If the user is
     * known and already verified, it reports false without sending. With no logged-in user, it
     * still sends.
     */
    private fun checkToSendVerificationEmail(simpleResultListener: SimpleResultListener<Boolean>){
        if(!verificationEmailSend){
            if(UserManager.instance.loggedInUserAndStatus != null){
                val loggedInUserAndStatus = UserManager.instance.loggedInUserAndStatus!!
                if(loggedInUserAndStatus.isEmailNotVerified == false){
                    simpleResultListener.onResult(false)
                    return
                }
            }

            verificationEmailSend = true
            UserManager.instance.sendVerificationEmail(this,
                object: SimpleSuccessFailureListener{
                    override fun onSuccess() {
                        simpleResultListener.onResult(true)
                    }

                    override fun onFail(error: String) {
                        simpleResultListener.onResult(false)
                    }

                }
            )
        } else{
            simpleResultListener.onResult(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // viewActive must be true before startPooling, or the first delayed callback would find it
        // false and stop the loop.
        viewActive = true
        refreshState(true)
        startPooling()
        // The result picks the alert: true after a successful send and false otherwise, including
        // on repeat resumes.
        checkToSendVerificationEmail { this.updateView(it) }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag does not remove an already posted callback. That callback still runs,
        // but it skips the refresh and does not post again, which ends the loop.
        viewActive = false
    }

    override fun onDestroy() {
        resendTimer?.cancel()
        resendTimer = null
        super.onDestroy()
    }

    // re-checks the verification state every 5 seconds while the view is active
    private fun startPooling(){
        // A new callback is posted only from refreshState's completion listener, so within one
        // chain the next 5-second wait starts after the previous refresh has returned.
        val handler = Handler()
        handler.postDelayed({
            logToConsole(this, "POOLING")
            if(viewActive){
                refreshState(true){
                    startPooling()
                }
            }
        }, 5000)
    }

    /**
     * With polling true, no overlay is shown and no error alert appears. A verified address always
     * leads to SplashActivity, whatever the mode.
     */
    private fun refreshState(polling: Boolean = false, listener: SimpleOnCompleteListener? = null){
        if(!polling){
            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
        }
        // The refresh re-logs the device from the Firebase user, and the verified status is then
        // read from UserManager, which the call has updated.
        UserManager.instance.loginOrRegisterDeviceViaFirebaseUser(applicationContext,
            object: SimpleSuccessFailureListener {
                override fun onSuccess() {
                    // Hiding the overlay is harmless in polling mode, where it was never shown.
                    findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                    if(UserManager.instance.loggedInUserAndStatus != null
                        && UserManager.instance.loggedInUserAndStatus?.isEmailNotVerified == false ){
                        startActivity(Intent(this@VerifyEmailActivity, SplashActivity::class.java))
                        finish()
                    } else if(!polling){
                        this@VerifyEmailActivity.updateView(false)
                    } else{
                        // The listener is only called when polling and still unverified; onFail
                        // never calls it, so a failed refresh ends the polling chain.
                        listener?.onComplete()
                    }
                }

                override fun onFail(error: String) {
                    // In polling mode a failure is only logged, with no change to the UI.
                    logToConsole(applicationContext, "failed: $error")
                    if(!polling){
                        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                        this@VerifyEmailActivity.updateView(false)
                    }
                }
            }, null)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Logs out and opens TermsAnimatedActivity. The overlay stays up until this activity
            // finishes. On failure the overlay is hidden and the error text is shown as a toast.
            com.briralix.business.R.id.textView_linkToSignUpOther -> {
                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
                UserManager.instance.logout(this,
                    object: SimpleSuccessFailureListener{
                        override fun onSuccess() {
                            startActivity(Intent(this@VerifyEmailActivity, TermsAnimatedActivity::class.java))
                            finish()
                        }

                        override fun onFail(error: String) {
                            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                            Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
                        }
                    }
                )
            }
            com.briralix.business.R.id.button_resendVerification -> {
                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
                // The countdown restarts before the request, so the button stays disabled while
                // the email is being sent and for the next minute.
                countDownResendButton()
                UserManager.instance.sendVerificationEmail(this,
                    object: SimpleSuccessFailureListener{
                        override fun onSuccess() {
                            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                            this@VerifyEmailActivity.updateView(true)
                        }

                        override fun onFail(error: String) {
                            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                            Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show()
                        }
                    }
                )
            }
            R.id.button_refreshState -> {
                // Called with the defaults, so it shows the loading overlay. An unverified result
                // or a failed refresh both show the error alert.
                refreshState()
            }
        }
    }
}
