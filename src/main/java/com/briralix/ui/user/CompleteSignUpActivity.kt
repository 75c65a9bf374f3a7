/*
 * Collects a display name, birthday, newsletter choice and avatar for the signed-in user and sends
 * them to finish registration. onCreate wires the views and seeds userName and pictureUrl from
 * UserManager. initView then fills the fields and prepares a picture: a social-network photo is
 * downloaded and re-uploaded, or a letter avatar is generated and uploaded. Each route, including
 * gallery or camera picks returned through onActivityResult, ends in showUserPicture, which stores
 * the URL and enables the complete button once the image loads. completeRegistration validates the
 * shared fields, posts them, then hands navigation to UserManager and finishes.
 */
package com.briralix.ui.user

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.briralix.R
import com.briralix.dialogs.DatePickerDialogFragment
import com.briralix.listeners.SimpleSuccessFailureListener
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.managers.downloadImageFile
import com.briralix.managers.pickAnImage
import com.briralix.managers.pickAnImageFromCamera
import com.briralix.managers.processActivityResult
import com.briralix.managers.uploadFileToPublicStorage
import com.briralix.managers.uploadLocalImageToServerAndShow
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfFinishRegistration
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.hideKeyboard
import com.briralix.utils.logToConsole
import com.briralix.utils.showKeyboard
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class CompleteSignUpActivity : MLAppCompatActivity(), View.OnClickListener {

    /**
     * Avatar URL sent with the registration; seeded from the current user and replaced by every
     * URL passed to showUserPicture.
     */
    var pictureUrl: String? = null
    /**
     * Defaults to the moment the activity is created. Unless a date is picked, validateData sees a
     * difference near zero, below the three-year minimum, and rejects the form.
     */
    private var birthday: Long = Date().time
    var userName: String? = null
    /**
     * Assigned at the end of onCreate; read only in the registration success callback, which
     * always runs later.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_complete_sign_up)

        findViewById<MaterialButton>(R.id.button_cancelCompleteSignIn).setOnClickListener(this)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView_changeUserProfile).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.button_completeRegistration).setOnClickListener(this)
        findViewById<TextInputEditText>(R.id.fieldBirthday).setOnClickListener(this)
        // With no key listener the field cannot be typed into, so the birthday only ever comes
        // from the date picker.
        findViewById<TextInputEditText>(R.id.fieldBirthday).keyListener = null
        findViewById<TextInputEditText>(R.id.fieldBirthday).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showDatePickerDialog()
            }
        }

        // Stays disabled until Picasso succeeds in showUserPicture, so registration cannot start
        // before an avatar is visible.
        findViewById<MaterialButton>(R.id.button_completeRegistration).isEnabled = false

        // Attached before initView runs, so the setText in initView also passes through this
        // watcher and overwrites userName with the field's text.
        findViewById<TextInputEditText>(R.id.fieldName).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                userName = s.toString()
                updateWelcomeMsg()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        findViewById<TextInputEditText>(R.id.fieldName).inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // When no user is signed in, both fields stay null; prepareUserPicture then generates a
        // letter avatar.
        UserManager.getInstance().currentUser?.let { user ->
            userName = user.name
            pictureUrl = user.pictureUrl
        }

        initView()
        UserLogManager.log(this, "Showed", CompleteSignUpActivity::class.simpleName)

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = Firebase.analytics
    }

    private fun initView() {
        updateWelcomeMsg()
        // Fires the watcher above, so userName afterwards equals the text the field actually
        // holds.
        findViewById<TextInputEditText>(R.id.fieldName).setText(userName)
        prepareUserPicture()
        // The 500 ms delay lets the keyboard request run after the screen has been laid out.
        Handler(Looper.getMainLooper()).postDelayed({
            showKeyboard(findViewById(R.id.fieldName))
        }, 500)
    }

    private fun showDatePickerDialog() {


        // The picker opens on the stored birthday; the selected time is asserted non-null before
        // being stored.
        DatePickerDialogFragment(birthday) { timeSelected ->
            logToConsole(this, "TIME SELECTED $timeSelected")

            setBirthday(timeSelected!!)
        }.show(supportFragmentManager, "datePicker")

        // Hides the keyboard left open by the delayed showKeyboard call, so it does not cover the
        // dialog.
        hideKeyboard()
    }

    private fun setBirthday(birthdayMillis: Long) {
        birthday = birthdayMillis

        // Uses the device's default locale and time zone, so a time stamp that falls on 15 March
        // 2001 locally shows as 2001-03-15.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val strDate = formatter.format(birthdayMillis)

        findViewById<TextInputEditText>(R.id.fieldBirthday).setText(strDate)
    }

    private fun updateWelcomeMsg() {
        // Only an empty name falls back to the plain greeting; any other value is inserted into
        // hello_c.
        findViewById<TextView>(R.id.textView_helloUser).text =
            if (userName != "") String.format(
                getString(R.string.hello_c), userName
            ) else getString(R.string.hello)
    }

    private fun prepareUserPicture() {
        if (pictureUrl != null) {
            // A URL that matches neither branch starts no upload, so the picture, shimmer and
            // complete button are left unchanged here, although pictureUrl is still set for
            // validation.
            when {
                pictureUrl.toString().contains("facebook.com") -> {
                    // Adds width and height parameters to the URL before downloading.
                    uploadOnlineImageToServerAndShow(pictureUrl + "?width=500&height=500")
                }
                pictureUrl.toString().contains("google") -> {
                    // Rewrites the size token, so a URL ending "=s96-c" becomes "=s250-c" and a
                    // larger image is fetched.
                    uploadOnlineImageToServerAndShow(
                        pictureUrl.toString().replace("s96", "s250")
                    )
                }
            }
        } else {
            generatePictureUrl()
        }
    }

    private fun uploadOnlineImageToServerAndShow(url: String) {
        logToConsole(this, "Have to download $url")

        // Downloads into filesDir under a name taken from the current time in milliseconds, then
        // uploads that file to public storage as an "avatar" PNG. Only the URL returned by the
        // upload is shown. Failures at either step are only logged.
        downloadImageFile(
            url,
            "${filesDir.absolutePath}/${Date().time}",
            object : SimpleSuccessFailureResultListener {
                override fun onSuccess(filePath: String) {
                    uploadFileToPublicStorage("image/png",
                        applicationContext,
                        File(filePath),
                        "avatar",
                        null,
                        object : SimpleSuccessFailureResultListener {
                            override fun onSuccess(string: String) {
                                showUserPicture(string)
                            }

                            override fun onFail(error: String?) {
                                logToConsole(
                                    this@CompleteSignUpActivity, "on fail 2 $error"
                                )
                            }
                        })
                }

                override fun onFail(error: String?) {
                    logToConsole(this@CompleteSignUpActivity, "some error happens: $error")
                }
            })
    }

    private fun generatePictureUrl() {
        val currentUser = UserManager.getInstance().currentUser
        // The colour comes from the email, with "X" as the key when no user is signed in; the same
        // email always yields the same colour.
        val color = ColorGenerator.MATERIAL.getColor(
            currentUser?.let {
                it.email
            } ?: "X"
        )
        // The letter is the first character of the email, upper-cased.
        val drawable = TextDrawable.builder().buildRect(
            currentUser?.email
                ?.substring(0, 1)?.uppercase(Locale.getDefault()),
            color
        )

        // Renders the drawable at 150 by 150 pixels. The quality value of 80 has no effect,
        // because Android ignores it for lossless PNG compression.
        uploadLocalImageToServerAndShow(applicationContext,
            "image/png",
            drawable.toBitmap(150, 150),
            "avatar",
            Bitmap.CompressFormat.PNG,
            80,
            object : SimpleSuccessFailureResultListener {
                override fun onSuccess(url: String?) {
                    showUserPicture(url!!)
                }

                override fun onFail(error: String?) {
                    logToConsole(this@CompleteSignUpActivity, "some error")
                    // The UI change runs through runOnUiThread, since the listener may be called
                    // off the main thread.
                    runOnUiThread {
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile).hideShimmer()
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.provide_picture_profile),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })
    }

    fun showUserPicture(url: String?) {
        logToConsole(this, "Picture to show: $url")

        if (url != null) {
            // Stored before the image loads, so validateData accepts the picture even if Picasso
            // later fails to display it.
            pictureUrl = url
            runOnUiThread {
                // Scales to 500 by 500, crops to fill, then clips to a circle before drawing into
                // the profile view.
                Picasso.get()
                    .load(url)
                    .resize(500, 500)
                    .centerCrop()
                    .transform(PicassoCircleTransform())
                    .into(findViewById<ImageView>(R.id.imageView_userProfileImage), object : Callback {
                        override fun onSuccess() {
                            findViewById<MaterialButton>(R.id.button_completeRegistration).isEnabled = true
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile).hideShimmer()
                        }

                        override fun onError(e: Exception?) {
                            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile).hideShimmer()
                        }
                    })
            }
        } else {
            // A null URL only stops the shimmer; pictureUrl keeps its previous value.
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile).hideShimmer()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The activity result, shimmer view and "avatar" folder name go to processActivityResult;
        // its success URL goes to showUserPicture and failures are only logged.
        processActivityResult(requestCode,
            resultCode,
            data,
            true,
            this,
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_containerProfile),
            "avatar",
            object : SimpleSuccessFailureResultListener {
                override fun onSuccess(url: String?) {
                    showUserPicture(url)
                }

                override fun onFail(error: String?) {
                    logToConsole(this@CompleteSignUpActivity, "on fail 1 $error")
                }
            })
    }

    /**
     * Builds the request from the shared fields: name and picture URL are trimmed, and the
     * newsletter flag is read from the checkbox at call time.
     */
    private fun completeRegistration() {
        val currentUser = UserManager.getInstance().currentUser

        val finishRegistration = RfFinishRegistration(applicationContext)
        finishRegistration.id = currentUser?.id
        finishRegistration.pictureUrl = pictureUrl?.trim()
        finishRegistration.name = userName?.trim()
        finishRegistration.acceptedNewsletters = findViewById<CheckBox>(R.id.checkBox_Newsletter).isChecked
        finishRegistration.birthday = birthday
        // Returns before the overlay appears, so an invalid form sends no request and leaves the
        // screen usable.
        if (!validateData(finishRegistration)) {
            return
        }

        // The overlay is not hidden on success, because the activity finishes right after
        // navigating.
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
        RetrofitConnectors.getMIdentitiesConnector(applicationContext)
            .finishRegistration(finishRegistration)
            .enqueue(object : MyCallback<RfServerAnswer<String>>(this) {
                override fun onSuccess(t: RfServerAnswer<String>) {
                    // Log sign up event
                    UserManager.getInstance().currentUser?.let { rfUser ->
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP) {
                            param(FirebaseAnalytics.Param.METHOD, rfUser.provider)
                        }
                    }
                    // refresh fetches the status anew, since the details just sent change it;
                    // finish() closes the sign-up flow, so Back cannot return here.
                    UserManager.getInstance()
                        .getActivityToShow(this@CompleteSignUpActivity, simpleResultListener = {
                            startActivity(it)
                            finish()
                        }, refresh = true)
                }
            })
    }

    private fun validateData(finishRegistration: RfFinishRegistration): Boolean {
        // All three checks run even after a failure, so every problem is marked and toasted at
        // once.
        var isValid = true

        // A whitespace-only name was trimmed to "" and is therefore rejected here.
        if (finishRegistration.name == null || finishRegistration.name == "") {
            findViewById<TextInputEditText>(R.id.fieldName).error = getString(R.string.required)
            Toast.makeText(
                applicationContext, getString(R.string.provide_name), Toast.LENGTH_LONG
            ).show()
            isValid = false
        } else {
            findViewById<TextInputEditText>(R.id.fieldName).error = null
        }

        // The limit is 3 × 365 days = 94,608,000,000 ms and ignores leap days. A birthday exactly
        // three calendar years back spans 1,096 days when a leap day falls inside, so it passes; a
        // future date gives a negative difference and fails.
        if (Date().time - finishRegistration.birthday < TimeUnit.DAYS.toMillis(365) * 3) {
            findViewById<TextInputEditText>(R.id.fieldBirthday).error = getString(R.string.required)
            Toast.makeText(
                applicationContext,
                getString(R.string.app_usable_beginning_with_3_years_old),
                Toast.LENGTH_LONG
            ).show()
            isValid = false
        } else {
            findViewById<TextInputEditText>(R.id.fieldBirthday).error = null
        }

        // A missing picture raises only a toast; no field is marked.
        if (finishRegistration.pictureUrl == null || finishRegistration.pictureUrl == "") {
            Toast.makeText(
                applicationContext, getString(R.string.provide_picture_profile), Toast.LENGTH_LONG
            ).show()
            isValid = false
        }
        return isValid

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request code 5 is handled, and only the first grant result is checked; a grant
        // opens the camera picker, anything else is logged.
        if (requestCode == 5) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickAnImageFromCamera(this)
            } else {
                logToConsole(this, "PERMISSION RESULT NOT OK")
            }
        }
    }

    override fun onClick(v: View?) {
        // Ids come from com.briralix.business.R, while the views were looked up through
        // com.briralix.R. A branch matches only where both resolve to the same value.
        when (v?.id) {
            com.briralix.business.R.id.button_cancelCompleteSignIn -> {
                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
                // The overlay blocks the screen while logout runs.
                UserManager.getInstance()
                    .logout(applicationContext, object : SimpleSuccessFailureListener {
                        override fun onSuccess() {
                            // Success and failure both ask UserManager for the next screen and
                            // finish, so leaving happens whatever the logout outcome.
                            UserManager.getInstance().getActivityToShow(
                                this@CompleteSignUpActivity, simpleResultListener = {
                                    startActivity(it)
                                    finish()
                                }
                            )
                        }

                        override fun onFail(error: String?) {
                            UserManager.getInstance().getActivityToShow(
                                this@CompleteSignUpActivity, simpleResultListener = {
                                    startActivity(it)
                                    finish()
                                }
                            )
                        }
                    })

                // Runs as soon as logout has been started, without waiting for either listener.
                UserLogManager.log(this, "Cancel", CompleteSignUpActivity::class.simpleName)
            }

            com.briralix.business.R.id.button_completeRegistration -> {
                completeRegistration()
                UserLogManager.log(
                    this, "Click on complete registration", CompleteSignUpActivity::class.simpleName
                )
            }

            // The shimmer container and the change icon both open the same image picker; only the
            // logged text differs.
            com.briralix.business.R.id.shimmer_view_containerProfile -> {
                pickAnImage(this)
                UserLogManager.log(
                    this,
                    "Click on image profile",
                    CompleteSignUpActivity::class.simpleName
                )
            }

            com.briralix.business.R.id.imageView_changeUserProfile -> {
                pickAnImage(this)
                UserLogManager.log(
                    this,
                    "Click on change image profile",
                    CompleteSignUpActivity::class.simpleName
                )
            }

            // Opens the picker on clicks that arrive after the field already has focus; the first
            // tap is covered by the focus listener.
            com.briralix.business.R.id.fieldBirthday -> {
                showDatePickerDialog()
            }
        }
    }
}
