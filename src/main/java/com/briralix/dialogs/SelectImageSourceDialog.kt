/*
 * A three-button picker. Close dismisses the dialog, while camera and gallery only forward the tap
 * to the attached GalleryCameraSelectorListener. The listener lives only in a field, so a
 * recreated fragment starts with it null. Until attachListener is called again, the camera and
 * gallery buttons do nothing.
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
import com.briralix.listeners.GalleryCameraSelectorListener
import com.google.android.material.button.MaterialButton

/**
 * Asks where a picture comes from. The listener does the picking and dismisses the dialog itself.
 */
class SelectImageSourceDialog : DialogFragment() {

    /**
     * Null until attachListener is called; the safe calls below turn taps into no-ops while it is
     * null.
     */
    private var galleryCameraSelectorListener: GalleryCameraSelectorListener? = null

    fun attachListener(listener: GalleryCameraSelectorListener) {
        galleryCameraSelectorListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_select_image_source, container, false)
        view.findViewById<ImageButton>(R.id.button_Close).setOnClickListener { dismiss() }
        view.findViewById<MaterialButton>(R.id.button_camera).setOnClickListener {
            galleryCameraSelectorListener?.onCameraSelected()
        }
        view.findViewById<MaterialButton>(R.id.button_gallery).setOnClickListener {
            galleryCameraSelectorListener?.onGallerySelected()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Full width with wrapped height, applied again on every resume.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The title bar is dropped while the dialog is being created, before its content is set.
        return dialog
    }
}
