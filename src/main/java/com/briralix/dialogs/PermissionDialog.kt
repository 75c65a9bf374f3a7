/*
 * Explains why some runtime permissions are needed, with a text resource and an optional image,
 * and asks the system for them when the settings button is tapped. The caller must call init with
 * a permission array before the dialog is used: onCreateView reads permissionTextRes, and the tap
 * handler passes permissionsList to the request. The configuration survives recreation through the
 * state bundle. Listeners are attached in onResume to views captured in onCreateView. show adds
 * the fragment with a plain commit and passes any exception to logException instead of throwing.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.briralix.R
import com.briralix.utils.logException
import com.google.android.material.button.MaterialButton

class PermissionDialog : DialogFragment() {

    private lateinit var butClose: ImageButton
    private lateinit var butSettings: MaterialButton

    /**
     * lateinit, so it must be assigned through init before the settings button is tapped.
     */
    lateinit var permissionsList: Array<String>
    var permissionTextRes = -1
    var requestCode = 2
    var imageId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Restored only when it was saved, matching the isInitialized guard in
            // onSaveInstanceState.
            it.getStringArray("permissionsList")?.let { list -> permissionsList = list }
            permissionTextRes = it.getInt("permissionTextRes", permissionTextRes)
            requestCode = it.getInt("requestCode", requestCode)
            imageId = it.getInt("imageId", imageId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skipped when init was never called, since reading an unassigned lateinit throws.
        if (::permissionsList.isInitialized) outState.putStringArray("permissionsList", permissionsList)
        outState.putInt("permissionTextRes", permissionTextRes)
        outState.putInt("requestCode", requestCode)
        outState.putInt("imageId", imageId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_permission, container, false)

        val textView = view.findViewById<TextView>(R.id.text_permission)
        textView.text = requireActivity().getString(permissionTextRes)

        val popImageView: ImageView = view.findViewById(R.id.permission_image)
        // Only a positive id counts as an image; with the default -1 the view keeps the visibility
        // set in its layout.
        if(imageId > 0) {
            popImageView.setImageResource(imageId)
            popImageView.visibility = View.VISIBLE
        }

        butClose = view.findViewById(R.id.button_Close)
        butSettings = view.findViewById(R.id.button_accessCamera)

        return view
    }

    override fun onResume() {
        super.onResume()

        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Runs on every resume; setting the listeners again replaces the previous ones.
        initListeners()
    }

    private fun initListeners() {
        // Close the popup when the <X> button is tapped
        butClose.setOnClickListener {
            this.dismiss()
        }

        // Close the popup and request the permissions when the settings button is tapped
        butSettings.setOnClickListener {
            // Dismisses first, then requests; the outcome reaches the activity's
            // onRequestPermissionsResult tagged with requestCode.
            this.dismiss()

            ActivityCompat.requestPermissions(requireActivity(), permissionsList, requestCode)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment in its own transaction. An exception, such as an IllegalStateException
        // from committing after state was saved, goes to logException instead of reaching the
        // caller.
        try {
            manager.beginTransaction().apply {
                this.add(this@PermissionDialog, tag)
                commit()
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * Defaults match the field defaults: -1 for no text or image and 2 as request code.
     */
    fun init(permissionsList: Array<String>, permissionTextRes: Int = -1, requestCode: Int = 2, imageId: Int = -1) {
        this.permissionsList = permissionsList
        this.permissionTextRes = permissionTextRes
        this.requestCode = requestCode
        this.imageId = imageId
    }
}
