/*
 * Builds each row of a notification list: time, title, description, an unread dot, a picture and,
 * for check-in/out entries, a second picture inside a ring. Title, description, images, target
 * intent and zone state all come from getIntentTitleAndDescriptionOfNotificationType, and the row
 * only chooses which views to show. Tapping a row opens that intent and marks the notification as
 * read, after which the whole list is redrawn.
 */
package com.briralix.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.briralix.R
import com.briralix.managers.NotificationType
import com.briralix.managers.getIntentTitleAndDescriptionOfNotificationType
import com.briralix.objectbox.models.MNotification
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.getShortedTime
import com.squareup.picasso.Picasso

/**
 * ArrayAdapter gets the layout id -1 because getView inflates its own row layout and never uses
 * the base class's.
 */
class NotificationAdapter(context: Context, notifications: List<MNotification>) : ArrayAdapter<MNotification>(context, -1, notifications) {

    // --------- LIST METHODS --------- \\

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated on every call and convertView is not reused, so no view state
        // carries over between positions.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.list_item_notification, parent, false)

        val dateTV: TextView = view.findViewById(R.id.dateNotification)
        val titleTV: TextView = view.findViewById(R.id.titleNotification)
        val descriptionTV: TextView = view.findViewById(R.id.descriptionNotification)
        val image = view.findViewById<ImageView>(R.id.image)
        val newIV = view.findViewById<ImageView>(R.id.new_notification_circle)
        val stateLayout = view.findViewById<LinearLayout>(R.id.entry_state_layout)
        val stateImageIV = view.findViewById<ImageView>(R.id.entry_state_img)

        val notification = getItem(position)

        // If the item is null, the freshly inflated row is returned with only its layout defaults.
        notification?.let {

            dateTV.text = getShortedTime(it.timestamp)


            val notificationModel =
                getIntentTitleAndDescriptionOfNotificationType(context, it, false)

            notificationModel?.let { model ->

                titleTV.text = model.title
                descriptionTV.text = model.description
                newIV.visibility = if (it.read) View.GONE else View.VISIBLE

                // Image
                if (model.channelId == context.getString(R.string.service_support_channel_id)) {
                    image.setImageResource(R.drawable.ic_support_agent_black_24dp)
                    image.imageTintList =
                        ColorStateList.valueOf(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.dnTextActive,
                                null
                            )
                        )
                } else {
                    Picasso.get()
                        .load(model.imageUrl)
                        .resize(500, 500)
                        .centerCrop()
                        .transform(PicassoCircleTransform())
                        .into(image)
                }


                // The listener captures this notification and its model, so a click acts on the
                // item this row was built for.
                view.setOnClickListener { _ ->

                    context.startActivity(model.intent)

                    // Mark as read
                    it.read = true
                    // Setting read changes the item object held by the adapter. The rebuild that
                    // follows then hides the unread dot for this row.
                    notifyDataSetChanged()
                }


                // State
                if (it.type == NotificationType.CHECK_IN_OUT.name) {

                    stateLayout.visibility = View.VISIBLE

                    // Inside a zone the entry gets a green ring and full opacity. Outside a zone
                    // it has a transparent background and 60% opacity.
                    if (model.inZone) {
                        stateLayout.setBackgroundResource(R.drawable.green_ring)
                        stateImageIV.alpha = 1f
                    } else {
                        stateLayout.setBackgroundResource(R.color.transparent)
                        stateImageIV.alpha = 0.6f
                    }

                    Picasso.get()
                        .load(model.subImageUrl)
                        .resize(500, 500)
                        .centerCrop()
                        .transform(PicassoCircleTransform())
                        .into(stateImageIV)

                } else {
                    stateLayout.visibility = View.GONE
                }


            } ?: run {

                // When there is no model for this notification, the row is hidden but still
                // returned, so the list keeps a gone row at this position.
                view.visibility = View.GONE
            }

        }

        return view
    }

}
