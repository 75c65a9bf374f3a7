/*
 * Shows a list of image locations as thumbnails, each loaded through Picasso into a 500x500
 * center-cropped view. Tapping a thumbnail opens it in a ShowImageDialog, while the row's remove
 * button hands the item back to the supplied listener, which decides what removal means.
 */
package com.briralix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import com.briralix.R
import com.briralix.dialogs.ShowImageDialog
import com.briralix.listeners.SimpleResultListener
import com.briralix.ui.MLAppCompatActivity
import com.squareup.picasso.Picasso

class AttachedImagesAdapter(var activity: MLAppCompatActivity, var simpleResultListener: SimpleResultListener<String>) : ArrayAdapter<String>(activity, -1) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var retView = convertView
        // A row is inflated only when the list offers no recycled view; a reused row gets its
        // image and both click listeners set again here, so it reflects the item at this position.
        if (retView == null) {
            val inflater = LayoutInflater.from(activity)
            retView = inflater.inflate(R.layout.list_item_attached_image, parent, false)
        }
        val image = retView?.findViewById<ImageView>(R.id.image)
        val remove = retView?.findViewById<ImageButton>(R.id.remove)
        val data = getItem(position)
        Picasso.get().load(data).resize(500,500).centerCrop().into(image)
        image?.setOnClickListener {
            val ft = activity.supportFragmentManager
            val dialog = ShowImageDialog(data!!)
            dialog.show(ft, "dialog")
        }
        remove?.setOnClickListener { simpleResultListener.onResult(data) }
        return retView!!
    }
}
