/*
 * Shows and edits the user's profile: name, read-only email, avatar, newsletter flag and billing
 * plan. On every resume it fetches the profile from the server, stores the billing plan and
 * birthday in shared preferences, and passes the data to updateViews. Each edit goes through
 * updateProfileInformation, which sends one key/value pair and redraws the views from the profile
 * the server returns. nameEdited switches the save button between "start editing" and "save".
 * processingResult stops onResume from reloading while an avatar pick is being handled.
 */
package com.briralix.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briralix.R
import com.briralix.SplashActivity
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.managers.pickAnImage
import com.briralix.managers.processActivityResult
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfUpdateKeyValue
import com.briralix.retrofit.models.user.RfProfileInformation
import com.briralix.retrofit.models.user.RfUser
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.hideKeyboard
import com.briralix.utils.logToConsole
import com.briralix.utils.showConfirmDialog
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class ProfileActivity : MLAppCompatActivity(), View.OnClickListener {
    // Set while an image pick result is being processed so onResume does not reload the profile
    private var processingResult = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView. Android throws if a window feature
        // is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_user_profile)
        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.button_logout).setOnClickListener(this)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile).setOnClickListener(this)
        findViewById<ImageButton>(R.id.button_save_name).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.button_subscribe).setOnClickListener(this)
        // A null key listener stops keyboard input, so the email can be shown but not typed into.
        findViewById<TextInputEditText>(R.id.fieldEmail).setKeyListener(null)
        // Every click sends the checkbox's new state at once. There is no separate save step for
        // the newsletter flag.
        findViewById<CheckBox>(R.id.checkBox_Newsletter).setOnClickListener({
            updateProfileInformation("newsletterSubscription", findViewById<CheckBox>(R.id.checkBox_Newsletter).isChecked)
        })
        findViewById<TextInputEditText>(R.id.fieldName).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // This also fires when updateViews calls setText. The flag and icon set here are reset
            // at the end of updateViews.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageButton>(R.id.button_save_name).setImageResource(R.drawable.ic_check)
                nameEdited = true
            }
        })
        findViewById<TextInputEditText>(R.id.fieldName).setOnKeyListener(object: View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the key-down of Enter saves the name, so the matching key-up does not send
                // it again. Returning true consumes Enter, and returning false leaves every other
                // key to the field.
                if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    updateProfileInformation("name", findViewById<TextInputEditText>(R.id.fieldName).text.toString())
                    findViewById<ImageButton>(R.id.button_save_name).setImageResource(R.drawable.ic_check_round)
                    return true
                }
                return false
            }
        })
        findViewById<TextInputEditText>(R.id.fieldName).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        UserLogManager.log(this, "Showed", ProfileActivity::class.simpleName)
    }

    override fun onResume() {
        super.onResume()
        // Returning from the image picker calls onActivityResult before onResume. While the flag
        // is set, the profile is not reloaded and the picture being processed is not overwritten.
        if (!processingResult) initCurrentUser()
    }

    /**
     * Loads the profile from the server. The subscription section stays hidden until updateViews
     * makes it visible again.
     */
    private fun initCurrentUser() {
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.subscription_info_section).visibility = View.GONE
        RetrofitConnectors.getMUsersConnector(applicationContext).getProfileInformation(
            RfPostDeviceData(applicationContext)
        ).enqueue(object : MyCallback<RfServerAnswer<RfProfileInformation>>(this){
            override fun onSuccess(result: RfServerAnswer<RfProfileInformation>?) {
                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                // The outer `with` binds `this` to the RfProfileInformation, which is what
                // updateViews receives below.
                with (result!!.data) {
                    with (applicationContext.getSharedPreferences("SHARED_PREFERENCES",
                        Context.MODE_PRIVATE).edit()) {
                        putString("CURRENT_USER_BILLING_PLAN", result.data.billingPlan.name)
                        // A missing birthday is stored as 0. For example, birthday = null gives
                        // CURRENT_USER_BIRTHDAY = 0L, and 1000L gives 1000L.
                        var thisTime: Long = 0
                        if (result.data.birthday != null) thisTime  = result.data.birthday!!
                        putLong("CURRENT_USER_BIRTHDAY", thisTime)
                        // commit writes synchronously, so the preferences are saved before the
                        // views are refreshed.
                        commit()
                    }
                    updateViews(this)
                }

            }
        })
    }

    /**
     * Sends a single field change and redraws the screen from the server's reply. The keys used in
     * this class are "name", "newsletterSubscription" and "pictureUrl".
     */
    private fun updateProfileInformation(key: String, value: Any?) {
        // A null value does nothing: no overlay, no keyboard change and no request. An avatar
        // upload that reports a null URL therefore leaves the profile as it was.
        if (value != null) {
            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
            hideKeyboard(this)
            RetrofitConnectors.getMUsersConnector(applicationContext).updateProfileInformation(
                RfUpdateKeyValue(key, value, applicationContext)
            ).enqueue(object : MyCallback<RfServerAnswer<RfProfileInformation>>(this){
                override fun onSuccess(result: RfServerAnswer<RfProfileInformation>?) {
                    findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                    with (result!!.data) {
                        updateViews(this)
                    }
                }
            })
        }
    }

    /**
     * True once the name text has changed since the last updateViews. onClick reads it to decide
     * whether the save button saves or starts editing.
     */
    var nameEdited = false

    /**
     * Fills every field from a server answer and resets the editing state. Both initCurrentUser
     * and updateProfileInformation call it.
     */
    fun updateViews(profileInformation: RfProfileInformation) {
        findViewById<ConstraintLayout>(R.id.subscription_info_section).visibility = View.VISIBLE
        findViewById<TextInputEditText>(R.id.fieldName).setText(profileInformation.name)
        findViewById<TextInputEditText>(R.id.fieldEmail).setText(profileInformation.email)
        showUserPicture(profileInformation.pictureUrl)
        findViewById<CheckBox>(R.id.checkBox_Newsletter).isChecked = profileInformation.isHasNewsletterSubscription
        findViewById<ImageButton>(R.id.button_save_name).setImageResource(R.drawable.ic_pensil_white)
        // Only the four listed plans change the plan image. Any other value keeps whatever image
        // was already shown.
        if (profileInformation.billingPlan == RfUser.BILLING_PLAN.FAMILY) {
            findViewById<ImageView>(R.id.imageView4).setImageResource(R.drawable.subscription_family)
        } else if (profileInformation.billingPlan == RfUser.BILLING_PLAN.FREE)
            findViewById<ImageView>(R.id.imageView4).setImageResource(R.drawable.subscription_free)
        else if (profileInformation.billingPlan == RfUser.BILLING_PLAN.FRIENDS)
            findViewById<ImageView>(R.id.imageView4).setImageResource(R.drawable.subscription_friends)
        else if (profileInformation.billingPlan == RfUser.BILLING_PLAN.BUSINESS)
            findViewById<ImageView>(R.id.imageView4).setImageResource(R.drawable.subscription_business)
        // This must come after setText above. The TextWatcher sets nameEdited to true when the
        // text is filled in, and this line clears it again.
        nameEdited = false
    }

    /**
     * Loads the avatar into the round image view: it is scaled and centre-cropped to 500×500, then
     * cut to a circle.
     */
    private fun showUserPicture(url: String) {
        logToConsole(this, "Picture to show: " + url)
        // Picasso's `into` must be called on the main thread. The callback may arrive from an
        // upload listener, so the load is posted to the UI thread.
        runOnUiThread {
            Picasso.get()
                .load(url)
                .resize(500, 500).centerCrop()
                .transform(PicassoCircleTransform())
                .into(findViewById<ImageView>(R.id.imageView_userProfileImage),
                    object: Callback {
                        // The shimmer is stopped on both success and error, so the placeholder
                        // never keeps animating after the load has ended.
                        override fun onSuccess() {
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile).hideShimmer()
                        }

                        override fun onError(ex: Exception?) {
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile).hideShimmer()
                        }
                    })
        }
    }

    /**
     * The picked image is handed to processActivityResult under the "avatar" name, together with
     * the shimmer view. The trailing block raises processingResult, and both listener callbacks
     * clear it again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        processActivityResult(requestCode, resultCode, data, true, this, findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile),
            "avatar", object: SimpleSuccessFailureResultListener {
                override fun onSuccess(result: String?) {
                    processingResult = false
                    runOnUiThread {
                        // The URL produced by processing the image is then saved to the profile as
                        // "pictureUrl". This goes through the same update path as the other
                        // fields.
                        updateProfileInformation("pictureUrl", result)
                    }
                }

                override fun onFail(error: String) {
                    processingResult = false
                    logToConsole(this@ProfileActivity, "on fail $error")
                }
            }) {
            processingResult = true
        }
    }

    override fun onBackPressed() {
        UserLogManager.log(this, "Back", ProfileActivity::class.simpleName)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageButton_back -> onBackPressed()
            R.id.button_logout -> {
                UserLogManager.log(this, "Logout", ProfileActivity::class.simpleName)
                // Logout only goes ahead after the user confirms. Cancelling leaves the screen
                // unchanged.
                showConfirmDialog(this, R.string.sure, R.string.sure_want_logout, {confirmed->
                    if (confirmed) {
                        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
                        // The intent is built here so the success callback below can start
                        // SplashActivity with it.
                        val intent = Intent(this, SplashActivity::class.java)
                        UserLogManager.log(this, "Logout confirmed", ProfileActivity::class.simpleName)
                        UserManager
                            .getInstance()
                            .logout(this.applicationContext,
                                object: SimpleSuccessFailureListener {
                                    override fun onSuccess() {
                                        startActivity(intent)
                                        // Finishing this activity removes the profile screen from
                                        // the back stack once the logout has succeeded.
                                        finish()
                                    }

                                    override fun onFail(error: String?) {
                                        logToConsole(this@ProfileActivity, "Some error while logout: $error")
                                        // On failure the overlay is hidden on the UI thread, so
                                        // the user can try again. The error is only logged.
                                        runOnUiThread {
                                            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                                        }
                                    }
                                })
                    }
                }, R.string.logout, R.string.cancel)
            }
            R.id.shimmer_view_containerProfile -> {
                UserLogManager.log(this, "Change image", ProfileActivity::class.simpleName)
                pickAnImage(this)
            }
            R.id.button_save_name -> {
                // The button has two modes. With unsaved edits it sends the name and shows the
                // round check icon; otherwise it focuses the field, opens the keyboard and selects
                // the text so it can be replaced.
                if (nameEdited) {
                    UserLogManager.log(this, "Save changed name", ProfileActivity::class.simpleName)
                    updateProfileInformation("name", findViewById<TextInputEditText>(R.id.fieldName).text.toString())
                    findViewById<ImageButton>(R.id.button_save_name).setImageResource(R.drawable.ic_check_round)
                } else {
                    UserLogManager.log(this, "Change name", ProfileActivity::class.simpleName)
                    findViewById<TextInputEditText>(R.id.fieldName).requestFocus()
                    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // SHOW_IMPLICIT asks for the soft keyboard as an implicit request, not a
                    // forced one.
                    imm.showSoftInput(findViewById<TextInputEditText>(R.id.fieldName), InputMethodManager.SHOW_IMPLICIT)
                    findViewById<TextInputEditText>(R.id.fieldName).selectAll()
                }
            }
            R.id.button_subscribe -> {
                UserLogManager.log(this, "Open subscriptions", ProfileActivity::class.simpleName)
                // The subscription screen opens on top of this one. Returning from it triggers
                // onResume, which reloads the profile and so picks up any plan change.
                startActivity(Intent(this, SubscriptionActivity::class.java))
            }
        }

    }
}
