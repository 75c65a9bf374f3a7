/*
 * Renders a contact's zones, each with a round picture, its name, its creators and an indicator of
 * the user's position relative to the zone. The row's visibility permission decides whether that
 * state may be shown: to everyone, only when the current user is a creator, or not at all.
 * updateSeenState then chooses which of four indicator icons to show and sets the status text.
 * Tapping a row sends the zone id and its image view to the listener, for example so the receiver
 * can work with the picture already on screen.
 */
package com.briralix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.UserManager
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.retrofit.models.RfZoneDetailsAndUserState
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.common.ByView
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.getShortedTime
import com.squareup.picasso.Picasso

class ContactZoneAdapter(var activity: MLAppCompatActivity, var simpleResultListener: SimpleResultListener<ZoneIdAndImage>) : ArrayAdapter<RfZoneDetailsAndUserState>(activity, -1) {

    /**
     * Carries the tapped zone's id together with the row's ImageView, so the receiver gets the
     * exact view being displayed.
     */
    class ZoneIdAndImage(var id:Long, var imageView:ImageView)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var retView = convertView
        if (retView == null) {
            val inflater = LayoutInflater.from(activity)
            retView = inflater.inflate(R.layout.list_item_contact_zone, parent, false)
        }
        val ivImage = retView?.findViewById<ImageView>(R.id.zone_image)
        val tvName = retView?.findViewById<TextView>(R.id.zone_name)
        val llCreator = retView?.findViewById<LinearLayout>(R.id.zone_creator)
        val ivInZoneIndicator = retView?.findViewById<ImageView>(R.id.in_zone_indicator)
        val ivOutZoneIndicator = retView?.findViewById<ImageView>(R.id.out_zone_indicator)
        val ivWarnZoneIndicator = retView?.findViewById<ImageView>(R.id.warn_zone_indicator)
        val ivInvisibleZoneIndicator = retView?.findViewById<ImageView>(R.id.invisible_zone_indicator)
        val tvInZoneInfo = retView?.findViewById<TextView>(R.id.in_zone_info_text)

        val data = getItem(position)

        if (data != null) {
            tvName?.text = data.zone.name
            Picasso.get().load(data.zone.pictureUrl).resize(500,500).centerCrop().transform(PicassoCircleTransform()).into(ivImage)

            // The creator container is cleared first because a recycled row would otherwise stack
            // a new ByView beside the previous one.
            llCreator?.removeAllViews()
            // Create a fake RfZoneDetails so the ByView can show the Creators nicely
            val zoneDetails = RfZoneDetails()
            zoneDetails.creators = data.creators
            llCreator?.addView(ByView(activity as FragmentActivity, zoneDetails, true, null))

            // Visibility of the user's state depends on the permission setting
            when (data.userPermission.visibility) {
                RfPermission.VisibilityType.ALL -> {
                    updateSeenState(true, data, ivInZoneIndicator, ivOutZoneIndicator, ivWarnZoneIndicator,ivInvisibleZoneIndicator,tvInZoneInfo, data.isFitToBilling)
                }
                RfPermission.VisibilityType.CREATOR -> {
                    // Only visible if the current user is one of the creators
                    val currentUserId = UserManager.getInstance().getCurrentUserId(activity)
                    // Compares the signed-in user's id with each creator's public user id; a null
                    // creator list counts as not being a creator, so the state is hidden.
                    var isCreator: Boolean = zoneDetails.creators?.any{ it.publicUser.id == currentUserId } ?: false
                    updateSeenState(isCreator, data, ivInZoneIndicator, ivOutZoneIndicator, ivWarnZoneIndicator,ivInvisibleZoneIndicator,tvInZoneInfo, data.isFitToBilling)
                }
                else -> {
                    // Any other visibility setting hides the user's state behind the invisible
                    // indicator.
                    updateSeenState(false, data, ivInZoneIndicator, ivOutZoneIndicator, ivWarnZoneIndicator,ivInvisibleZoneIndicator,tvInZoneInfo, data.isFitToBilling)
                }
            }
            // The image view is force-unwrapped when the row is tapped, so the layout must provide
            // zone_image.
            retView?.setOnClickListener {
                simpleResultListener.onResult(ZoneIdAndImage(data.zone.id, ivImage!!))
            }
        }
        return retView!!
    }

    /**
     * Every handled branch sets all four indicators. IN shows the in icon with the from-x-till-now
     * text, and OUT shows the out icon with the was-at text, both formatted with the shortened
     * state timestamp. UNKNOWN shows no location icon and adds the warning icon only when active
     * is false; each call site passes isFitToBilling as active. Any other state value leaves the
     * views as the recycled row had them.
     */
    private fun updateSeenState(isVisible: Boolean, zoneAndState: RfZoneDetailsAndUserState, inZoneIndicator: ImageView?, outZoneIndicator: ImageView?, warnZoneIndicator: ImageView?, invisibleZoneIndicator: ImageView?, inZoneText: TextView?, active: Boolean) {
        if (isVisible) {
            when (zoneAndState.userPermission.state) {
                RfPermission.StateType.IN -> {
                    inZoneIndicator?.visibility = View.VISIBLE
                    outZoneIndicator?.visibility = View.GONE
                    warnZoneIndicator?.visibility = View.GONE
                    invisibleZoneIndicator?.visibility = View.GONE
                    inZoneText?.text = String.format(getContext().getString(R.string.from_x_till_now), getShortedTime(zoneAndState.userPermission.stateTimestamp))
                }
                RfPermission.StateType.OUT -> {
                    inZoneIndicator?.visibility = View.GONE
                    outZoneIndicator?.visibility = View.VISIBLE
                    invisibleZoneIndicator?.visibility = View.GONE
                    warnZoneIndicator?.visibility = View.GONE
                    inZoneText?.text = String.format(getContext().getString(R.string.was_at), getShortedTime(zoneAndState.userPermission.stateTimestamp))
                }
                RfPermission.StateType.UNKNOWN -> {
                    inZoneIndicator?.visibility = View.GONE
                    outZoneIndicator?.visibility = View.GONE
                    invisibleZoneIndicator?.visibility = View.GONE
                    // An active zone with no known state just reports that the user was not seen
                    // there; an inactive one warns that the zone is not active.
                    if (active) {
                        warnZoneIndicator?.visibility = View.GONE
                        inZoneText?.text = getContext().getText(R.string.not_seen_in_this_zone)
                    } else {
                        warnZoneIndicator?.visibility = View.VISIBLE
                        inZoneText?.text = getContext().getText(R.string.not_active_zone)
                    }
                }
                else -> {
                    // Don't show anything
                }
            }
        } else {
            // When hidden, only the invisible indicator appears with the not-sharing-location
            // text, whatever the actual state is.
            inZoneIndicator?.visibility = View.GONE
            outZoneIndicator?.visibility = View.GONE
            warnZoneIndicator?.visibility = View.GONE
            invisibleZoneIndicator?.visibility = View.VISIBLE
            inZoneText?.text = getContext().getText(R.string.not_share_location)
        }
    }
}
