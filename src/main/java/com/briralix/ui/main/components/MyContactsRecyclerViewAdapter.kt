/*
 * Binds a list of contacts, with native ads mixed in, to RecyclerView rows built from one layout
 * that holds both an ad container and a contact container. Binding shows the ad container when the
 * item carries a native ad and the contact container otherwise. A contact row shows the name, the
 * latest zone status taken from its zone permission states, a mute indicator and a round avatar
 * loaded by Picasso. Binding the last position fires the bottom-reached listener so the caller can
 * load more. Clicks on a contact container go to OnContactListener with the item at the holder's
 * current position.
 */
package com.briralix.ui.main.components

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.briralix.R
import com.briralix.listeners.SimpleEventListener
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.ui.main.components.MyContactsFragment.AddableContactInformation
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.fromDp
import com.briralix.utils.getShortedTime
import com.google.android.gms.ads.nativead.NativeAdView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * mValues keeps the reference it is given, so clear, addItem and addAll change the caller's list
 * in place.
 */
class MyContactsRecyclerViewAdapter(
    private var mValues: MutableList<AddableContactInformation>,
    private val onContactListener: OnContactListener,
    private val activity: Activity,
    private val onBottomReachedEventListener: SimpleEventListener,
) : RecyclerView.Adapter<MyContactsRecyclerViewAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener

    init {

        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as RfZoneDetails
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView attaches the row itself, and parent is passed
        // only so the row gets its layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_contact, parent, false)

        return ViewHolder(view, onContactListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]

        // An item with a native ad is always shown as an ad, even if it also has contact
        // information.
        if (item.nativeAd != null) {
            holder.adContainer.visibility = View.VISIBLE
            holder.contactContainer.visibility = View.GONE

            holder.adContainer.apply {

                // The asset views are registered on the NativeAdView before setNativeAd below, so
                // the ads SDK can link each asset to its view.
                headlineView = findViewById(R.id.ad_headline)
                bodyView = findViewById(R.id.ad_body)
                iconView = findViewById(R.id.ad_app_icon)
                starRatingView = findViewById(R.id.ad_stars)
                advertiserView = findViewById(R.id.ad_advertiser)
                val noIconView: ImageView = findViewById(R.id.ad_app_no_icon)
                (headlineView as TextView).text = item.nativeAd!!.headline

                // Each optional asset is hidden when missing, because a recycled row could
                // otherwise still show the previous ad's value.
                if (item.nativeAd!!.body == null) {
                    bodyView?.visibility = View.GONE
                } else {
                    bodyView?.visibility = View.VISIBLE
                    (bodyView as TextView).text = item.nativeAd!!.body
                }

                // With no icon, a placeholder image takes the icon's place.
                if (item.nativeAd!!.icon == null) {
                    noIconView.visibility = View.VISIBLE
                    iconView?.visibility = View.GONE
                } else {
                    noIconView.visibility = View.GONE
                    iconView?.visibility = View.VISIBLE
                    (iconView as ImageView).setImageDrawable(
                        item.nativeAd!!.icon?.drawable
                    )
                }

                if (item.nativeAd!!.starRating == null) {
                    starRatingView?.visibility = View.GONE
                } else {
                    (starRatingView as RatingBar).rating = item.nativeAd!!.starRating!!.toFloat()
                    starRatingView?.visibility = View.VISIBLE
                }


                if (item.nativeAd!!.advertiser == null) {
                    advertiserView?.visibility = View.GONE
                } else {
                    (advertiserView as TextView).text = item.nativeAd!!.advertiser
                    advertiserView?.visibility = View.VISIBLE
                }

                // Called last, after all asset views are filled in and registered.
                setNativeAd(item.nativeAd!!)
            }
        } else {
            holder.adContainer.visibility = View.GONE
            holder.contactContainer.visibility = View.VISIBLE

            item.contactInformation?.let { contactInformation ->
                holder.contactName.text =
                    contactInformation.contact.name ?: contactInformation.user.name

                contactInformation.zoneAndStates.let { zoneAndStates ->
                    // Latest zone the contact is in; otherwise the latest zone they left
                    zoneAndStates.filter { it.userPermission.state == RfPermission.StateType.IN }.run {

                        if (isNotEmpty()) {
                            this.maxByOrNull { it.userPermission.stateTimestamp }
                        } else {
                            zoneAndStates.filter { it.userPermission.state == RfPermission.StateType.OUT }.maxByOrNull { it.userPermission.stateTimestamp }
                        }
                    }.also { userDetailsToZoneDetails ->
                        if (userDetailsToZoneDetails == null) {
                            // With no zone to show, the text says whether the contact's
                            // subscription has expired or they simply have not been seen, and the
                            // zone label is hidden.
                            if (!contactInformation.isFitToBilling) {
                                holder.contactLastInfo.text = activity.getText(R.string.users_subscription_expired)
                            } else {
                                holder.contactLastInfo.text = activity.getText(R.string.not_seen_in_any_zone)
                            }

                            holder.zoneName.visibility = View.GONE
                        } else {
                            // Any other state leaves the text and background as they were, but the
                            // zone name is still shown.
                            when (userDetailsToZoneDetails.userPermission.state) {
                                RfPermission.StateType.IN -> {
                                    holder.contactLastInfo.text = String.format(
                                        activity.getString(R.string.from_x_till_now),
                                        getShortedTime(userDetailsToZoneDetails.userPermission.stateTimestamp)
                                    )

                                    holder.zoneName.background =
                                        ResourcesCompat.getDrawable(activity.resources, R.drawable.bg_zone_active, null)
                                    // Padding is set after the background, because setting a
                                    // background drawable can replace a view's padding.
                                    holder.zoneName.setPadding(
                                        activity.fromDp(15),
                                        activity.fromDp(5),
                                        activity.fromDp(15),
                                        activity.fromDp(5)
                                    )
                                }
                                RfPermission.StateType.OUT -> {
                                    holder.contactLastInfo.text = String.format(
                                        activity.getString(R.string.was_at),
                                        getShortedTime(userDetailsToZoneDetails.userPermission.stateTimestamp)
                                    )

                                    holder.zoneName.background =
                                        ResourcesCompat.getDrawable(activity.resources, R.drawable.bg_zone_inactive, null)
                                    holder.zoneName.setPadding(
                                        activity.fromDp(15),
                                        activity.fromDp(5),
                                        activity.fromDp(15),
                                        activity.fromDp(5)
                                    )
                                }
                                else -> { }
                            }

                            holder.zoneName.visibility = View.VISIBLE
                            holder.zoneName.text = userDetailsToZoneDetails.zone.name
                        }
                    }
                }

                if (contactInformation.contact.isMuted) {
                    holder.notificationOffIndicator.visibility = View.VISIBLE
                } else {
                    holder.notificationOffIndicator.visibility = View.GONE
                }

                // The picture is resized to 500 by 500 pixels, center-cropped, then cut to a
                // circle. The callback does nothing on either outcome.
                Picasso.get()
                    .load(contactInformation.user.pictureUrl)
                    .resize(500, 500)
                    .centerCrop()
                    .transform(PicassoCircleTransform())
                    .into(holder.contactImage, object : Callback {
                        override fun onSuccess() {
                        }

                        override fun onError(e: Exception?) {
                        }
                    })

            }
        }
        // The tag holds the whole AddableContactInformation, ad or contact.
        holder.itemView.tag = item

        // This fires on every bind of the last row, so scrolling back to the end fires it again.
        // The listener always receives 1.
        if (position == mValues.size - 1) {
            onBottomReachedEventListener.onEvent(1)
        }
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * notifyDataSetChanged redraws every visible row, not just the ones that changed.
     */
    fun clear() {
        mValues.clear()
        notifyDataSetChanged()
    }

    /**
     * A null element is ignored. The index must be from 0 to size, or add throws
     * IndexOutOfBoundsException.
     */
    fun addItem(index: Int, element: AddableContactInformation?) {
        if(element != null) {
            mValues.add(index, element)
            notifyDataSetChanged()
        }
    }

    /**
     * Appends to the end of the list, so rows already shown keep their positions.
     */
    fun addAll(list: MutableList<AddableContactInformation>) {
        mValues.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns null for ad entries, which have no contact information, and throws when the index is
     * out of range.
     */
    fun getValue(index: Int) : RfContactInformation? = mValues[index].contactInformation


    inner class ViewHolder(
        itemView: View,
        val onContactListener: OnContactListener,
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * The child views are looked up once per inflated row and reused on every bind.
         */
        val contactContainer: ConstraintLayout = itemView.findViewById<View>(R.id.contact_container) as ConstraintLayout
        val adContainer: NativeAdView = itemView.findViewById<View>(R.id.ad_container) as NativeAdView
        val contactName: TextView = itemView.findViewById<View>(R.id.contact_name) as TextView
        val contactLastInfo: TextView = itemView.findViewById(R.id.contact_last_info) as TextView
        val zoneName: TextView = itemView.findViewById(R.id.zone_name) as TextView
        val contactImage: ImageView = itemView.findViewById<ImageView>(R.id.contact_image)
        val notificationOffIndicator: ImageView =
            itemView.findViewById<ImageView>(R.id.notification_off_indicator)

        init {
            // Only the contact container takes clicks, so tapping an ad row never reaches
            // OnContactListener.
            this.contactContainer.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // absoluteAdapterPosition can be NO_POSITION while the list is being changed, so the
            // check below skips those clicks.
            val position = absoluteAdapterPosition
            if(v?.id == com.briralix.business.R.id.contact_container && position != RecyclerView.NO_POSITION)
                // The contact information given to the listener can be null.
                onContactListener.onContactClick(mValues[position].contactInformation, v)
        }

        override fun toString(): String {
            return super.toString()
        }
    }

    interface OnContactListener {
        fun onContactClick(contactInformation: RfContactInformation?, v: View?)
    }
}
