/*
 * Feeds a card slider with entries that each supply an image resource, a maximum image height and
 * a text resource. Each holder is inflated from item_fue and caches its image and text views, and
 * bindVH fills them from the entry at the given position.
 */
package com.briralix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralix.R
import com.briralix.models.FueEntry
import com.briralix.utils.fromDp
import com.github.islamkhsh.CardSliderAdapter

class FueAdapter : CardSliderAdapter<FueAdapter.FueViewHolder> {
    interface OnNewZoneListener {
        fun onDetails(position: Int, v: View)
    }

    var context: Context
    /**
     * Entries are read by index in bindVH, so positions must stay below getItemCount, which is the
     * size of this list.
     */
    private val fueEntries: List<FueEntry>

    constructor(context: Context, fueEntries: List<FueEntry>) {
        this.context = context
        this.fueEntries = fueEntries
    }

    override fun getItemCount(): Int {
        return fueEntries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FueAdapter.FueViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_fue, parent, false)
        return FueViewHolder(view)
    }

    override fun bindVH(holder: FueViewHolder, position: Int) {
        val fueEntry: FueEntry = fueEntries[position]

        holder.image.setImageResource(fueEntry.imageRes)
        // The entry's height passes through fromDp with the context before it becomes the image's
        // maximum height.
        holder.image.setMaxHeight(fromDp(context, fueEntry.imageHeight))
        holder.text.setText(fueEntry.textRes)
    }


    /**
     * The holder looks up its image and text views once at construction, so bindVH does not search
     * the view tree on each bind.
     */
    class FueViewHolder : RecyclerView.ViewHolder {
        val image: ImageView
        val text: TextView

        constructor(view: View) : super(view) {
            image= view.findViewById(R.id.image)
            text= view.findViewById(R.id.text)
        }
    }
}
