/*
 * Shows zone history entries in a RecyclerView, one row per RfUserState with its time, user name,
 * round avatar and an entered or left marker. Callers change the backing list's contents through
 * clear and addAll, which mutate it in place and redraw every row. Binding the last position also
 * acts as a paging trigger: it calls the bottom-reached listener, and the host decides whether to
 * fetch another page.
 */
package com.briralix.ui.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralix.R
import com.briralix.listeners.SimpleEventListener
import com.briralix.retrofit.models.user.RfUserState
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.getShortedTime
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class MyZoneHistoryRecyclerViewAdapter(
    private val context: Context,
    private var mValues: MutableList<RfUserState>,
    private val onBottomReachedEventListener: SimpleEventListener
) : RecyclerView.Adapter<MyZoneHistoryRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_zone_history, parent, false)
        )
    }

    override fun getItemCount(): Int = mValues.size

    fun clear(){
        mValues.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: List<RfUserState>){
        mValues.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.date.text = getShortedTime(item.timestamp)
        holder.userName.text = item.user.name
        // The image is resized to 500x500 and center-cropped before the circle transform, so
        // avatars of any aspect ratio come out as circles of the same size.
        Picasso.get().load(item.user.pictureUrl).resize(500,500).centerCrop()
            .transform(PicassoCircleTransform()).into(holder.image, object : Callback {
                override fun onSuccess() {}

                override fun onError(e: Exception?) {}
            })
        // Each branch sets the text and both indicators, because a recycled holder still carries
        // the previous row's visibility.
        if (item.inZone){
            holder.description.text = context.getString(R.string.entered_zone)
            holder.imageIn.visibility = View.VISIBLE
            holder.imageOut.visibility = View.GONE
        }else{
            holder.description.text = context.getString(R.string.left_zone)
            holder.imageIn.visibility = View.GONE
            holder.imageOut.visibility = View.VISIBLE
        }

        // Last item shown: ask the listener to load the next page
        if (position == mValues.size-1){
            // This fires on every bind of that position, including scrolling back and the rebinds
            // that addAll triggers, so the listener has to ignore duplicate calls.
            onBottomReachedEventListener.onEvent(1)
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date: TextView = itemView.findViewById(R.id.date)
        val userName: TextView = itemView.findViewById(R.id.user_name)
        val description: TextView = itemView.findViewById(R.id.description)
        val image: ImageView = itemView.findViewById(R.id.image)
        val imageIn: ImageView = itemView.findViewById(R.id.in_indicator)
        val imageOut: ImageView = itemView.findViewById(R.id.out_indicator)
    }
}
