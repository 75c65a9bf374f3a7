/*
 * Lets a user request a password reset by email through UserManager. A click on the reset button
 * passes the field's text to resetPw, which hides the keyboard, rejects an empty field, shows the
 * loading overlay and calls resetPassword. On success the field and button are hidden and a
 * success alert appears. On failure the overlay is dropped and the message is shown in the error
 * alert, which any later edit of the field hides again.
 */
package com.briralix.ui.user

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.briralix.R
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.managers.UserManager
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.hideKeyboard
import kotlinx.android.synthetic.main.activity_user_reset_password.*

class ResetPasswordActivity : MLAppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_reset_password)

        //validation fields for errors
        fieldEmail.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            // Any edit hides the error alert, so an old failure message does not stay beside a
            // corrected address.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                hideError()
            }
        })

        //bind buttons
        resetPasswordButton.setOnClickListener(this)
    }

    // Only checks for emptiness; setting error to null on the valid path clears a required marker
    // left by an earlier attempt.
    private fun validateForm(): Boolean {
        var valid = true
        if (TextUtils.isEmpty(fieldEmail.text.toString())) {
            fieldEmail.error = getString(R.string.required)
            valid = false
        } else {
            fieldEmail.error = null
        }
        return valid
    }

    private fun resetPw(email: String){
        val c = this
        hideKeyboard(c)
        if (!validateForm()) {
            return
        }
        // The overlay stays visible until one of the two listener callbacks hides it.
        loadingOverlay.visibility = View.VISIBLE
        UserManager.getInstance().resetPassword(c, email, object : SimpleSuccessFailureListener{
            // Hiding the field and button leaves only the success alert, so the same request
            // cannot be sent again from this screen.
            override fun onSuccess() {
                loadingOverlay.visibility = View.GONE
                successAlert.visibility = View.VISIBLE
                fieldEmail.visibility = View.GONE
                resetPasswordButton.visibility = View.GONE
            }

            override fun onFail(msg: String) {
                loadingOverlay.visibility = View.GONE
                showError(msg)
            }
        })
    }

    private fun showError(msg: String){
        errorAlert.visibility = View.VISIBLE
        errorAlertText.text = msg
    }
    private fun hideError(){
        errorAlert.visibility = View.GONE
    }

    // A null view gives a null id, which matches no branch, so nothing happens.
    override fun onClick(v: View?) {
        when(v?.id){
            com.briralix.business.R.id.resetPasswordButton -> {
                resetPw(fieldEmail.text.toString())
            }
        }
    }
}
