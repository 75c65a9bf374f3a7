/*
 * Shows a rate-the-app prompt that sends every button press through UserLogManager and then closes
 * itself. The views are bound in onCreateView, and their click listeners are attached in onResume
 * once the window has been sized. Each choice writes one of two keys in the "SHARED_PREFERENCES"
 * file. "YES" and "NEVER" set a permanent opt-out flag. Close, "NOT NOW" and "SUPPORT" store the
 * time of this ask. "YES" also logs a Firebase Analytics event and opens the Play Store, and
 * "SUPPORT" opens SupportActivity.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import com.briralix.R
import com.briralix.managers.UserLogManager
import com.briralix.ui.support.SupportActivity
import com.briralix.utils.openAppInPlayStore
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.Date

class RateUsDialog : DialogFragment() {

    private lateinit var closeBtn: ImageButton
    private lateinit var yesBtn: MaterialButton
    private lateinit var notNowBtn: MaterialButton
    private lateinit var neverBtn: MaterialButton
    private lateinit var supportBtn: MaterialButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lateinit button fields must be assigned here, because initListeners reads them and
        // would throw if they were still unset.
        val view = inflater.inflate(R.layout.dialog_rate_app, container, false)
        closeBtn = view.findViewById(R.id.button_Close)
        yesBtn = view.findViewById(R.id.button_yes)
        notNowBtn = view.findViewById(R.id.button_not_now)
        neverBtn = view.findViewById(R.id.button_never)
        supportBtn = view.findViewById(R.id.button_support)
        return view
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This runs on every resume, but setOnClickListener replaces the previous listener, so
        // buttons never pile up duplicate handlers.
        initListeners()
    }

    private fun initListeners() {
        closeBtn.setOnClickListener {
            UserLogManager.log(requireContext(), "Click X", RateUsDialog::class.simpleName)
            askLater()
            dismiss()
        }

        yesBtn.setOnClickListener {
            UserLogManager.log(requireContext(), "Click YES", RateUsDialog::class.simpleName)
            Firebase.analytics.logEvent("click_rate_google_play", Bundle())
            // The opt-out flag is written before dismiss, while the fragment still has a context;
            // dontShowAnymore silently writes nothing if the context is null.
            dontShowAnymore()
            dismiss()
            // The nullable context property is passed here, after dismiss, instead of
            // requireContext.
            openAppInPlayStore(context)
        }

        notNowBtn.setOnClickListener {
            UserLogManager.log(requireContext(), "Click NOT NOW", RateUsDialog::class.simpleName)
            askLater()
            dismiss()
        }

        neverBtn.setOnClickListener {
            UserLogManager.log(requireContext(), "Click NEVER", RateUsDialog::class.simpleName)
            dontShowAnymore()
            dismiss()
        }

        supportBtn.setOnClickListener {
            UserLogManager.log(requireContext(), "Click SUPPORT", RateUsDialog::class.simpleName)
            askLater()
            // The intent is built with requireContext before dismiss starts tearing the dialog
            // down.
            val intent = Intent(requireContext(), SupportActivity::class.java)
            dismiss()
            startActivity(intent)
        }
    }

    private fun dontShowAnymore() {
        // The commit writes synchronously. Its result is ignored, so a failed write goes
        // unreported.
        context?.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)?.edit()?.apply {
            putBoolean("DONT_SHOW_RATE_US", true)
            commit()
        }
    }

    private fun askLater() {
        context?.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)?.edit()?.apply {
            // The timestamp is epoch milliseconds from the system clock, for example
            // 1,700,000,000,000 for a moment in late 2023.
            putLong("LAST_ASK_RATE_US", Date().time)
            commit()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The title bar is removed so that only the inflated layout is shown.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }
}
