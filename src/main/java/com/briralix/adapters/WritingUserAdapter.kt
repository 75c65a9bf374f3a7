/*
 * Binds each online user in the adapter's list to a row with their picture, name and an animated
 * dot indicator. Rows are reused through convertView. The indicator is added only once to each row
 * view and is then left running across later binds.
 */
package com.briralix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briralix.R
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.chat.OnlineUser
import com.briralix.utils.DotProgressBar
import com.briralix.utils.PicassoCircleTransform
import com.squareup.picasso.Picasso

class WritingUserAdapter(var activity: MLAppCompatActivity) :
    ArrayAdapter<OnlineUser>(activity, -1) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val itemView = convertView ?: LayoutInflater.from(activity)
            .inflate(R.layout.list_item_writing_user, parent, false)

        val userImage = itemView.findViewById<ImageView>(com.briralix.business.R.id.contact_image)
        val userName = itemView.findViewById<TextView>(com.briralix.business.R.id.contact_name)
        val dotProgressLayout = itemView.findViewById<LinearLayout>(R.id.dotProgressBar)
        val userToken = getItem(position)

        // For a null item, the picture and name are not set, so a recycled row keeps its earlier
        // user.
        if (userToken != null) {
            // Scaled to 500x500, centre-cropped, then passed through PicassoCircleTransform.
            Picasso.get()
                .load(userToken.userPicture)
                .resize(500, 500)
                .centerCrop()
                .transform(PicassoCircleTransform())
                .into(userImage)

            userName?.text = userToken.userName
        }

        // A fresh three-dot bar is built on every bind, but it is only used if the check below
        // finds the container empty.
        val dotProgressBar = DotProgressBar.Builder()
            .setMargin(1)
            .setAnimationDuration(1000)
            .setDotBackground(R.drawable.ic_dot)
            .setMaxScale(1.0f)
            .setMinScale(0.4f)
            .setNumberOfDots(3)
            .setdotRadius(7)
            .build(activity)

        // A recycled row already holds its bar, so bars never stack; a null container makes the
        // comparison false and nothing is added.
        if (dotProgressLayout?.childCount == 0) {
            dotProgressLayout.addView(dotProgressBar)
            dotProgressBar.startAnimation()
        }

        return itemView
    }
}
