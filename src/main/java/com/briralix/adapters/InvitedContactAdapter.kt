/*
 * Lists contacts with their profile picture and name, reusing recycled rows when they are offered.
 * Tapping a row passes the contact's user id to simpleResultListener. If there is no item at that
 * position, the id passed is null.
 */
package com.briralix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.utils.PicassoCircleTransform
import com.squareup.picasso.Picasso

class InvitedContactAdapter(
    context: Context,
    var simpleResultListener: SimpleResultListener<Long>
) : ArrayAdapter<RfContactInformation>(context, -1) {

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {

        @Suppress("NAME_SHADOWING") var convertView = convertView

        if (convertView == null)
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.list_item_invited_contact, parent, false)

        val contactImageView = convertView?.findViewById<ImageView>(R.id.contact_image)
        val contactNameView = convertView?.findViewById<TextView>(R.id.contact_name)
        val contactRfContactInformation = getItem(position)

        contactRfContactInformation?.let {

            Picasso
                .get()
                .load(contactRfContactInformation.user.pictureUrl)
                .resize(500, 500)
                .centerCrop()
                .transform(PicassoCircleTransform())
                .into(contactImageView)

            contactNameView?.text = contactRfContactInformation.user.name
        }

        // The listener is set outside the let, so it is attached even when the item is null. Each
        // bind replaces the earlier listener on a recycled row.
        convertView?.setOnClickListener {
            simpleResultListener.onResult(contactRfContactInformation?.user?.id)
        }

        return convertView!!

    }

}
