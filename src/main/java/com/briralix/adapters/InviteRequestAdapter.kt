/*
 * Shows pending invite requests as slider cards, each with the requester's name, picture and zone
 * name plus accept and deny buttons. Each holder sends button taps to the shared
 * OnInviteRequestListener with its current adapter position and its loading overlay, and bindVH
 * hides that overlay again. The adapter keeps the mutable list it was given. clear, addAll and
 * removeElement change that list in place and then redraw every card.
 */
package com.briralix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.briralix.R
import com.briralix.objectbox.models.MInviteRequest
import com.briralix.utils.PicassoCircleTransform
import com.github.islamkhsh.CardSliderAdapter
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso

/**
 * The list is held by reference, not copied, so the caller's list sees every change made here.
 */
class InviteRequestAdapter(
    private var contactRequests: MutableList<MInviteRequest>,
    private val onInviteRequestListener: OnInviteRequestListener
) : CardSliderAdapter<InviteRequestAdapter.InviteRequestHolder>() {

    class InviteRequestHolder(
        view: View,
        val onInviteRequestListener: OnInviteRequestListener
    ) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        val contactName: TextView = view.findViewById(R.id.textViewNameInvite)
        val contactImage: ImageView = view.findViewById(R.id.contact_image)
        val zoneName: TextView = view.findViewById(R.id.zoneName)
        val loadingOverlay: ConstraintLayout = view.findViewById(R.id.loadingOverlay)

        val acceptBtn: MaterialButton = view.findViewById(R.id.button_accept)
        val denyBtn: MaterialButton = view.findViewById(R.id.button_deny)


        init {
            acceptBtn.setOnClickListener(this)
            denyBtn.setOnClickListener(this)
        }

        /**
         * Reads adapterPosition at tap time rather than the bound position, so a card still
         * reports its current index after the list has changed. The overlay is handed over so the
         * listener can show progress on that card.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.button_accept -> onInviteRequestListener.onAccept(adapterPosition, loadingOverlay)
                R.id.button_deny -> onInviteRequestListener.onDeny(adapterPosition, loadingOverlay)
            }

        }
    }

    override fun bindVH(holder: InviteRequestHolder, position: Int) {
        holder.let {

            @Suppress("NAME_SHADOWING")
            val contactRequest = contactRequests[position]

            val contactNameView = it.contactName
            val contactImageView = it.contactImage
            val zoneNameView = it.zoneName

            contactNameView.text = contactRequest.userName
            zoneNameView.text = contactRequest.zoneName

            // Resets the overlay on every bind, since a recycled card may still show it from an
            // earlier accept or deny.
            it.loadingOverlay.visibility = View.GONE

            Picasso
                .get()
                .load(contactRequest.userPictureUrl)
                .resize(500, 500)
                .centerCrop()
                .transform(PicassoCircleTransform())
                .into(contactImageView)
        }
    }

    override fun getItemCount(): Int {
        return contactRequests.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): InviteRequestHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_invite_request, parent, false)
        return InviteRequestHolder(layoutView, onInviteRequestListener)
    }

    fun clear() {
        contactRequests.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: List<MInviteRequest>) {
        contactRequests.addAll(list)

        notifyDataSetChanged()
    }

    /**
     * Removes the first element equal to the argument and leaves the list unchanged if none
     * matches, though the cards are still redrawn.
     */
    fun removeElement(mInviteRequest: MInviteRequest){
        contactRequests.remove(mInviteRequest)
        notifyDataSetChanged()
    }

    /**
     * position is the card's index in contactRequests, and v is that card's loading overlay.
     */
    interface OnInviteRequestListener {
        fun onAccept(position: Int, v: View)
        fun onDeny(position: Int, v: View)
    }
}
