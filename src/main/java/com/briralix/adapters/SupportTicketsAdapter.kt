/*
 * Binds each support ticket in the adapter's list to a row view, showing a topic label and icon, a
 * state badge, creation and last-message times, and the last message author's picture and name.
 * Rows are reused through convertView, so each bind overwrites only the views it sets. Views set
 * only inside a matching branch keep whatever the reused row showed before. Tapping a row hands
 * that ticket's id to the listener given at construction.
 */
package com.briralix.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.retrofit.models.RfSupportTicket
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.getShortedTime
import com.briralix.utils.getTimeElapsed
import com.squareup.picasso.Picasso

/**
 * The activity supplies inflation, strings and colours; the listener receives the id of whichever
 * ticket row is tapped.
 */
class SupportTicketsAdapter(
    var activity: FragmentActivity,
    var simpleResultListener: SimpleResultListener<Long>,
) :
    ArrayAdapter<RfSupportTicket>(activity, -1) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Inflates a new row only when no recycled view is offered; attachToRoot is false so the
        // list adds the view itself while the parent still supplies layout params.
        val itemView = convertView ?: LayoutInflater.from(activity)
            .inflate(R.layout.list_item_support_ticket, parent, false)

        // Every view below is written through a safe call, so a layout lacking one of these ids
        // leaves that part unset instead of throwing.
        val topicImage = itemView.findViewById<ImageView>(R.id.image_topic)
        val topicLabel = itemView.findViewById<TextView>(R.id.topic_name)
        val createdText = itemView.findViewById<TextView>(R.id.created_text)
        val stateImage = itemView.findViewById<ImageView>(R.id.state_image)
        val stateMessage = itemView.findViewById<TextView>(R.id.state_message)
        val lastMessage = itemView.findViewById<TextView>(R.id.last_message)
        val userImage = itemView.findViewById<ImageView>(R.id.user_image)
        val userName = itemView.findViewById<TextView>(com.briralix.business.R.id.user_name)
        val stateContainer = itemView.findViewById<LinearLayout>(R.id.state_container)
        // The ticket may be null, and every later read goes through safe calls on it.
        val ticket = getItem(position)

        // A null ticket or a topic outside these three cases sets nothing, so a recycled row keeps
        // its previous topic label and icon.
        when (ticket?.topic) {
            RfSupportTicket.Topic.GENERAL -> {
                topicLabel?.text = activity.getString(R.string.general_question)
                topicImage?.setImageResource(R.drawable.ic_school_black_24dp)
            }

            RfSupportTicket.Topic.BILLING -> {
                topicLabel?.text = activity.getString(R.string.billing)
                topicImage?.setImageResource(R.drawable.ic_credit_card_black_24dp)
            }

            RfSupportTicket.Topic.TECHNICAL -> {
                topicLabel?.text = activity.getString(R.string.technical_problem)
                topicImage?.setImageResource(R.drawable.ic_build_black_24dp)
            }

            else -> {
                // Do nothing
            }
        }

        // Both waiting states, support reply and fix, share this colour; WAIT_USER uses colorInfo
        // and CLOSED uses colorClosed. A null theme resolves each colour without theme attributes.
        val colorAwaiting = ResourcesCompat.getColor(
            activity.resources,
            R.color.quantum_orange,
            null
        )

        val colorInfo = ResourcesCompat.getColor(
            activity.resources,
            R.color.dnPrimary,
            null
        )

        val colorClosed = ResourcesCompat.getColor(
            activity.resources,
            R.color.dnTextWhiteBlackLight,
            null
        )

        // Each branch sets the icon, message, text colour and container tint together so the badge
        // is one colour; a null or unlisted state leaves the recycled values.
        when (ticket?.state) {
            RfSupportTicket.State.WAIT_SUPPORT -> {
                stateImage?.setImageResource(R.drawable.ic_hourglass_top_black_24dp)
                stateMessage?.text = activity.getString(R.string.state_awaiting_support_answer)
                stateMessage?.setTextColor(colorAwaiting)
                stateContainer?.backgroundTintList = ColorStateList.valueOf(colorAwaiting)
            }

            RfSupportTicket.State.WAIT_USER -> {
                stateImage?.setImageResource(R.drawable.ic_mark_chat_read_black_24dp)
                stateMessage?.text = activity.getString(R.string.ticket_was_answered)
                stateMessage?.setTextColor(colorInfo)
                stateContainer?.backgroundTintList = ColorStateList.valueOf(colorInfo)
            }

            RfSupportTicket.State.WAIT_FIX -> {
                stateImage?.setImageResource(R.drawable.ic_handyman_black_24dp)
                stateMessage?.text = activity.getString(R.string.ticket_awaiting_fix)
                stateMessage?.setTextColor(colorAwaiting)
                stateContainer?.backgroundTintList = ColorStateList.valueOf(colorAwaiting)
            }

            RfSupportTicket.State.CLOSED -> {
                stateImage?.setImageResource(R.drawable.ic_inventory_2_black_24dp)
                stateMessage?.text = activity.getString(R.string.closed_ticket)
                stateMessage?.setTextColor(colorClosed)
                stateContainer?.backgroundTintList = ColorStateList.valueOf(colorClosed)
            }

            else -> {
                // Do nothing
            }
        }

        // getString already fills created_on with the short timestamp and the elapsed time, so the
        // outer String.format receives finished text and no arguments.
        createdText?.text = String.format(
            activity.getString(
                R.string.created_on,
                ticket?.timestamp.getShortedTime(),
                getTimeElapsed(activity, ticket?.timestamp)
            )
        )

        // Here last_message_by is the format string and its only argument is the time elapsed
        // since the last message.
        lastMessage?.text = String.format(
            activity.getString(R.string.last_message_by),
            getTimeElapsed(activity, ticket?.lastMessage?.timestamp)
        )

        //Last message user image
        val stringUrl = ticket?.lastMessage?.user?.pictureUrl
        // The author's picture is resized to 500x500 and centre-cropped, then passed through
        // PicassoCircleTransform before going into userImage.
        Picasso.get()
            .load(stringUrl)
            .resize(500, 500)
            .centerCrop()
            .transform(PicassoCircleTransform())
            .into(userImage)

        userName?.text = ticket?.lastMessage?.user?.name

        var isRead = ticket?.lastMessage?.isRead() == true

        // Setting the listener on every bind replaces the one from the row's earlier ticket, so a
        // tap reports the id captured for this position.
        itemView.setOnClickListener { simpleResultListener.onResult(ticket?.id) }

        return itemView
    }
}
