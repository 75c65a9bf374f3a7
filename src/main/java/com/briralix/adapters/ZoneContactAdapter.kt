/*
 * Binds each zone permission entry to a contact row: name, circular photo, contact and creator
 * badges, a red badge when location settings are not OK, and the contact's in-zone or out-of-zone
 * state with its time. Rows come from the ArrayAdapter's own storage through getItem, and rows may
 * be recycled, so each bound view gets its visibility set for the current item. removeMemberState,
 * changeAdminsState and isCreator are read only when getView runs, so callers change them and then
 * refresh the list. Tapping a row reports its position to simpleResultListener.
 */
package com.briralix.adapters

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.UserManager
import com.briralix.retrofit.models.RfPermission
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.getShortedTime
import com.squareup.picasso.Picasso

/**
 * The layout resource passed to ArrayAdapter is -1 because getView inflates list_item_zone_contact
 * itself.
 */
class ZoneContactAdapter(
    context: Context,
    var removeMemberState: Boolean,
    var changeAdminsState: Boolean,
    var simpleResultListener: SimpleResultListener<Int>
) : ArrayAdapter<RfPermission>(context, -1) {

    private var items: Collection<RfPermission> = ArrayList()
    /**
     * When true, entries whose visibility is CREATOR also show their zone state instead of the
     * not-sharing text.
     */
    var isCreator = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is, which is why each branch below sets both the shown
        // and the hidden case.
        val rowView: View = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.list_item_zone_contact, parent, false)

        val imageContainer: LinearLayout? = rowView.findViewById(R.id.contact_image_container)
        val pictureImageView: ImageView? = rowView.findViewById(com.briralix.business.R.id.contact_image)
        val contactImageView: ImageView? = rowView.findViewById(R.id.contact_indicator)
        val adminImageView: ImageView? = rowView.findViewById(R.id.admin_indicator)
        val contactName: TextView? = rowView.findViewById(com.briralix.business.R.id.contact_name)
        val inZoneImageView: ImageView? = rowView.findViewById(R.id.in_zone_indicator)
        val outZoneImageView: ImageView? = rowView.findViewById(R.id.out_zone_indicator)
        val locationOffImageView: ImageView? = rowView.findViewById(R.id.location_off)
        val invisibleZoneImageView: ImageView? = rowView.findViewById(R.id.invisible_zone_indicator)
        val inZoneText: TextView? = rowView.findViewById(R.id.in_zone_info_text)
        val adminCheckBox: CheckBox? = rowView.findViewById(R.id.checkBox_admin)

        val rfContact = getItem(position)

        if (rfContact != null) {
            val currentUserId = UserManager.getInstance().getCurrentUserId(context)
            // True only when the entry's public user id is non-null and equals the current user
            // id; a missing user or id gives false.
            val isMe = rfContact.publicUser?.id?.let {
                rfContact.publicUser != null && currentUserId == it
            } ?: false

            // Shows the name, or an empty string if it is absent, followed by the translated word
            // for "me" in parentheses on the current user's own row.
            contactName?.text = "${rfContact.publicUser?.name ?: ""}${if (isMe) " (${context.getString(R.string.me)})" else ""}"
            Picasso.get().load(rfContact.publicUser?.pictureUrl).resize(500, 500).centerCrop()
                .transform(PicassoCircleTransform()).into(pictureImageView)

            // Zone state is shown for ALL visibility, for CREATOR visibility when isCreator is
            // set, and otherwise only on the current user's own row; for example, a CREATOR entry
            // seen by a non-creator shows the not-sharing text unless it is that user's own row.
            if (rfContact.visibility == RfPermission.VisibilityType.ALL
                || rfContact.visibility == RfPermission.VisibilityType.CREATOR && isCreator
            ) {
                updateSeenState(
                    true, rfContact, inZoneImageView, outZoneImageView,
                    invisibleZoneImageView, locationOffImageView, inZoneText
                )
            } else {
                updateSeenState(
                    isMe, rfContact, inZoneImageView, outZoneImageView,
                    invisibleZoneImageView, locationOffImageView, inZoneText
                )
            }

            // The current user's row never gets the red badge, even when their own settings result
            // is not OK.
            if (rfContact.locationSettings == LocationSettingsResult.OK || isMe) {
                imageContainer?.background = null
            } else {
                imageContainer?.setBackgroundResource(R.drawable.circle_red_badge)
            }

            if (rfContact.contact != null) {
                contactImageView?.visibility = View.VISIBLE
            } else {
                contactImageView?.visibility = View.GONE
            }

            if (rfContact.type == RfPermission.PermissionType.CREATOR) {
                adminImageView?.visibility = View.VISIBLE
            } else {
                adminImageView?.visibility = View.GONE
            }

            // The check box visibility is posted with a 1 ms delay to the current thread's looper
            // rather than applied at once, while its checked state is set immediately from the
            // entry's selected flag.
            if (changeAdminsState || removeMemberState) {
                Handler().postDelayed({ adminCheckBox?.visibility = View.VISIBLE }, 1)
                adminCheckBox?.isChecked = rfContact.selected
            } else {
                Handler().postDelayed({ adminCheckBox?.visibility = View.GONE }, 1)
            }
        }

        // The listener is reattached on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        rowView.setOnClickListener {
            simpleResultListener.onResult(position)
        }

        return rowView
    }

    /**
     * IN and OUT show their own icon and insert the shortened stateTimestamp into the
     * from-till-now or was-at string. UNKNOWN hides all icons and shows the not-seen text. A
     * hidden entry shows only the invisible icon with the not-sharing text. The location-off icon
     * is set to gone in every branch.
     */
    private fun updateSeenState(
        isVisible: Boolean,
        rfContact: RfPermission,
        inZoneImageView: ImageView?,
        outZoneImageView: ImageView?,
        invisibleZoneImageView: ImageView?,
        locationOffImageView: ImageView?,
        inZoneText: TextView?
    ) {
        if (isVisible) {
            when (rfContact.state) {
                RfPermission.StateType.IN -> {
                    inZoneImageView?.visibility = View.VISIBLE
                    outZoneImageView?.visibility = View.GONE
                    locationOffImageView?.visibility = View.GONE
                    invisibleZoneImageView?.visibility = View.GONE
                    inZoneText?.text =
                        String.format(context.getString(R.string.from_x_till_now), getShortedTime(rfContact.stateTimestamp))
                }
                RfPermission.StateType.OUT -> {
                    inZoneImageView?.visibility = View.GONE
                    outZoneImageView?.visibility = View.VISIBLE
                    locationOffImageView?.visibility = View.GONE
                    invisibleZoneImageView?.visibility = View.GONE
                    inZoneText?.text =
                        String.format(context.getString(R.string.was_at), getShortedTime(rfContact.stateTimestamp))
                }
                RfPermission.StateType.UNKNOWN -> {
                    inZoneImageView?.visibility = View.GONE
                    outZoneImageView?.visibility = View.GONE
                    locationOffImageView?.visibility = View.GONE
                    invisibleZoneImageView?.visibility = View.GONE
                    inZoneText?.text = context.getText(R.string.not_seen_in_this_zone)
                }
                else -> {
                }
            }
        } else if (!isVisible) {
            inZoneImageView?.visibility = View.GONE
            outZoneImageView?.visibility = View.GONE
            locationOffImageView?.visibility = View.GONE
            invisibleZoneImageView?.visibility = View.VISIBLE
            inZoneText?.text = context.getText(R.string.not_share_location)
        }
    }
}
