/*
 * Feeds a card slider with onboarding cards, one per entry in the given list. onCreateViewHolder
 * inflates the item_fue_intro layout and keeps its text view in FueViewHolder, and bindVH later
 * fills that view for a position, so getItemCount must match the list that bindVH indexes.
 */
package com.briralix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralix.R
import com.briralix.models.FueEntry
import com.github.islamkhsh.CardSliderAdapter

class FueIntroAdapter(context: Context, private var fueEntries: List<FueEntry>) :
    CardSliderAdapter<FueIntroAdapter.FueViewHolder>() {

    var context: Context = context

    class FueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.text)
    }

    override fun bindVH(holder: FueViewHolder, position: Int) {
        val fueEntry = fueEntries[position]

        // textRes is passed to setText as a string resource id, so it must name a string resource
        // that exists in this app.
        holder.text.setText(fueEntry.textRes)

    }

    override fun getItemCount(): Int {
        return fueEntries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FueViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fue_intro, parent, false)
        return FueViewHolder(layoutView)
    }
}
