/*
 * Shows one zone's details and lets the current user change their own settings for it. The zone id
 * comes from the launching intent, and the details are read from the local ObjectBox store.
 * onCreate wires the clicks and reads the "zone_id" and "msg" extras. Every onResume shows the
 * loading overlay and calls fetchModel, which stores zoneDetails and then runs refreshView and
 * showMessage. Tapping a switch or radio button disables all five inputs through
 * toggleEditable(false) and sends one key/value edit through updateValue; a successful reply saves
 * the returned details locally and re-enables them. The edit screen is started with request code
 * 4, and its result can replace zoneId and msg before the next resume reloads.
 */
package com.briralix.ui.zoneSettings

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briralix.R
import com.briralix.dialogs.InviteDialog
import com.briralix.dialogs.ShowImageDialog
import com.briralix.dialogs.ZoneDescriptionDialog
import com.briralix.managers.UserLogManager
import com.briralix.managers.checkNotificationIntent
import com.briralix.objectbox.providers.getAllZonesViaBox
import com.briralix.objectbox.providers.getZoneDetailsByIdViaBox
import com.briralix.objectbox.providers.updateOneZoneDetails
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfUpdateKeyValueOfObject
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.common.ByView
import com.briralix.ui.common.ZoneBillingProblemsView
import com.briralix.ui.createEditZone.CreateEditZoneActivity
import com.briralix.ui.main.MainScreenActivity
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.fromDp
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.logException
import com.briralix.utils.showConfirmDialog
import com.briralix.utils.showMsgDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.squareup.picasso.Picasso

/**
 * Listens for clicks on the back button, both switches, the three radio buttons, the message OK
 * button, the map button and a long description; the picture, edit and end buttons get their own
 * lambdas in refreshView.
 */
class ZoneSettingsActivity : MLAppCompatActivity(), View.OnClickListener {

    /**
     * Null only when the intent carries no extras, because Bundle.getLong returns 0 for a missing
     * key; fetchModel finishes the screen on null.
     */
    var zoneId: Long? = null
    /**
     * Assigned only in fetchModel's callback; refreshView, the picture click and
     * showDescriptionDialog read it, so they must not run before the first successful load.
     */
    lateinit var zoneDetails: RfZoneDetails
    /**
     * Copied from myPermission in refreshView and sent by updateValue as the permission to edit;
     * it stays null if the zone has no permission for this user.
     */
    var permissionId: Long? = null
    /**
     * Selects the banner text, "created" or "modified"; showMessage clears it so a later resume
     * does not show the banner again.
     */
    var msg:String? = null
    /**
     * Only dismissed, never shown, here; the isInitialized check avoids the exception from reading
     * an unassigned lateinit.
     */
    lateinit var inviteDialog: InviteDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zone_settings)
        checkNotificationIntent(intent, this)
        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<SwitchMaterial>(R.id.switch_zone_notifications).setOnClickListener(this)
        findViewById<SwitchMaterial>(R.id.switch_zone_notifications_myself).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_all).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_creator).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_nobody).setOnClickListener(this)
        findViewById<Button>(R.id.message_ok_btn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.show_on_map_btn).setOnClickListener(this)


        // Hidden until refreshView has set the edit and end button listeners, so neither can be
        // tapped while the data is still loading.
        findViewById<LinearLayout>(R.id.control_buttons).visibility = View.INVISIBLE

        zoneId = intent?.extras?.getLong("zone_id")
        msg = intent?.extras?.getString("msg")
    }

    override fun onResume() {
        super.onResume()
        // Covers the screen on every resume; refreshView hides it once the data is loaded.
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE

        if(this::inviteDialog.isInitialized)
            inviteDialog.dismiss()
        // Reloading on each resume picks up edits made in CreateEditZoneActivity and any new
        // zoneId set by onActivityResult.
        fetchModel()
    }

    private fun showMessage(){
        // A msg that is neither key still shows the container, with whatever text the message view
        // already holds.
        if(msg != null) {

            findViewById<ConstraintLayout>(R.id.message_container).visibility = View.VISIBLE

            when (msg) {
                "created" ->
                    findViewById<TextView>(R.id.message).text = getString(R.string.successful_created)
                "modified" ->
                    findViewById<TextView>(R.id.message).text = getString(R.string.successful_modified)
            }

            // Cleared before the animation so a repeated refresh cannot queue a second banner.
            msg = null

            // Posted so the container has been laid out and its height is known; at density 3, a
            // 120 px container moves to translationY 120 + 150 = 270.
            findViewById<ConstraintLayout>(R.id.message_container).post {

                val animator = ObjectAnimator.ofFloat(
                    findViewById<ConstraintLayout>(R.id.message_container),
                    "translationY",
                    findViewById<ConstraintLayout>(R.id.message_container).height.toFloat() +
                            applicationContext.fromDp(50).toFloat()
                )

                animator.duration = 1000
                animator.start()

                // Hides the banner after 3 seconds; the OK button can also call hideMessage first,
                // so it may run twice.
                Handler().postDelayed( {
                    hideMessage() },
                    3000)
            }
        }
    }

    private fun hideMessage(){
        findViewById<ConstraintLayout>(R.id.message_container).post {

            // Moves the container to its height minus 50dp; with the numbers above, 120 − 150 =
            // −30 px.
            val animator = ObjectAnimator.ofFloat(
                findViewById<ConstraintLayout>(R.id.message_container),
                "translationY",
                -(applicationContext.fromDp(50).toFloat()) +
                        findViewById<ConstraintLayout>(R.id.message_container).height.toFloat()
            )

            animator.duration = 1000
            animator.start()

            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                // Removes the container from layout only after the slide finishes, so the slide
                // stays visible.
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<ConstraintLayout>(R.id.message_container).visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}

            })
        }
    }

    private fun fetchModel() {
        try {
            // With no id there is nothing to load, so the screen closes.
            if (zoneId == null) {
                finish()
            } else {
                // The callback receives null when the store has no details for this id.
                getZoneDetailsByIdViaBox(applicationContext, zoneId as Long, {
                    if (it != null) {
                        zoneDetails = it
                        refreshView()
                        showMessage()
                    } else {

                        // The zone is gone from the local store, so the dialog's dismissal closes
                        // the screen.
                        showMsgDialog(R.string.error, R.string.zone_was_removed){
                            finish()
                        }
                    }
                })
            }
        } catch (e: Exception) {
            // A failure here leaves the loading overlay visible.
            logException(this, e)
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Code 4 matches the edit button's startActivityForResult; a cancelled edit changes
        // nothing.
        if(requestCode == 4  && resultCode == RESULT_OK) {
            val newZoneId = data?.getLongExtra("zone_id", -1)
            // −1 is the default when the result carries no zone id, and in that case the current
            // zoneId is kept.
            if(newZoneId != -1L)
                zoneId = newZoneId

            msg = data?.getStringExtra("msg")
        }
    }

    private fun refreshView() {
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
        findViewById<TextView>(R.id.textView_titleZoneDetails).text = zoneDetails.zone.name
        findViewById<ImageView>(R.id.image_category).setImageResource(
            getZoneCategoryImg(zoneDetails.zone.type, zoneDetails.zone.category)
        )

        // Crops the picture to 500×500 before the circle transform, so the circle is cut from a
        // square.
        Picasso.get()
            .load(zoneDetails.zone.pictureUrl)
            .resize(500,500).centerCrop()
            .transform(PicassoCircleTransform())
            .into(findViewById<ImageView>(R.id.imageView_zonePicture))

        findViewById<ImageView>(R.id.imageView_zonePicture).setOnClickListener {
            ShowImageDialog(zoneDetails.zone.pictureUrl).show(supportFragmentManager, "dialog")
        }

        // Emptied first, so repeated refreshes on each resume do not stack ByView instances.
        findViewById<LinearLayout>(R.id.by_placeholder).removeAllViews()
        findViewById<LinearLayout>(R.id.by_placeholder).addView(ByView(this, zoneDetails, false, null))

        // Picks one of three layouts by description length: empty hides the label and text, under
        // 200 characters shows the text in full, and anything longer is cut short and made
        // clickable.
        when {
            zoneDetails.zone.description.isEmpty() -> {
                findViewById<TextView>(R.id.descr_hint).visibility = View.GONE
                findViewById<TextView>(R.id.description_value).visibility = View.GONE
            }
            zoneDetails.zone.description.length < 200 -> {
                findViewById<TextView>(R.id.descr_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.description_value).visibility = View.VISIBLE
                findViewById<TextView>(R.id.description_value).text = zoneDetails.zone.description
            }
            else -> {
                findViewById<TextView>(R.id.descr_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.description_value).visibility = View.VISIBLE
                // Resolves the theme's selectableItemBackground so the shortened description shows
                // touch feedback like a button.
                val outValue = TypedValue()
                theme?.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
                findViewById<TextView>(R.id.description_value).setBackgroundResource(outValue.resourceId)

                // Takes the first 200 characters and HTML-encodes them so the zone's own text
                // cannot add markup, then appends a coloured "more" label; a 250-character
                // description shows characters 0–199 followed by "... more".
                findViewById<TextView>(R.id.description_value).text = Html.fromHtml(
                    TextUtils.htmlEncode(zoneDetails.zone.description.substring(0,200)) + "... <font color='#0cc273'> " +
                            getString(R.string.more) + "</font>"
                )

                // Sends the click to onClick, which opens the full description dialog.
                findViewById<TextView>(R.id.description_value).setOnClickListener(this)
            }
        }

        // Counts every CREATOR permission on the zone; the creator visibility option depends on it
        // below.
        var creatorCount = 0

        for (permission in zoneDetails.permissions) {
            if (permission.type == RfPermission.PermissionType.CREATOR)
                creatorCount++
        }

        findViewById<LinearLayout>(R.id.control_buttons).visibility = View.VISIBLE


        // With no permission for this user, the switches, radio buttons and button texts keep
        // their layout defaults, and permissionId stays unchanged.
        zoneDetails.myPermission?.let { myPermission->

            permissionId = myPermission.id

            findViewById<SwitchMaterial>(R.id.switch_zone_notifications).isChecked =
                myPermission.isNotify
            findViewById<SwitchMaterial>(R.id.switch_zone_notifications_myself).isChecked =
                myPermission.isNotifyMyself

            // A null visibility leaves all three radio buttons as they were.
            myPermission.visibility?.let {
                when(myPermission.visibility){
                    RfPermission.VisibilityType.ALL ->
                        findViewById<RadioButton>(R.id.radioButton_all).isChecked = true
                    RfPermission.VisibilityType.CREATOR ->
                        findViewById<RadioButton>(R.id.radioButton_creator).isChecked = true
                    RfPermission.VisibilityType.NOBODY ->
                        findViewById<RadioButton>(R.id.radioButton_nobody).isChecked = true
                }
            }

            val isCreator =  myPermission.type == RfPermission.PermissionType.CREATOR

            if(isCreator) {
                findViewById<MaterialButton>(R.id.button_end)
                    .text = getString(R.string.stop_sharing_delete)

                findViewById<MaterialButton>(R.id.button_edit)
                    .setOnClickListener {
                        val intent = Intent(this, CreateEditZoneActivity::class.java)
                        intent.putExtra("zone_id", zoneId)
                        startActivityForResult(intent, 4)
                    }

                // A sole creator gets no "creator" visibility choice; with two or more creators
                // the choice is shown.
                if (creatorCount == 1) {
                    findViewById<RadioButton>(R.id.radioButton_creator).visibility = View.GONE
                }else{
                    findViewById<RadioButton>(R.id.radioButton_creator).visibility = View.VISIBLE
                }

            }else{
                // Non-creators cannot edit the zone, only leave it, and cannot choose "nobody"
                // visibility.
                findViewById<MaterialButton>(R.id.button_edit).visibility = View.GONE
                findViewById<MaterialButton>(R.id.button_end).text = getString(R.string.stop_sharing)
                findViewById<RadioButton>(R.id.radioButton_nobody).visibility = View.GONE
            }

            findViewById<MaterialButton>(R.id.button_end).setOnClickListener {
                // The confirm text and button label depend on the role, but both roles call the
                // same leave request.
                val sureText = if(isCreator) R.string.sure_delete else R.string.sure_leave
                val buttonText = if(isCreator) R.string.delete else R.string.leave

                showConfirmDialog(this, null, sureText, {
                    // Compared with true because the dialog's callback value may be nullable; any
                    // other value does nothing.
                    if(it == true){
                        findViewById<ConstraintLayout>(R.id.loadingOverlay)
                            .visibility = View.VISIBLE

                        // Shows the overlay, sends the leave request for this permission, and on
                        // success reloads all zones into the store before moving on.
                        RetrofitConnectors.getMZonesConnector(applicationContext).leave(
                            RfPostDeviceObjectData(applicationContext, myPermission)).enqueue(object : MyCallback<RfServerAnswer<String>>(this){
                            override fun onSuccess(t: RfServerAnswer<String>?) {
                                getAllZonesViaBox(applicationContext, {
                                    val intent = Intent(this@ZoneSettingsActivity, MainScreenActivity::class.java)
                                    // CLEAR_TASK with NEW_TASK removes this zone's screens from
                                    // the back stack, so Back cannot return to a zone the user has
                                    // left.
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }, true)
                            }
                        })
                    }
                }, buttonText, R.string.cancel)
            }
        }

        // If the zone fits billing, the problems panel is hidden; otherwise both notification
        // sections are hidden and a fresh ZoneBillingProblemsView replaces any earlier one.
        if (zoneDetails.isFitToBilling) {
            findViewById<LinearLayout>(R.id.zone_billing_problems_layout).visibility = View.GONE
        }else {
            findViewById<LinearLayout>(R.id.notify_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.notifications_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.zone_billing_problems_layout)
                .visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.zone_billing_problems_layout)
                .removeAllViews()
            findViewById<LinearLayout>(R.id.zone_billing_problems_layout)
                .addView(ZoneBillingProblemsView(this, zoneDetails))
        }
    }

    /**
     * Stays false from a tap until the server reply arrives, so only one permission edit is in
     * flight at a time.
     */
    internal fun toggleEditable(isEditable:Boolean) {
        findViewById<SwitchMaterial>(R.id.switch_zone_notifications).isEnabled = isEditable
        findViewById<SwitchMaterial>(R.id.switch_zone_notifications_myself).isEnabled = isEditable
        findViewById<RadioButton>(R.id.radioButton_all).isEnabled = isEditable
        findViewById<RadioButton>(R.id.radioButton_creator).isEnabled = isEditable
        findViewById<RadioButton>(R.id.radioButton_nobody).isEnabled = isEditable
    }

    private fun updateValue(key:String, value:Any){

        // Sends one key/value change for permissionId, where the value is a Boolean or a
        // VisibilityType.
        RetrofitConnectors.getMZonesConnector(this.applicationContext).editPermission(RfUpdateKeyValueOfObject(permissionId, key, value, applicationContext))
            .enqueue(object : MyCallback<RfServerAnswer<RfZoneDetails>>(this){
                override fun onSuccess(t: RfServerAnswer<RfZoneDetails>?) {
                    // The reply's data must be non-null zone details; they go to the local store,
                    // and the on-screen controls already show the new state from the tap.
                    val newZoneDetails = t!!.data as RfZoneDetails
                    updateOneZoneDetails(newZoneDetails)

                    toggleEditable(true)
                }
            })
    }

    override fun onClick(v: View?) {

        // By the time onClick runs, a switch's isChecked has already changed, so the new state is
        // what gets sent and logged.
        when(v?.id){
            // Goes through the overridden onBackPressed below, so the back button is logged the
            // same way as the system Back.
            com.briralix.business.R.id.imageButton_back -> onBackPressed()
            com.briralix.business.R.id.description_value -> showDescriptionDialog()
            com.briralix.business.R.id.switch_zone_notifications -> {
                toggleEditable(false)
                updateValue("isNotify", findViewById<SwitchMaterial>(R.id.switch_zone_notifications).isChecked)
                UserLogManager.log(this,"Switched zone notifications of contacts to ${findViewById<SwitchMaterial>(R.id.switch_zone_notifications).isChecked}", ZoneSettingsActivity::class.simpleName)
            }
            com.briralix.business.R.id.switch_zone_notifications_myself -> {
                toggleEditable(false)
                updateValue("isNotifyMyself", findViewById<SwitchMaterial>(R.id.switch_zone_notifications_myself).isChecked)
                UserLogManager.log(this,"Switched zone self notifications to ${findViewById<SwitchMaterial>(R.id.switch_zone_notifications_myself).isChecked}", ZoneSettingsActivity::class.simpleName)
            }
            com.briralix.business.R.id.radioButton_all -> {
                toggleEditable(false)
                updateValue("visibility", RfPermission.VisibilityType.ALL)
                UserLogManager.log(this,"Changed visibility to all", ZoneSettingsActivity::class.simpleName)
            }
            com.briralix.business.R.id.radioButton_creator -> {
                toggleEditable(false)
                updateValue("visibility", RfPermission.VisibilityType.CREATOR)
                UserLogManager.log(this,"Changed visibility to creator", ZoneSettingsActivity::class.simpleName)
            }
            com.briralix.business.R.id.radioButton_nobody -> {
                toggleEditable(false)
                updateValue("visibility", RfPermission.VisibilityType.NOBODY)
                UserLogManager.log(this,"Changed visibility to nobody", ZoneSettingsActivity::class.simpleName)
            }
            // This can hide the banner before the 3-second timer does.
            com.briralix.business.R.id.message_ok_btn ->
                hideMessage()
            // Passes the same zoneId this screen shows, which may be null.
            com.briralix.business.R.id.show_on_map_btn -> {
                val intent = Intent(this, ZoneOnMapActivity::class.java)
                intent.putExtra("zone_id", zoneId)
                startActivity(intent)
                UserLogManager.log(this,"Clicked show on map", ZoneSettingsActivity::class.simpleName)
            }
        }
    }

    override fun onBackPressed() {
        UserLogManager.log(this,"Back", ZoneSettingsActivity::class.simpleName)
        super.onBackPressed()
    }

    private fun showDescriptionDialog() {
        // Opens the full, untruncated description that the shortened text on screen points to.
        ZoneDescriptionDialog(zoneDetails.zone).show(supportFragmentManager, "dialog")
    }


}
