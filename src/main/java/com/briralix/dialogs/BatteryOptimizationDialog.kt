/*
 * Shows a dialog, built on the shared permission layout, that tells the user about background
 * process optimization and offers to open the system screen that asks to exempt this app from
 * battery optimizations. onCreateView fills the layout and stores the two buttons in lateinit
 * fields. onResume then widens the window and attaches the click listeners, so the view must exist
 * before onResume runs. The show override adds the fragment through its own transaction and logs
 * any exception instead of rethrowing it.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.briralix.R
import com.briralix.utils.logException
import com.google.android.material.button.MaterialButton

class BatteryOptimizationDialog : DialogFragment() {

    /**
     * Both buttons are bound in onCreateView and read in initListeners during onResume, which
     * depends on the view having been created first.
     */
    private lateinit var closeBtn: ImageButton
    private lateinit var settingsBtn: MaterialButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_permission, container, false)
        val permissionText = view.findViewById<TextView>(R.id.text_permission)
        permissionText.text = requireActivity().getString(R.string.background_process_optimization)
        val imageView = view.findViewById<ImageView>(R.id.permission_image)
        imageView.setImageResource(R.drawable.ic_battery_alert_24px)
        imageView.visibility = View.VISIBLE
        closeBtn = view.findViewById(R.id.button_Close)
        // The settings action uses the layout's button_accessCamera button, whose id comes from
        // the shared permission layout.
        settingsBtn = view.findViewById(R.id.button_accessCamera)
        return view
    }

    override fun onResume() {
        super.onResume()
        // This is set after the dialog is shown, so the window spans the screen width and its
        // height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This runs on every resume, and each setOnClickListener call replaces the earlier
        // listener, so listeners never pile up.
        initListeners()
    }

    private fun initListeners() {
        settingsBtn.setOnClickListener {
            // The dialog is dismissed before settings opens, so it is gone when the user comes
            // back.
            dismiss()
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            // This settings action targets a single package given as a package: URI, here this
            // app's own.
            intent.data = Uri.parse("package:" + requireContext().packageName)
            startActivity(intent)
        }
        closeBtn.setOnClickListener { dismiss() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The platform title bar is dropped so only the custom layout is drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // commit() throws IllegalStateException after the host has saved its state. That
            // exception is caught and logged, and the dialog simply does not appear.
            val trans = manager.beginTransaction()
            trans.add(this, tag)
            trans.commit()
        } catch (e: Exception) {
            logException(e)
        }
    }
}
