/*
 * Offers one-tap activation of a family plan trial and then shows when it ends. Tapping activate
 * hides the button, shows a progress bar and sends this device's data through the billing
 * connector. On success the progress bar gives way to the success section, where the returned plan
 * end time is shown as a date. Only onSuccess is overridden, so failure handling is whatever
 * MyCallback does by default.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.briralix.R
import com.briralix.listeners.SimpleEventListener
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfProfileInformation
import com.briralix.utils.getDate
import com.google.android.material.button.MaterialButton

/**
 * The listener is held only on this instance, and the default ignores events.
 */
class FreeFamilyDialog(var onDismissEventListener: SimpleEventListener = SimpleEventListener {}) : DialogFragment() {

    // Rebuilt after a restore, the dialog has lost its caller's listener, so it closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_free_family_subscription, container, false)

        val button = view.findViewById<MaterialButton>(R.id.button_activate)
        val bar = view.findViewById<ProgressBar>(R.id.progress_bar)
        val layout = view.findViewById<LinearLayout>(R.id.successSection)
        val activeUntil = view.findViewById<TextView>(R.id.active_until)

        view.findViewById<ImageButton>(R.id.button_Close).setOnClickListener {
            // The caller is notified before dismiss, and the event value 0 is the only one this
            // dialog sends.
            onDismissEventListener.onEvent(0)
            dismiss()
        }

        button.setOnClickListener {
            // The button is hidden before the request starts, so it cannot be tapped again to
            // start a second activation while one is pending.
            bar.visibility = View.VISIBLE
            button.visibility = View.GONE
            // The request carries an RfPostDeviceData built from the current context.
            RetrofitConnectors.getMBillingsConnector(requireContext()).activateBetaTrial(RfPostDeviceData(requireContext()))
                .enqueue(object : MyCallback<RfServerAnswer<RfProfileInformation>>(requireContext()) {
                    override fun onSuccess(t: RfServerAnswer<RfProfileInformation>?) {
                        bar.visibility = View.GONE
                        layout.visibility = View.VISIBLE
                        // The string resource is a format pattern, and String.format fills it with
                        // the end time rendered by getDate.
                        val tempText = requireContext().getString(R.string.family_activated_till)
                        // The !! requires onSuccess to receive a non-null answer, because a null t
                        // throws here.
                        val timestamp = t!!.data.billingPlanEndTime
                        activeUntil.text = String.format(tempText, timestamp.getDate())
                    }
                })
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // The window is widened after showing, so it spans the screen width and its height follows
        // the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The platform title bar is removed so only the custom layout is drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
