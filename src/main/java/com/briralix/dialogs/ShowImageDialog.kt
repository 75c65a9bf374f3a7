/*
 * A dialog fragment that loads url with Picasso into a zoomable PhotoView, with the window filling
 * the screen in both directions. url is saved in the instance state and restored in onCreate. A
 * recreated fragment comes through the no-argument constructor with url null, so without the
 * restore it would lose its picture.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import com.briralix.R
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso

/**
 * Shows one picture full screen, zoomable. A null url leaves the image empty.
 */
class ShowImageDialog(var url: String? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved null is restored as null, the same as the constructor default.
        savedInstanceState?.let { url = it.getString("url") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("url", url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v: View = inflater.inflate(R.layout.dialog_show_image, container, false)
        val bigImage: PhotoView = v.findViewById(R.id.bigImage)
        v.findViewById<ImageButton>(R.id.button_Close).setOnClickListener { dismiss() }
        // Picasso loads in the background, so the picture appears after the view has been
        // returned.
        Picasso.get().load(url).into(bigImage)
        return v
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
