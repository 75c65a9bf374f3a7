/*
 * A dialog fragment that inflates the intro layout it was constructed with and wires that layout's
 * close button to dismiss. It stretches the window to full width on each resume. The layout id is
 * saved in the instance state and read back in onCreate, because a recreated fragment comes
 * through the default constructor and would otherwise show dialog_fue_main.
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

/**
 * Shows an intro layout (dialog_fue_main*, dialog_fue_create_custom_zone); each has only a close button.
 */
open class FueMainScreenDialog(private var layoutRes: Int = R.layout.dialog_fue_main) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { layoutRes = it.getInt("layoutRes", layoutRes) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("layoutRes", layoutRes)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutRes, container, false)
        // Every layout passed in must contain a button_Close view.
        view.findViewById<ImageButton>(R.id.button_Close).setOnClickListener { dismiss() }
        return view
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar has to be removed before the dialog gets its content, which is why this
        // happens while the dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
