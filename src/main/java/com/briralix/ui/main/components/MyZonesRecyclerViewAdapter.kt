package com.briralix.ui.main.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.briralix.R
import com.briralix.databinding.FragmentZoneItemBinding
import com.briralix.listeners.SimpleEventListener
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.ui.common.ByView
import com.briralix.ui.common.InZoneView
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.getShortedTime
import com.briralix.utils.getZoneCategoryImg
import com.google.android.gms.ads.nativead.NativeAdView
import com.squareup.picasso.Picasso

class MyZonesRecyclerViewAdapter(
    private var mValues: MutableList<AddableZoneDetails>,
    private val onZoneListener: OnZoneListener,
    private val activity: FragmentActivity,
    private val onBottomReachedEventListener: SimpleEventListener,
) : RecyclerView.Adapter<MyZonesRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = FragmentZoneItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]

        // A non-null ad takes the whole row and hides the zone container.
        if (item.nativeAd != null) {
            holder.adContainer.visibility = View.VISIBLE
            holder.binding.zoneContainer.visibility = View.GONE

            holder.adContainer.apply {
                // Asset views are registered first so that setNativeAd can link them to the ad.
                headlineView = findViewById(R.id.ad_headline)
                bodyView = findViewById(R.id.ad_body)
                iconView = findViewById(R.id.ad_app_icon)
                starRatingView = findViewById(R.id.ad_stars)
                advertiserView = findViewById(R.id.ad_advertiser)
                val noIconView: ImageView = findViewById(R.id.ad_app_no_icon)
                (headlineView as TextView).text = item.nativeAd!!.headline

                // Each optional asset is toggled both ways because holders are recycled.
                if (item.nativeAd!!.body == null) {
                    bodyView?.visibility = View.GONE
                } else {
                    bodyView?.visibility = View.VISIBLE
                    (bodyView as TextView).text = item.nativeAd!!.body
                }

                if (item.nativeAd!!.icon == null) {
                    noIconView.visibility = View.VISIBLE
                    iconView?.visibility = View.GONE
                } else {
                    noIconView.visibility = View.GONE
                    iconView?.visibility = View.VISIBLE
                    (iconView as ImageView).setImageDrawable(item.nativeAd!!.icon?.drawable)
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

                setNativeAd(item.nativeAd!!)
            }
        } else {
            holder.adContainer.visibility = View.GONE
            holder.binding.zoneContainer.visibility = View.VISIBLE
            holder.binding.zoneContainer.isSelected = item.selected

            item.rfZoneDetails?.let { zoneDetails -> bindZone(holder.binding, zoneDetails) }
        }
        holder.itemView.tag = item

        // Fires each time the last row is bound, including rebinds, and never for an empty list.
        if (position == mValues.size - 1) {
            onBottomReachedEventListener.onEvent(1)
        }
    }

    private fun bindZone(binding: FragmentZoneItemBinding, zoneDetails: RfZoneDetails) {
        val zone = zoneDetails.zone
        binding.zoneName.text = zone.name
        binding.imageCategory.setImageResource(getZoneCategoryImg(zone.type, zone.category))
        Picasso.get()
            .load(zone.pictureUrl)
            .resize(500, 500)
            .centerCrop()
            .transform(PicassoCircleTransform())
            .into(binding.zoneImage)

        // The current user's own state in this zone.
        val myPermission = zoneDetails.myPermission
        binding.inZoneInfo.text = when (myPermission.state) {
            RfPermission.StateType.IN -> String.format(
                activity.getString(R.string.from_x_till_now),
                getShortedTime(myPermission.stateTimestamp)
            )
            RfPermission.StateType.OUT -> String.format(
                activity.getString(R.string.was_at),
                getShortedTime(myPermission.stateTimestamp)
            )
            else -> activity.getText(
                if (zoneDetails.isFitToBilling) R.string.not_seen_in_this_zone else R.string.not_active_zone
            )
        }

        if (zoneDetails.unreadMessages > 0) {
            binding.newMessagesIndicator.visibility = View.VISIBLE
            binding.newMessagesIndicator.text = zoneDetails.unreadMessages.toString()
        } else {
            binding.newMessagesIndicator.visibility = View.GONE
        }

        // Cleared first, because a recycled row would otherwise gain a second view.
        binding.zoneCreator.removeAllViews()
        binding.zoneCreator.addView(ByView(activity, zoneDetails, true, null))
        binding.zoneClients.removeAllViews()
        binding.zoneClients.addView(InZoneView(activity, zoneDetails))
    }

    override fun getItemCount(): Int = mValues.size

    fun clear() {
        mValues.clear()
        notifyDataSetChanged()
    }

    /**
     * A null element is ignored. The index must be within 0..size.
     */
    fun addItem(index: Int, element: AddableZoneDetails?) {
        if (element != null) {
            mValues.add(index, element)
            notifyDataSetChanged()
        }
    }

    fun addAll(list: MutableList<AddableZoneDetails>) {
        mValues.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(
        val binding: FragmentZoneItemBinding,
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        val adContainer: NativeAdView = itemView.findViewById<View>(R.id.ad_container) as NativeAdView

        init {
            binding.zoneContainer.setOnClickListener(this)
            binding.zoneImage.setOnClickListener(this)
            binding.chatBtn.setOnClickListener(this)
            binding.chartBtn.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The position is read at click time, so list changes after binding are taken into
            // account.
            val position = absoluteAdapterPosition
            val item = mValues[position]
            when (v?.id) {
                com.briralix.business.R.id.zone_container -> {
                    // Only one row is selected at a time.
                    mValues.forEach { it.selected = it === item }
                    notifyDataSetChanged()
                    onZoneListener.onZoneItemClick(item, position)
                }
                com.briralix.business.R.id.zone_image -> onZoneListener.onZoneImageClick(item.rfZoneDetails, v)
                com.briralix.business.R.id.chat_btn -> onZoneListener.onChatClick(item.rfZoneDetails)
                com.briralix.business.R.id.chart_btn -> onZoneListener.onChartClick(item.rfZoneDetails)
            }
        }
    }

    interface OnZoneListener {
        fun onZoneImageClick(zoneDetails: RfZoneDetails?, v: View)
        fun onZoneItemClick(addableZoneDetails: AddableZoneDetails?, position: Int)
        fun onChatClick(zoneDetails: RfZoneDetails?)
        fun onChartClick(zoneDetails: RfZoneDetails?)
    }
}
