/*
 * Shows subscription plans as cards in a card slider by binding each SubscriptionDetail in the
 * list to a SubscriptionHolder. The holder's views are filled from the plan's data, and its
 * buttons and labels are shown or hidden according to the plan's flags. setList swaps in a new
 * list and rebinds every card. Button taps go from the holder straight to the OnSubscribeListener
 * with the card's position, which the caller maps back to its own list.
 */
package com.briralix.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralix.R
import com.briralix.constants.BillingConstants
import com.github.islamkhsh.CardSliderAdapter
import com.google.android.material.button.MaterialButton

/**
 * activity supplies the inflater for the feature rows and the string resources, and
 * subscriptionDetails is read by position in bindVH.
 */
class SubscriptionAdapter(var activity: FragmentActivity,
                          private var subscriptionDetails: List<SubscriptionDetail>,
                          private var onSubscribeListener: OnSubscribeListener
): CardSliderAdapter<SubscriptionAdapter.SubscriptionHolder>() {
    override fun getItemCount(): Int = subscriptionDetails.size

    /**
     * Replaces the list by reference, so later changes to the passed list appear on the next bind;
     * notifyDataSetChanged rebinds every card instead of animating the differences.
     */
    fun setList(subscriptionDetails: List<SubscriptionDetail>) {
        this.subscriptionDetails = subscriptionDetails
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionHolder = SubscriptionHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_subscription, parent, false), onSubscribeListener
    )

    /**
     * Visibility is set in a cascade where later blocks override earlier ones: for a card that is
     * not current, is subscribing and is upgradable, the subscribe button ends up GONE and the
     * upgrade button VISIBLE.
     */
    override fun bindVH(holder: SubscriptionHolder, position: Int) {
        // Set data to views.
        val subscriptionDetail = subscriptionDetails[position]
        holder.image.setImageResource(subscriptionDetail.imageId)
        holder.title.text = subscriptionDetail.title
        // Holders are recycled, so the previous card's feature rows must be cleared here or they
        // would pile up under the new ones.
        holder.featureList.removeAllViews()

        // price is a nullable String, and a null price shows as 0.0.
        holder.price.text = subscriptionDetail.price?.toString() ?: "0.0"
        // The price stays visible only while the current plan is the free plan.
        if (subscriptionDetail.currentPlan != BillingConstants.FREE_PLAN) {
            holder.price.visibility = View.GONE
        }

        // No subscribe button on the first row.
        if (position == 0) {
            holder.buttonSubscribe.visibility = View.GONE
        } else {
            holder.buttonSubscribe.visibility = View.VISIBLE
        }

        // Add features to a list by using inflater.
        for (feature in subscriptionDetail.features) {
            // Each feature is a string resource id; its row is inflated without a parent and is
            // only attached by addView.
            val view = activity.layoutInflater.inflate(R.layout.item_subscription_feature, null)
            val feature1 = feature as Int
            // fromHtml renders any markup held in the string resource instead of showing it as
            // literal text.
            view.findViewById<TextView>(R.id.feature_name).text = Html.fromHtml(activity.getString(feature1))
            holder.featureList.addView(view)
        }

        // The free-trial wording and notice appear only when all three conditions hold, so an
        // upgradable plan always gets the regular subscribe text.
        if (subscriptionDetail.isTrial && subscriptionDetail.isSubscribing && !subscriptionDetail.isUpgradable) {
            holder.buttonSubscribe.text = activity.getString(R.string.try_for_free)
            holder.trialNotice.visibility = View.VISIBLE
        } else {
            holder.buttonSubscribe.text = activity.getString(R.string.subscribe)
            holder.trialNotice.visibility = View.GONE
        }

        if (subscriptionDetail.isCurrent) {
            holder.currentLabel.visibility = View.VISIBLE
            holder.buttonSubscribe.visibility = View.GONE
            if (subscriptionDetail.isSubscribing) {
                holder.buttonUnsubscribe.visibility = View.VISIBLE
            } else {
                holder.buttonUnsubscribe.visibility = View.INVISIBLE
            }
        } else {
            holder.currentLabel.visibility = View.GONE
            holder.buttonUnsubscribe.visibility = View.GONE
            if (subscriptionDetail.isSubscribing) {
                holder.buttonSubscribe.visibility = View.VISIBLE
            } else {
                // Invisible rather than gone, so the button keeps its space in the layout.
                holder.buttonSubscribe.visibility = View.INVISIBLE
            }
        }

        if (subscriptionDetail.isUpgradable) {
            holder.buttonUpgrade.visibility = View.VISIBLE
            holder.buttonSubscribe.visibility = View.GONE
        } else {
            holder.buttonUpgrade.visibility = View.GONE
        }
    }

    /**
     * Registers itself in init as the click listener of all three buttons and forwards each tap
     * according to the view id.
     */
    class SubscriptionHolder(view: View, val onSubscribeListener: OnSubscribeListener): RecyclerView.ViewHolder(view),View.OnClickListener {
        val buttonSubscribe: MaterialButton = view.findViewById(R.id.button_subscribe)
        val buttonUnsubscribe: MaterialButton = view.findViewById(R.id.button_unsubscribe)
        val buttonUpgrade: MaterialButton = view.findViewById(R.id.button_upgrade)
        val image: ImageView = view.findViewById(R.id.subscription_image)
        val title: TextView = view.findViewById(R.id.subscription_title)
        val price: TextView = view.findViewById(R.id.subscription_price)
        val featureList: LinearLayout = view.findViewById(R.id.feature_list)
        val currentLabel: TextView = view.findViewById(R.id.current_plan_label)
        val trialNotice: TextView = view.findViewById(R.id.free_trial)
        override fun onClick(v: View?) {
            when (v?.id) {
                com.briralix.business.R.id.button_subscribe -> {
                    // adapterPosition is the card's current index in the adapter, or
                    // RecyclerView.NO_POSITION while a data change is still pending.
                    onSubscribeListener.onSubscribe(adapterPosition)
                }
                com.briralix.business.R.id.button_unsubscribe -> {
                    onSubscribeListener.onUnSubscribe(adapterPosition)
                }
                com.briralix.business.R.id.button_upgrade -> {
                    onSubscribeListener.onUpgrade(adapterPosition)
                }
            }
        }

        init {
            buttonSubscribe.setOnClickListener(this)
            buttonUnsubscribe.setOnClickListener(this)
            buttonUpgrade.setOnClickListener(this)
        }
    }
    /**
     * Each position passed here indexes the list most recently given to the adapter.
     */
    interface OnSubscribeListener {
        fun onSubscribe(position: Int)
        fun onUnSubscribe(position: Int)
        fun onUpgrade(position: Int)
    }
}
