/*
 * Shows and manages a share-link invite for one zone. On each resume it loads the logged-in user,
 * then the zone's details from the local box store, then asks the server to generate a
 * "share_link" invite for the permission passed in the intent. The returned secret is shown as
 * link text and as a QR code. The switches and the revoke button send key/value updates for the
 * invite id stored by that generation callback. Copy and share read the link back from the text
 * view, not from a field.
 */
package com.briralix.ui.zoneSettings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.briralix.R
import com.briralix.listeners.SimpleOnErrorListener
import com.briralix.managers.BillingManager
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.objectbox.providers.getAllZonesViaBox
import com.briralix.objectbox.providers.getZoneDetailsByIdViaBox
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfUpdateKeyValueOfObject
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.retrofit.models.user.RfUser
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.showMsgDialog
import com.briralix.constants.RuntimeConstants
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfInvite
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.utils.logToConsole
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson

import net.glxn.qrgen.android.QRCode

/**
 * Handles clicks itself, so every registered view is routed through onClick.
 */
class ShareLinkActivity : MLAppCompatActivity(), View.OnClickListener {


    /**
     * Null only when the intent has no extras, because Bundle.getLong returns 0 for a missing key;
     * fetchModel finishes the activity in that case.
     */
    var zoneId: Long? = null
    /**
     * Filled from the first invite of a successful generate response; the updateInvite requests
     * send it as obj.
     */
    var inviteId: Long? = null
    /**
     * Set before the asynchronous chain starts, so later onResume calls do not request another
     * invite while one is pending or shown; only the generate error listener resets it, which lets
     * the next resume retry.
     */
    private var inviteRequested = false
    /**
     * Sent as permissionId in GenerateInvites and unwrapped with !! in refreshView; a missing
     * extra arrives as 0, not null.
     */
    var permissionId: Long? = null
    /**
     * Assigned only inside fetchModel's nested callbacks; refreshView and shareLink read it, so
     * neither may run before that lookup completes.
     */
    lateinit var zoneDetails: RfZoneDetails
    /**
     * Assigned from the logged-in user result; shareLink reads its name, so sharing requires the
     * user fetch to have completed.
     */
    lateinit var currentUser: RfUser

    /**
     * Registers the click listeners and reads the extras; loading is left to onResume so that a
     * retry can happen after a failed generate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zone_share_link)

        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.copy_send_btn).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.revoke_btn).setOnClickListener(this)
        findViewById<SwitchMaterial>(R.id.switch_manual_approve).setOnClickListener(this)
        findViewById<SwitchMaterial>(R.id.switch_as_admin).setOnClickListener(this)

        findViewById<ImageButton>(R.id.copy_link_btn).setOnClickListener(this)

        zoneId = intent?.extras?.getLong("zone_id")
        permissionId = intent?.extras?.getLong("permission_id")

        UserLogManager.log(
            this,
            "Showed",
            ShareLinkActivity::class.simpleName
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; the guards inside fetchModel keep the invite from being generated
        // more than once.
        fetchModel()
    }

    /**
     * Chains user fetch, then zone lookup, then refreshView, so zoneDetails is set before
     * refreshView reads it.
     */
    private fun fetchModel() {
        if (zoneId == null) {
            finish()
        } else {
            if (inviteId == null && !inviteRequested) {
                inviteRequested = true
                // Hidden again only at the end of refreshView's generate callback.
                findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
                UserManager.getInstance().getLoggedInUserAndStatus(
                    this@ShareLinkActivity,
                    simpleResultListener = {
                        currentUser = it!!.user
                        getZoneDetailsByIdViaBox(
                            applicationContext,
                            zoneId as Long,
                            simpleResultListener = {
                                zoneDetails = it!!
                                refreshView()
                            })
                    },
                    false
                )
            }
        }
    }

    /**
     * Fills the title and category image, then requests the invite; switch states are taken from
     * the server answer afterwards.
     */
    private fun refreshView() {
        findViewById<TextView>(R.id.textView_titleZoneDetails).text = zoneDetails.zone.name
        findViewById<ImageView>(R.id.image_category).setImageResource(
            getZoneCategoryImg(
                zoneDetails.zone.type,
                zoneDetails.zone.category
            )
        )

        // manualApprove is the switch's current state, which on first load is the layout's initial
        // state.
        RetrofitConnectors.getMZonesConnector(applicationContext)
            .generateInvites(
                RfPostDeviceObjectData(
                    activity = this,
                    body = GenerateInvites(
                        type = "share_link",
                        permissionId = permissionId!!,
                        manualApprove = findViewById<SwitchMaterial>(R.id.switch_manual_approve).isChecked
                    )
                )
            )
            .enqueue(object :
                MyCallback<RfServerAnswer<List<RfInvite>>>(this@ShareLinkActivity, SimpleOnErrorListener { inviteRequested = false }) {
                // Handles a successful response; the error listener passed to MyCallback only
                // resets inviteRequested.
                override fun onSuccess(serverAnswer: RfServerAnswer<List<RfInvite>>?) {
                    logToConsole(this@ShareLinkActivity, "LINK: ${Gson().toJson(serverAnswer?.data)}")


                    // Only the first invite is used; a null answer, an empty list or a missing
                    // secret all show the error dialog, whose callback closes the activity.
                    if (serverAnswer?.data?.firstOrNull()?.secret != null) {
                        // For secret "abc" the link is BASE_URL followed by "/join/abc".
                        val link =
                            "${RuntimeConstants.BASE_URL}/join/${serverAnswer.data?.get(0)?.secret}"
                        findViewById<TextView>(R.id.link_to_share).text = link

                        val myBitmap: Bitmap = QRCode.from(link).withSize(400, 400).bitmap()
                        findViewById<ImageView>(R.id.qr_code).setImageBitmap(myBitmap)

                        // Setting isChecked in code does not fire the click listener, so syncing
                        // the switches here sends no update requests.
                        findViewById<SwitchMaterial>(R.id.switch_manual_approve).isChecked =
                            serverAnswer.data?.get(0)?.type == RfInvite.InviteType.SHARE_LINK_PRIVATE
                        findViewById<SwitchMaterial>(R.id.switch_as_admin).isChecked =
                            serverAnswer.data?.get(0)?.inviteeRole == RfPermission.PermissionType.CREATOR


                        // Stored last, after the view is filled; the switch and revoke handlers
                        // target this id.
                        inviteId = serverAnswer.data?.get(0)?.id

                    } else {
                        this@ShareLinkActivity.showMsgDialog(
                            title = R.string.error,
                            msg = R.string.some_error_try_again
                        ) {
                            finish()
                        }
                    }

                    // Reached on both branches, so the overlay is hidden whether the link was
                    // shown or the error dialog appeared.
                    findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                }
            })
    }

    /**
     * By the time onClick runs, the switch has already toggled, so the new state is what gets sent
     * under "manual_approve".
     */
    private fun updateManualApprove() {
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
        RetrofitConnectors.getMZonesConnector(applicationContext)
            .updateInvite(
                RfUpdateKeyValueOfObject(
                    obj = inviteId,
                    key = "manual_approve",
                    value = findViewById<SwitchMaterial>(R.id.switch_manual_approve).isChecked,
                    context = applicationContext
                )
            )
            .enqueue(object : MyCallback<RfServerAnswer<RfInvite>>(this@ShareLinkActivity) {
                override fun onSuccess(serverAnswer: RfServerAnswer<RfInvite>?) {
                    logToConsole(this@ShareLinkActivity, "LINK: ${Gson().toJson(serverAnswer?.data)}")

                    findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                }
            })
    }

    /**
     * Turning admin on is first checked against the billing plan; if refused, the switch is
     * reverted and a warning shown with no request sent. Turning it off, or an allowed turn-on,
     * sends "assign_admin" with the switch state.
     */
    private fun updateAdminRole() {
        if (findViewById<SwitchMaterial>(R.id.switch_as_admin).isChecked
            && !BillingManager.canManageAdmins(this@ShareLinkActivity)
        ) {
            findViewById<SwitchMaterial>(R.id.switch_as_admin).isChecked = false
            this.showMsgDialog(
                title = R.string.warning,
                msg = R.string.your_subscription_not_fit_admins_assign
            ) { }
        } else {
            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
            RetrofitConnectors.getMZonesConnector(applicationContext)
                .updateInvite(
                    RfUpdateKeyValueOfObject(
                        obj = inviteId,
                        key = "assign_admin",
                        value = findViewById<SwitchMaterial>(R.id.switch_as_admin).isChecked,
                        context = applicationContext
                    )
                )
                .enqueue(object :
                    MyCallback<RfServerAnswer<RfInvite>>(this@ShareLinkActivity) {
                    override fun onSuccess(serverAnswer: RfServerAnswer<RfInvite>?) {
                        logToConsole(
                            this@ShareLinkActivity,
                            "LINK: ${Gson().toJson(serverAnswer?.data)}"
                        )

                        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                    }
                })
        }
    }

    /**
     * Sends "revoke" with true for the stored invite id; on success it force-fetches all zones so
     * the local store reflects the change, then shows a success dialog that closes the activity.
     */
    private fun revokeInvite() {
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
        RetrofitConnectors.getMZonesConnector(applicationContext)
            .updateInvite(
                RfUpdateKeyValueOfObject(
                    obj = inviteId,
                    key = "revoke",
                    value = true,
                    context = applicationContext
                )
            )
            .enqueue(object : MyCallback<RfServerAnswer<RfInvite>>(this@ShareLinkActivity) {
                override fun onSuccess(serverAnswer: RfServerAnswer<RfInvite>?) {
                    logToConsole(this@ShareLinkActivity, "LINK: ${Gson().toJson(serverAnswer?.data)}")

                    // Refresh the local zone cache from the server before closing
                    getAllZonesViaBox(
                        applicationContext,
                        simpleResultListener = {
                            this@ShareLinkActivity.showMsgDialog(
                                title = R.string.successful_revoked_invite,
                                msg = null
                            ) {
                                finish()
                            }
                        },
                        forceFetch = true
                    )
                }
            })
    }

    /**
     * Copies whatever the link text view holds under the label "at-zone link"; before a successful
     * generate that is the layout's initial text.
     */
    private fun copyLink() {
        val clipboard: ClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(
            "at-zone link",
            findViewById<TextView>(R.id.link_to_share).text
        )
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, R.string.link_copied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the message by direct concatenation: user name, a space, the admin or member phrase
     * chosen from the admin switch, the quoted zone name, then the via string and the link with no
     * separator added, so any spacing between those last parts must come from the strings
     * themselves.
     */
    private fun shareLink() {
        val msg =
            "${currentUser.name}" +
                    " ${getString(if (findViewById<SwitchMaterial>(R.id.switch_as_admin).isChecked) R.string.invites_you_to_be_admin else R.string.invites_you_to_be_member)}" +
                    " \"${zoneDetails.zone.name}\"" +
                    "${getString(R.string.via_at_zone)}" +
                    findViewById<TextView>(R.id.link_to_share).text

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, msg)
        intent.type = "text/plain"
        // A null chooser title lets the system supply its default.
        startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Each branch runs its action first and then writes a user log entry naming the action; clicks
     * on other views do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.briralix.business.R.id.switch_as_admin -> {
                updateAdminRole()
                UserLogManager.log(
                    this,
                    "Switched admin role",
                    ShareLinkActivity::class.simpleName
                )
            }
            com.briralix.business.R.id.switch_manual_approve -> {
                updateManualApprove()
                UserLogManager.log(
                    this,
                    "Switched manual approve",
                    ShareLinkActivity::class.simpleName
                )
            }
            com.briralix.business.R.id.revoke_btn -> {
                revokeInvite()
                UserLogManager.log(
                    this,
                    "Clicked revoke",
                    ShareLinkActivity::class.simpleName
                )
            }
            com.briralix.business.R.id.copy_link_btn -> {
                copyLink()
                UserLogManager.log(
                    this,
                    "Clicked copy link",
                    ShareLinkActivity::class.simpleName
                )
            }

            com.briralix.business.R.id.copy_send_btn -> {
                shareLink()
                UserLogManager.log(
                    this,
                    "Clicked share",
                    ShareLinkActivity::class.simpleName
                )
            }


            com.briralix.business.R.id.imageButton_back -> {
                onBackPressed()
                UserLogManager.log(
                    this,
                    "Back",
                    ShareLinkActivity::class.simpleName
                )
            }
        }
    }

    /**
     * Request body for generateInvites; refreshView fills it with the fixed type "share_link", the
     * intent's permission id and the manual-approve switch state.
     */
    data class GenerateInvites(
        var type: String, var permissionId: Long, var manualApprove: Boolean,

        )
}
