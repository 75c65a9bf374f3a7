/*
 * Signs a user in by email and password, and registers the account instead when sign-in reports
 * that the user does not exist. A button click feeds both fields into signInSignUp, which
 * validates them, shows the loading overlay and calls UserManager.signIn. Failure codes become
 * field errors, a reset-password link or a switch to signUp. After a successful sign-in, or a
 * sign-up followed by device login, UserManager picks the next activity, which is started before
 * this one finishes. The overlay is shown before each request and hidden again by the failure
 * handling.
 */
package com.briralix.ui.user

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.managers.UserManager
import com.briralix.utils.logToConsole
import com.briralix.utils.hideKeyboard
import com.briralix.utils.showKeyboard
import kotlinx.android.synthetic.main.activity_user_sign_in_email.*

class SignInEmail : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_sign_in_email)


        //make links in the sign-up text clickable
        text_on_sign_up.movementMethod = LinkMovementMethod.getInstance()

        //validation fields for errors
        fieldEmail.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            // Editing the email hides the reset-password link that a wrong-password failure
            // revealed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textView_linkToResetPw.visibility = View.GONE
            }
        })
        fieldPassword.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            // The same applies to the password, so either edit withdraws the link.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textView_linkToResetPw.visibility = View.GONE
            }
        })

        //bind buttons
        emailSignInButton.setOnClickListener(this)
        textView_linkToResetPw.setOnClickListener(this)
    }

    //check that email and password are filled in
    private fun validateForm(): Boolean {
        // The password is checked only once the email is non-empty, so at most one field is
        // flagged and focused per attempt; with both empty, only the email gets the error.
        var valid = true
        if (TextUtils.isEmpty(fieldEmail.text.toString())) {
            fieldEmail.error = getString(R.string.required)
            showKeyboard(fieldEmail)
            valid = false
        } else {
            fieldEmail.error = null
            if (TextUtils.isEmpty(fieldPassword.text.toString())) {
                fieldPassword.error = getString(R.string.required)
                showKeyboard(fieldPassword)
                valid = false
            } else {
                fieldPassword.error = null
            }
        }
        return valid
    }
    private fun signInSignUp(email: String, pw: String){
        logToConsole(this, "signIn:$email" )
        // Validation reads the fields directly rather than the email and pw parameters; onClick
        // passes the same field text.
        if (!validateForm()) {
            return
        }
        val c = this
        loadingOverlay.visibility = View.VISIBLE
        UserManager.getInstance().signIn(email, pw, c, object : SimpleSuccessFailureListener{
            override fun onSuccess() {
                // UserManager decides which screen comes next; finishing after starting it keeps
                // Back from returning to the sign-in form.
                UserManager.getInstance().getActivityToShow(c, SimpleResultListener<Intent> { intent ->
                    c.startActivity(intent)
                    c.finish()
                })

            }

            override fun onFail(msg: String) {
                logToConsole(c, "cannot login: $msg")
                // Failure codes are compared as exact strings. For ERROR_USER_NOT_FOUND the
                // overlay is left up, because signUp continues the busy state with the same input;
                // unknown codes go to showError.
                if (msg == "ERROR_INVALID_EMAIL") {
                    fieldEmail.error = getString(R.string.invalid_email)
                    showKeyboard(fieldEmail)
                    loadingOverlay.visibility = View.GONE
                } else if(msg == "ERROR_USER_NOT_FOUND"){
                    //register new user
                    signUp(email, pw)
                } else if(msg == "ERROR_WRONG_PASSWORD"){
                    // A wrong password marks the field and reveals the link to the reset screen,
                    // which the next edit of either field hides.
                    fieldPassword.error = getString(R.string.wrong_password)
                    textView_linkToResetPw.visibility = View.VISIBLE
                    loadingOverlay.visibility = View.GONE
                } else{
                    showError(msg)
                }
            }
        })
    }

    // Registers the account, then calls loginOrRegisterDeviceViaFirebaseUser before letting
    // UserManager choose the next screen.
    private fun signUp(email: String, pw: String){
        logToConsole(this, "signUp:$email" )
        val c = this
        hideKeyboard(c)
        if (!validateForm()) {
            return
        }

        loadingOverlay.visibility = View.VISIBLE
        UserManager.getInstance().signUp(email.trim(), pw, c, object : SimpleSuccessFailureListener{
            override fun onSuccess() {
                UserManager.getInstance().loginOrRegisterDeviceViaFirebaseUser(applicationContext, object : SimpleSuccessFailureListener {
                    override fun onSuccess() {
                        UserManager.getInstance().getActivityToShow(c, SimpleResultListener<Intent> { intent ->
                            c.startActivity(intent)
                            c.finish()
                        })
                    }
                    // The error here is nullable; a null skips showError, and the overlay is
                    // hidden either way.
                    override fun onFail(error: String?) {
                        if(error != null) showError(error)
                        loadingOverlay.visibility = View.GONE
                    }
                }, c)
            }
            override fun onFail(msg: String) {
                logToConsole(c, "cannot register: $msg")
                if (msg == "ERROR_INVALID_EMAIL") {
                    fieldEmail.error = getString(R.string.invalid_email)
                    showKeyboard(fieldEmail)
                } else if(msg == "ERROR_WEAK_PASSWORD"){
                    fieldPassword.error = getString(R.string.weak_password)
                    showKeyboard(fieldPassword)
                } else if(msg == "ERROR_EMAIL_ALREADY_IN_USE"){
                    showError(getString(R.string.email_already_in_use))
                }  else{
                    showError(msg)
                }
                // Runs after every branch above, so each sign-up failure ends the busy state.
                loadingOverlay.visibility = View.GONE
            }
        })
    }
    // Ends the busy state by hiding the loading overlay.
    fun showError(msg: String){
        loadingOverlay.visibility = View.GONE
    }

    //bind on click
    override fun onClick(v: View?) {
        when(v?.id){
            // Passes the raw field text; trimming happens only inside signUp.
            com.briralix.business.R.id.emailSignInButton -> {
                signInSignUp(fieldEmail.text.toString(), fieldPassword.text.toString())
            }
            com.briralix.business.R.id.textView_linkToResetPw -> {
                // The overlay covers the form while the reset screen starts, and finishing removes
                // this activity from the back stack.
                loadingOverlay.visibility = View.VISIBLE
                startActivity(Intent(this, ResetPasswordActivity::class.java))
                finish()
            }
        }
    }
}
