/*
 * Presents permission requests as slider cards, each with an image, text and an action button that
 * reports its entry to OnPermissionClickListener. refresh compares the current entries with a new
 * list by permissionType: types missing from the new list are marked provided, and new types are
 * appended. When a provided entry is next bound, its card shows the done view, fades out over 400
 * ms and is removed. Once the list is empty, SimpleOnCompleteListener.onComplete is called.
 */
package com.briralix.adapters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralix.R
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.models.PermissionEntry
import com.github.islamkhsh.CardSliderAdapter
import com.google.android.material.button.MaterialButton

class PermissionAdapter(
    private var permissionEntries: MutableList<PermissionEntry>,
    val onPermissionClickListener: OnPermissionClickListener,
    val simpleOnCompleteListener: SimpleOnCompleteListener,
) : CardSliderAdapter<PermissionAdapter.FueViewHolder>() {

    override fun getItemCount(): Int = permissionEntries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FueViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_permission, parent, false)
        return FueViewHolder(view)
    }


    /**
     * Every view field that the provided branch changes is set again here, because holders are
     * reused between entries.
     */
    override fun bindVH(holder: FueViewHolder, position: Int) {
        val entry = permissionEntries[position]

        holder.image.setImageResource(entry.imageRes)
        holder.text.setText(entry.textRes)
        // A new click listener is set on each bind, so the button reports the entry currently
        // bound and not one from an earlier bind.
        holder.button.setOnClickListener {
            onPermissionClickListener.onPermissionClick(entry)
        }

        holder.button.isEnabled = entry.enabled

        // Restores full opacity, since a holder reused after a finished fade would otherwise stay
        // at alpha 0.
        holder.itemView.alpha = 1f

        if (entry.provided) {

            // The fade starts only when the done state is first shown for this entry on this holder,
            // so rebinding a card that is already done starts no second animation.
            if (holder.itemView.tag !== entry) {
                holder.itemView.tag = entry
                holder.doneLL.visibility = View.VISIBLE
                holder.button.visibility = View.GONE

                holder.itemView.animate()
                    .alpha(0f)
                    .setDuration(400)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The entry is removed by equality and then the whole list is redrawn.
                            // The empty check runs after the removal, so with two provided entries
                            // completion fires only when the second card's fade ends.
                            permissionEntries.remove(entry)
                            notifyDataSetChanged()
                            if (permissionEntries.isEmpty()) {
                                simpleOnCompleteListener.onComplete()
                            }
                        }
                    })
            }
        } else {
            holder.doneLL.visibility = View.GONE
            holder.button.visibility = View.VISIBLE
        }
    }

    /**
     * An entry counts as provided when its permissionType is absent from the new list. For
     * example, entries of types 0 and 1 with a new list holding only type 1 mark type 0 provided
     * and enable type 1. Provided entries stay in the list here and are removed later by bindVH.
     */
    fun refresh(permissions: List<PermissionEntry>) {

        permissionEntries.forEach { existingEntry ->
            val found = permissions.firstOrNull { it.permissionType == existingEntry.permissionType }
            if (found == null) {
                existingEntry.provided = true

                // Type 0 provided -> enable the type 1 entry
                if (existingEntry.permissionType == 0) {
                    permissionEntries.firstOrNull { it.permissionType == 1 }
                        ?.apply {
                            this.enabled = true
                        }
                }
            }
        }

        // Types in the new list that the adapter lacks are appended at the end. Types already
        // present are left as they are, so their enabled flag is not taken from the new list.
        permissions.forEach { existingEntry ->
            val found = permissionEntries.firstOrNull { it.permissionType == existingEntry.permissionType }
            if (found == null) {
                permissionEntries.add(existingEntry)
            }
        }

        // Redrawing runs bindVH for the provided entries, which starts their fade and removal.
        notifyDataSetChanged()
    }

    // --------- VIEW HOLDER --------- \\

    class FueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.image)
        val text = view.findViewById<TextView>(R.id.text)
        val button = view.findViewById<MaterialButton>(R.id.do_action_btn)
        val doneLL = view.findViewById<LinearLayout>(R.id.done_ll)
    }

    // --------- ON PERMISSION CLICK LISTENER --------- \\

    interface OnPermissionClickListener {
        fun onPermissionClick(permissionEntry: PermissionEntry)
    }

}
