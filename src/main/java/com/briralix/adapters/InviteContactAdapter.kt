/*
 * Shows contacts in a list and marks those who already share the zone whose id is zoneId. getView
 * inflates a row only when no recycled view is given. It then checks each contact's zones to
 * decide the sharing state and sets the picture, name colour, label and click handling. Only
 * contacts that are not yet sharing report their user id to simpleResultListener.
 */
package com.briralix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.utils.PicassoCircleTransform
import com.squareup.picasso.Picasso

class InviteContactAdapter(
    context: Context,
    var zoneId: Long,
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
                .inflate(R.layout.list_item_invite_contact, parent, false)

                val contactImageView = convertView?.findViewById<ImageView>(R.id.contact_image)
                val contactNameView = convertView?.findViewById<TextView>(R.id.contact_name)
                val alreadySharingView = convertView?.findViewById<TextView>(R.id.text_already_sharing)
                val contactRfContactInformation = getItem(position)
                // This flag is recomputed on each bind, so a recycled view never keeps the
                // previous contact's state.
                var alreadySharing = false

                contactRfContactInformation?.let {

                    Picasso
                        .get()
                        .load(contactRfContactInformation.user.pictureUrl)
                        .resize(500, 500)
                        .centerCrop()
                        .transform(PicassoCircleTransform())
                        .into(contactImageView)

                    val zoneAndStates = contactRfContactInformation.zoneAndStates

                    // Sets the flag if any entry's zone id equals zoneId. For example, with zoneId
                    // 7 and zones 3 and 7 the row shows as already sharing, and with zones 3 and 5
                    // it does not.
                    for (singleState in zoneAndStates) {
                        if (singleState.zone.id == zoneId) {
                            alreadySharing = true
                            continue
                        }
                    }

                    contactNameView?.text = contactRfContactInformation.user.name

                    // Both branches set the visibility and the colour, since a reused row may come
                    // from a contact in the other state.
                    if (alreadySharing) {
                        alreadySharingView?.visibility = View.VISIBLE
                        contactNameView?.setTextColor(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.dnTextAlt2,
                                null
                            )
                        )
                    } else {
                        contactNameView?.setTextColor(
                            ResourcesCompat.getColor(
                                context.resources,
                                R.color.dnTextAlt,
                                null
                            )
                        )
                        alreadySharingView?.visibility = View.GONE
                    }

                    // Replaces any listener left on a recycled row. The click captures this row's
                    // alreadySharing value, so taps on contacts that already share do nothing.
                    convertView?.setOnClickListener {
                        if (!alreadySharing)
                            simpleResultListener.onResult(contactRfContactInformation.user.id)
                    }

                }

        return convertView!!

    }

}
