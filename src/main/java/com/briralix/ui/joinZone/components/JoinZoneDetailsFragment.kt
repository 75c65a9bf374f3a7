/*
 * Shows the details of a zone the user was invited to and lets them join it or reject the invite.
 * onCreateView binds the views, then initListeners wires the click handlers and initZoneDetails
 * fills the picture, creator row, description and member list from zoneDetails. zoneDetails and
 * inviteCode are saved to the instance-state bundle as a JSON string and a plain string, and
 * onCreate reads them back. Join and reject send a request through RetrofitConnectors. On success,
 * both mark the matching invite notifications as read. Then, unless a join answer is a warning,
 * they reload zones and restart the main screen as a new task.
 */
package com.briralix.ui.joinZone.components

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.briralix.R
import com.briralix.dialogs.ShowImageDialog
import com.briralix.dialogs.ZoneDescriptionDialog
import com.briralix.managers.NotificationType
import com.briralix.managers.UserLogManager
import com.briralix.objectbox.providers.getAllUnreadNotifications
import com.briralix.objectbox.providers.markNotificationAsRead
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfInvite
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneInviteDetails
import com.briralix.ui.common.ByView
import com.briralix.ui.common.InZoneView
import com.briralix.ui.zoneSettings.ZoneOnMapActivity
import com.briralix.utils.PicassoCircleTransform
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import org.json.JSONObject

import com.briralix.listeners.SimpleResultListener
import com.briralix.objectbox.providers.getAllZonesViaBox
import com.briralix.ui.main.MainScreenActivity
import com.briralix.managers.setFlagsToUpdateAllData
import com.briralix.utils.showMsgDialog

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * which lets the system recreate the fragment; in that case the defaults hold until onCreate
 * restores the saved values.
 */
class JoinZoneDetailsFragment(
        var zoneDetails: RfZoneInviteDetails = RfZoneInviteDetails(),
        var inviteCode: String = ""
) : Fragment() {
    private lateinit var shimmerPicture: ShimmerFrameLayout
    private lateinit var zonePicture: ImageView
    private lateinit var descriptionHint: TextView
    private lateinit var description: TextView
    private lateinit var members: LinearLayout
    private lateinit var byPlaceholder: LinearLayout
    private lateinit var switchNotifications: SwitchMaterial
    private lateinit var switchNotificationsMyself: SwitchMaterial
    private lateinit var onMapBtn: MaterialButton
    private lateinit var joinBtn: MaterialButton
    private lateinit var rejectBtn: MaterialButton
    /**
     * Shown while a join or reject request runs. It is hidden again only on a join warning,
     * because every other success path restarts the main screen.
     */
    internal lateinit var loadingOverlay: ConstraintLayout

    /**
     * Together these radio buttons choose who may add members; the join handler maps them to
     * RfPermission.VisibilityType.
     */
    private lateinit var radioAll: RadioButton
    private lateinit var radioCreator: RadioButton
    private lateinit var radioNobody: RadioButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring happens only on recreation; the keys must match those written in
        // onSaveInstanceState. If "inviteCode" is missing, the value passed in the constructor is
        // kept.
        savedInstanceState?.let {
            zoneDetails = Gson().fromJson(it.getString("zoneDetails"), RfZoneInviteDetails::class.java)
            inviteCode = it.getString("inviteCode", inviteCode)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // zoneDetails is stored as Gson JSON so onCreate can rebuild the whole object with the
        // same class.
        outState.putString("zoneDetails", Gson().toJson(zoneDetails))
        outState.putString("inviteCode", inviteCode)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_join_zone_details, container, false)
        shimmerPicture = view.findViewById(R.id.shimmer_view_zonePicture)
        zonePicture = view.findViewById(com.briralix.business.R.id.imageView_zonePicture)
        byPlaceholder = view.findViewById(com.briralix.business.R.id.by_placeholder)
        descriptionHint = view.findViewById(com.briralix.business.R.id.descr_hint)
        description = view.findViewById(com.briralix.business.R.id.description_value)
        members = view.findViewById(R.id.contacts_list)
        switchNotifications = view.findViewById(com.briralix.business.R.id.switch_zone_notifications)
        switchNotificationsMyself = view.findViewById(com.briralix.business.R.id.switch_zone_notifications_myself)
        radioAll = view.findViewById(com.briralix.business.R.id.radioButton_all)
        radioCreator = view.findViewById(com.briralix.business.R.id.radioButton_creator)
        radioNobody = view.findViewById(com.briralix.business.R.id.radioButton_nobody)
        onMapBtn = view.findViewById(R.id.onMapsBtn)
        joinBtn = view.findViewById(R.id.join_button)
        rejectBtn = view.findViewById(R.id.reject_button)
        loadingOverlay = view.findViewById(com.briralix.business.R.id.loadingOverlay)

        // Both calls need every view bound above, so they must run after the findViewById block.
        // They run on each onCreateView, which is why initZoneDetails clears its containers first.
        initListeners()
        initZoneDetails()

        return view
    }

    private fun initListeners() {
        // The click listener is on the shimmer wrapper around the image. The dialog is shown only
        // while an activity is attached, but the click is logged either way.
        shimmerPicture.setOnClickListener {
            val fm = activity?.supportFragmentManager
            val dialog = ShowImageDialog(zoneDetails.zone.pictureUrl)
            if (fm != null) {
                dialog.show(fm, "dialog")
            }
            UserLogManager.log(requireContext(), "Click zone image", this::class.simpleName)
        }

        onMapBtn.setOnClickListener {
            // The map screen receives the entire invite details as JSON under "zone_details", not
            // just the zone.
            val intent = Intent(activity, ZoneOnMapActivity::class.java)
            intent.putExtra("zone_details", Gson().toJson(zoneDetails))
            startActivity(intent)
            UserLogManager.log(requireContext(), "Click show on map", this::class.simpleName)
        }
        rejectBtn.setOnClickListener {
            loadingOverlay.visibility = View.VISIBLE
            // The application context is captured before the request, so the success path can
            // reload zones and start an activity without using the fragment's own context.
            val appContext = requireContext().applicationContext
            // Reject identifies the invite by zoneDetails.inviteId, whereas join sends inviteCode
            // inside JoinInfo.
            RetrofitConnectors.getMContactsConnector(requireActivity()).rejectInvite(RfPostDeviceObjectData(requireContext(), zoneDetails.inviteId)).enqueue(object : MyCallback<RfServerAnswer<RfInvite>>(requireActivity()) {
                override fun onSuccess(t: RfServerAnswer<RfInvite>?) {
                    markNotificationAsRead()
                    getAllZonesViaBox(appContext, SimpleResultListener {
                        // Restart the main screen as a fresh task
                        val intent = Intent(appContext, MainScreenActivity::class.java)
                        // CLEAR_TASK together with NEW_TASK removes the existing task, so
                        // MainScreenActivity becomes its root. NEW_TASK is also what allows
                        // starting an activity from an application context.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        appContext.startActivity(intent)
                    }, true)
                }
            })
            UserLogManager.log(requireContext(), "Click reject", this::class.simpleName)
        }
        joinBtn.setOnClickListener {

            val isNotificationsKey = switchNotifications.isChecked
            val isNotificationsFromMe = switchNotificationsMyself.isChecked
            // If radioAll is checked, the value is ALL. Otherwise, if radioNobody is checked, it
            // is NOBODY. Any other state, including radioCreator or nothing checked, falls through
            // to CREATOR.
            val whoCanAddMembers = if (radioAll.isChecked) RfPermission.VisibilityType.ALL else if (radioNobody.isChecked) RfPermission.VisibilityType.NOBODY else RfPermission.VisibilityType.CREATOR
            // JoinInfo bundles the invite code with the two notification switches and the
            // member-adding permission.
            val joinInfo = JoinInfo(inviteCode, isNotificationsKey, isNotificationsFromMe, whoCanAddMembers)

            loadingOverlay.visibility = View.VISIBLE
            val appContext = requireContext().applicationContext

            RetrofitConnectors.getMZonesConnector(requireActivity()).join(RfPostDeviceObjectData(requireActivity(), joinInfo)).enqueue(
                    object : MyCallback<RfServerAnswer<String>>(requireActivity()) {
                        override fun onSuccess(t: RfServerAnswer<String>) {
                            // The notification is marked read before the warning check, so it is
                            // cleared for both warning and regular answers.
                            markNotificationAsRead()
                            if (t.isWarning) {
                                loadingOverlay.visibility = View.GONE
                                // Each known warning code shows a dialog.
                                // "INVITE_ALREADY_REQUESTED_OR_INACTIVE_ZONE" and
                                // "INVITE_REQUESTED" close the activity when their dialog is
                                // dismissed, while the others leave the user on this screen. Any
                                // unlisted code shows no dialog at all.
                                when (t.code) {
                                    "BILLING_PLAN_OF_CREATOR_NOT_FIT" -> {
                                        showMsgDialog(
                                                activity!!,
                                                R.string.error,
                                                R.string.billing_plan_admins_not_fit_to_join
                                        ) { }
                                    }
                                    "INVITE_NOT_FOUND" -> {
                                        showMsgDialog(
                                                activity!!,
                                                R.string.error,
                                                R.string.invite_not_found_by_link
                                        ) { }
                                    }
                                    "INVITE_NOT_FIT" -> {
                                        showMsgDialog(
                                                activity!!,
                                                R.string.error,
                                                R.string.this_invite_is_for_other_person
                                        ) { }
                                    }
                                    "INVITE_ALREADY_REQUESTED_OR_INACTIVE_ZONE" -> {
                                        showMsgDialog(
                                                activity!!,
                                                R.string.attention,
                                                R.string.you_have_already_requested_access
                                        ) {
                                            activity!!.finish()
                                        }
                                    }
                                    "PERMISSION_ALREADY_EXIST" -> {
                                        showMsgDialog(
                                                activity!!,
                                                R.string.attention,
                                                R.string.you_already_in_this_zone
                                        ) { }
                                    }
                                    "INVITE_REQUESTED" -> {
                                        showMsgDialog(
                                                activity!!,
                                                R.string.request_send,
                                                R.string.your_request_created
                                        ) {
                                            activity!!.finish()
                                        }
                                    }
                                }

                                // After any warning, the refresh flags are set and the overlay
                                // stays hidden, so the user can act again on this screen.
                                setFlagsToUpdateAllData(requireContext())
                                loadingOverlay.visibility = View.GONE
                            } else {

                                // A non-warning answer means the join went through. Zones are
                                // reloaded first, and only when that finishes is the main screen
                                // restarted as a fresh task.
                                getAllZonesViaBox(appContext, SimpleResultListener {
                                    // Restart the main screen as a fresh task
                                    val intent = Intent(appContext, MainScreenActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    appContext.startActivity(intent)
                                }, true)
                            }
                        }
                    })
            UserLogManager.log(requireContext(), "Click zone join", this::class.simpleName)
        }
    }

    // Marks the unread invite notifications for this invite code as read
    internal fun markNotificationAsRead() {
        // Every unread notification is scanned, but only those whose type equals the
        // INVITE_CREATED enum name are parsed. Their data must be a JSON object, and getString
        // reads its "inviteCode" entry.
        getAllUnreadNotifications()
                .forEach {
                    if (it.type == NotificationType.INVITE_CREATED.name) {
                        val jsonObj = JSONObject(it.data)
                        if (jsonObj.getString("inviteCode") == inviteCode) {
                            // This call takes an id, so it resolves to the imported provider
                            // function, not to this member, which takes no arguments.
                            markNotificationAsRead(it.id)
                        }
                    }
                }
    }

    private fun initZoneDetails() {
        // The picture is resized to 500 by 500, center-cropped and drawn as a circle. Whether
        // loading succeeds or fails, the shimmer stops, so it never runs indefinitely.
        Picasso.get().load(zoneDetails.zone.pictureUrl).resize(500, 500)
                .centerCrop()
                .transform(PicassoCircleTransform())
                .into(zonePicture, object : com.squareup.picasso.Callback {
                    override fun onSuccess() {
                        shimmerPicture.hideShimmer()
                    }

                    override fun onError(e: Exception) {
                        shimmerPicture.hideShimmer()
                    }
                })

        // The container is cleared before adding, so repeated calls from onCreateView do not stack
        // duplicate creator views.
        byPlaceholder.removeAllViews()

        // ByView is built from zoneDetails converted with toZoneDetails(); the same conversion
        // feeds the member list below.
        byPlaceholder.addView(ByView(requireActivity(), zoneDetails.toZoneDetails(), false, null))

        // The reject button is made visible only for "CONTACT" invites; for other types it keeps
        // the visibility set in the layout.
        if (zoneDetails.inviteType == "CONTACT") {
            rejectBtn.visibility = View.VISIBLE
        }
        // The "nobody" option is offered only when the invitee's role is CREATOR.
        if (zoneDetails.inviteeRole == RfPermission.PermissionType.CREATOR) {
            radioNobody.visibility = View.VISIBLE
        } else {
            radioNobody.visibility = View.GONE
        }

        // An empty description hides both the hint label and the value, leaving no blank row.
        if (zoneDetails.zone.description.isEmpty()) {
            descriptionHint.visibility = View.GONE
            description.visibility = View.GONE
        } else {
            // A description of 150 characters is shown as is. One of 200 or more, for example
            // exactly 200, takes the truncated branch: its first 200 characters, followed by "..."
            // and the "more" label.
            if (zoneDetails.zone.description.length < 200) {
                description.text = zoneDetails.zone.description
            } else {
                // The theme's selectableItemBackground is resolved so the truncated, clickable
                // text gives touch feedback.
                val outValue = TypedValue()
                activity?.theme?.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
                description.setBackgroundResource(outValue.resourceId)
                // htmlEncode escapes the zone text, so any markup in it is shown literally. Only
                // the appended font tag that colours the "more" label is interpreted by
                // Html.fromHtml.
                description.text = Html.fromHtml(TextUtils.htmlEncode(zoneDetails.zone.description.substring(0, 200)) + "... <font color='#0cc273'> " + getString(R.string.more) + "</font>")
                // Tapping the truncated text opens ZoneDescriptionDialog with the full zone, so
                // the full description is available from there.
                description.setOnClickListener {
                    val fm = requireActivity().supportFragmentManager
                    val dialog = ZoneDescriptionDialog(zoneDetails.zone)
                    dialog.show(fm, "dialog")
                }
            }
        }

        members.removeAllViews()
        // The member view is created with the application context and the same converted details;
        // the container is cleared first for the same reason as the creator row.
        members.addView(InZoneView(requireActivity().applicationContext, zoneDetails.toZoneDetails()))
    }
}
