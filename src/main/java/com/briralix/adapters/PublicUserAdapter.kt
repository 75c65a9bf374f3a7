/*
 * Lists who has read a chat message, with each row showing the reader's name, round picture and
 * read time. The adapter starts with no items and is filled through ArrayAdapter's own add
 * methods. The user for each row is looked up by id through getPublicUser and applied in a
 * callback. The row tag holds that user id, so a late result for a reused row is dropped.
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
import com.briralix.objectbox.models.MPublicUser
import com.briralix.objectbox.providers.getPublicUser
import com.briralix.retrofit.models.RfChatMessage
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.getDate
import com.squareup.picasso.Picasso

class PublicUserAdapter(context: Context, currentUserId: Long) :
    ArrayAdapter<RfChatMessage.ReadBy>(context, -1) {

    /**
     * Compared with each loaded user's id to add the "me" label. It can be changed after
     * construction and takes effect on the next getView.
     */
    var currentUserId: Long = currentUserId

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Rows are reused through convertView, which is why the clearing and the tag check below
        // are needed.
        val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_public_user, parent, false)

        val userContactImage = row?.findViewById<ImageView>(R.id.contact_image)
        val userContactName = row?.findViewById<TextView>(R.id.contact_name)
        val readDateTV = row?.findViewById<TextView>(R.id.read_date)

        val readBy = getItem(position)!!

        val userId = readBy.userId

        // The name and picture arrive through a callback; both are cleared first, so a null user
        // leaves them blank.
        row.tag = userId
        userContactName?.text = ""
        userContactImage?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(null) }
        this.getPublicUserAsync(userId) {
            it?.let {
                // If the row was rebound to another user before this result arrived, the result is
                // ignored.
                if (row.tag != userId) return@let
                // Example: with currentUserId 7 and a loaded user whose id is 7, the localized
                // "me" word is appended in parentheses after the name.
                userContactName?.text = it.name + if (currentUserId == it.id) " (${context.getString(R.string.me)})" else ""
                Picasso.get()
                    .load(it.pictureUrl)
                    .resize(500, 500)
                    .centerCrop()
                    .transform(PicassoCircleTransform())
                    .into(userContactImage)
            }
        }

        readDateTV?.let {

            val date = getItem(position)!!.timestamp

            it.text = getDate(date)
        }

        return row!!
    }

    /**
     * Both callbacks given to getPublicUser forward only non-null users, so the listener is never
     * called with null and can receive a result from either callback.
     */
    fun getPublicUserAsync(id: Long, onSimpleResultListener: SimpleResultListener<MPublicUser>) {

        getPublicUser(context, id,
            {
                it?.let { onSimpleResultListener.onResult(it) }
            },
            {
                it?.let { onSimpleResultListener.onResult(it) }
            })
    }

}
