/*
 * Lists contacts wrapped with a selection flag, drawing each with a round avatar, its name and a
 * green box when selected. A tap on a row passes the wrapped contact to the listener, and the
 * adapter does not flip the flag itself, so the caller must update selected and refresh the list
 * for the highlight to change.
 */
package com.briralix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.utils.PicassoCircleTransform
import com.squareup.picasso.Picasso

class ContactWidgetAdapter(context: Context, var selfUserId: Long, var simpleResultListener: SimpleResultListener<SelectableContact>) : ArrayAdapter<ContactWidgetAdapter.SelectableContact>(context, -1) {

    /**
     * Pairs a contact with whether it is currently chosen; the flag is mutable so the owner can
     * toggle it in place.
     */
    class SelectableContact(var selected:Boolean, var contactInformation: RfContactInformation)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var retView = convertView
        if (retView == null)
            retView = LayoutInflater.from(context).inflate(R.layout.list_item_widget_contact, parent, false)

        val ivImage = retView?.findViewById<ImageView>(R.id.contact_image)
        val tvName = retView?.findViewById<TextView>(R.id.contact_name)
        val tvAlreadySharing = retView?.findViewById<TextView>(R.id.text_already_sharing)
        val cSelectionContainer = retView?.findViewById<ConstraintLayout>(R.id.selection_container)

        val data = getItem(position)
        if (data != null) {
            Picasso.get().load(data.contactInformation.user.pictureUrl).resize(500, 500).centerCrop().transform(PicassoCircleTransform()).into(ivImage)
            // The suffix is added only when the contact's id is non-null and equals selfUserId;
            // for example, a contact with id 7 while selfUserId is 7 shows its name followed by
            // the localized me text in parentheses.
            tvName?.text = data.contactInformation.user.name + if (data.contactInformation.user.id != null && data.contactInformation.user.id == selfUserId) " (${context.getString(R.string.me)})" else ""

            tvName?.setTextColor(ResourcesCompat.getColor(context.resources, R.color.dnTextAlt, null))
            tvAlreadySharing?.visibility = View.GONE

            retView?.setOnClickListener { simpleResultListener.onResult(data) }

            if (data.selected) {
                cSelectionContainer?.setBackgroundResource(R.drawable.bg_green_box)
            } else {
                // Resource 0 clears the background, so a recycled row that was selected loses its
                // green box.
                cSelectionContainer?.setBackgroundResource(0)
            }
        }
        return retView!!
    }
}
