/*
 * Shows a zone's picture, name and description in a dialog without a title bar. The zone comes in
 * through the constructor, but a recreated fragment is built with the default empty Zone. To
 * survive that, the zone is saved as Gson JSON under "zone" and read back in onCreate, before
 * onCreateView fills the views.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.briralix.R
import com.briralix.listeners.SimpleOnClickListener
import com.briralix.models.Zone
import com.briralix.utils.PicassoCircleTransform
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.squareup.picasso.Picasso

class ZoneDescriptionDialog(var zone: Zone = Zone()) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on recreation and replaces the default empty Zone with the saved copy.
        savedInstanceState?.let { zone = Gson().fromJson(it.getString("zone"), Zone::class.java) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreate.
        outState.putString("zone", Gson().toJson(zone))
    }

    private lateinit var closeBtn: ImageButton
    private var settingsBtn: MaterialButton? = null
    var simpleOnClickListener1: SimpleOnClickListener? = null

    fun attachListener(simpleOnClickListener: SimpleOnClickListener) {
        simpleOnClickListener1 = simpleOnClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_zone_description, container, false)
        val zoneImage: ImageView = view.findViewById(R.id.zoneImage)
        // This id comes from the com.briralix.business R class, not the app's own R.
        val zoneName: TextView = view.findViewById(com.briralix.business.R.id.zoneName)
        val zoneDescription: TextView = view.findViewById(R.id.zoneDescription)

        // Picasso loads the picture asynchronously, scales and crops it to 500 by 500 pixels, then
        // PicassoCircleTransform makes it round before it goes into zoneImage.
        Picasso.get().load(zone.pictureUrl)
            .resize(500, 500).centerCrop()
            .transform(PicassoCircleTransform()).into(zoneImage)
        zoneName.text = zone.name
        zoneDescription.text = zone.description
        closeBtn = view.findViewById(R.id.button_Close)
        closeBtn.setOnClickListener { dismiss() }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The window exists by resume, so the width is set here to fill the screen while the
        // height fits the content.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before the content is set, which is why it happens
        // as the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
