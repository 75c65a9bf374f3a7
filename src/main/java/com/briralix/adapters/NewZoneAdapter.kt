/*
 * Shows pending zone invites as cards in a card slider, each with the creator's name, round
 * picture and the zone name. The list is held by reference and changed only through clear, addAll
 * and removeElement, and each of these redraws every card. Tapping a card's details button hands
 * the card position and its loading overlay to the OnNewZoneListener given to the constructor, and
 * binding hides that overlay again.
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
import com.briralix.objectbox.models.MInvite
import com.briralix.utils.PicassoCircleTransform
import com.github.islamkhsh.CardSliderAdapter
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso

class NewZoneAdapter(
    private var invites: MutableList<MInvite>,
    private val onNewZoneListener: OnNewZoneListener,
) : CardSliderAdapter<NewZoneAdapter.InviteRequestHolder>() {

    override fun getItemCount(): Int = invites.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteRequestHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_invite, parent, false)
        return InviteRequestHolder(view, onNewZoneListener)
    }


    /**
     * The card slider base calls this for each card it binds. Hiding the overlay here means a
     * reused holder never keeps an overlay shown for an earlier invite.
     */
    override fun bindVH(holder: InviteRequestHolder, position: Int) {
        val entry = invites[position]

        holder.contactName.text = entry.creatorName
        holder.zoneName.text = entry.zoneName
        holder.loadingOverlay.visibility = View.GONE
        // The picture is scaled and cropped to 500 by 500 pixels before the circle transform, so
        // every avatar is cut square and then rounded.
        Picasso.get()
            .load(entry.creatorPictureUrl)
            .resize(500, 500)
            .centerCrop()
            .transform(PicassoCircleTransform())
            .into(holder.contactImage)
    }

    fun clear() {
        this.invites.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: List<MInvite>) {
        this.invites.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Removes the first invite equal to the argument. If none matches, the list stays the same but
     * all cards are still redrawn.
     */
    fun removeElement(mInvite: MInvite) {
        this.invites.remove(mInvite)
        notifyDataSetChanged()
    }

    // --------- ViewHolder --------- \\

    class InviteRequestHolder(view: View, val newZoneListener: OnNewZoneListener) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        val contactName = view.findViewById<TextView>(R.id.textViewNameInvite)
        val contactImage = view.findViewById<ImageView>(R.id.contact_image)
        val zoneName = view.findViewById<TextView>(R.id.zoneName)
        val loadingOverlay = view.findViewById<ConstraintLayout>(R.id.loadingOverlay)

        val detailsBtn = view.findViewById<MaterialButton>(R.id.button_details).also { it.setOnClickListener(this) }

        override fun onClick(v: View?) {
            when (v?.id) {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no current
                // place in the list, and the listener receives it as is.
                R.id.button_details -> newZoneListener.onDetails(this.adapterPosition, loadingOverlay)
            }
        }
    }

    // --------- OnNewZoneListener --------- \\

    interface OnNewZoneListener {
        fun onDetails(position: Int, v: View)
    }

}
