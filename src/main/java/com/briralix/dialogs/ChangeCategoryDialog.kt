/*
 * Lets the user pick one of eight zone categories from tappable rows, with the current category
 * marked. A tap reports the chosen category through simpleResultListener and then dismisses. The
 * close button dismisses without reporting anything. The constructor arguments live in plain var
 * properties, so only the instance the caller built holds them. A framework-recreated instance
 * would get the defaults, which is why onCreate closes on restore.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.DialogFragment
import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.models.ZoneCategory
import com.briralix.utils.fromDp

/**
 * The defaults are OTHER and a listener that ignores results. Having every parameter defaulted
 * also gives the no-argument constructor the framework uses to recreate fragments.
 */
class ChangeCategoryDialog(var zoneCategory: ZoneCategory = ZoneCategory.OTHER, var simpleResultListener: SimpleResultListener<ZoneCategory> = SimpleResultListener {}) : DialogFragment() {

    // Rebuilt after a restore, the dialog has lost its caller's listener, so it closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_change_category, container, false)

        val homeZoneNew = view.findViewById<LinearLayout>(R.id.home_zone_new)
        val workZoneNew = view.findViewById<LinearLayout>(R.id.work_zone_new)
        val studyZoneNew = view.findViewById<LinearLayout>(R.id.study_zone_new)
        val sportZoneNew = view.findViewById<LinearLayout>(R.id.sport_zone_new)
        val storeZoneNew = view.findViewById<LinearLayout>(R.id.store_zone_new)
        val leisureZoneNew = view.findViewById<LinearLayout>(R.id.leisure_zone_new)
        val barZoneNew = view.findViewById<LinearLayout>(R.id.bar_zone_new)
        val otherZoneNew = view.findViewById<LinearLayout>(R.id.other_zone_new)

        // The current category's row gets the bordered background. A category without a branch
        // here falls to else and leaves every row unmarked.
        when (zoneCategory) {
            ZoneCategory.HOME -> {
                homeZoneNew.setBackgroundResource(R.drawable.dialog_button_border_bg)
                // Only HOME also gets 5 dp of padding on all four sides, which fromDp converts to
                // pixels for this context.
                homeZoneNew.setPadding(requireContext().fromDp(5), requireContext().fromDp(5), requireContext().fromDp(5), requireContext().fromDp(5))
            }
            ZoneCategory.WORK -> workZoneNew.setBackgroundResource(R.drawable.dialog_button_border_bg)
            ZoneCategory.STUDY -> studyZoneNew.setBackgroundResource(R.drawable.dialog_button_border_bg)
            ZoneCategory.SPORT -> sportZoneNew.setBackgroundResource(R.drawable.dialog_button_border_bg)
            ZoneCategory.STORE -> storeZoneNew.setBackgroundResource(R.drawable.dialog_button_border_bg)
            ZoneCategory.LEISURE ->leisureZoneNew.setBackgroundResource(R.drawable.dialog_button_border_bg)
            ZoneCategory.BAR ->barZoneNew.setBackgroundResource(R.drawable.dialog_button_border_bg)
            ZoneCategory.OTHER ->otherZoneNew.setBackgroundResource(R.drawable.dialog_button_border_bg)
            else -> {}
        }

        homeZoneNew.setOnClickListener {
            // The listener is called before dismiss, so the caller gets the value while the dialog
            // is still attached. Every row below follows the same order.
            simpleResultListener.onResult(ZoneCategory.HOME)
            dismiss()
        }

        workZoneNew.setOnClickListener {
            simpleResultListener.onResult(ZoneCategory.WORK)
            dismiss()
        }

        studyZoneNew.setOnClickListener {
            simpleResultListener.onResult(ZoneCategory.STUDY)
            dismiss()
        }

        sportZoneNew.setOnClickListener {
            simpleResultListener.onResult(ZoneCategory.SPORT)
            dismiss()
        }

        storeZoneNew.setOnClickListener {
            simpleResultListener.onResult(ZoneCategory.STORE)
            dismiss()
        }

        leisureZoneNew.setOnClickListener {
            simpleResultListener.onResult(ZoneCategory.LEISURE)
            dismiss()
        }

        barZoneNew.setOnClickListener {
            simpleResultListener.onResult(ZoneCategory.BAR)
            dismiss()
        }

        otherZoneNew.setOnClickListener {
            simpleResultListener.onResult(ZoneCategory.OTHER)
            dismiss()
        }

        // Closing sends no result, so the caller's listener is never called on this path.
        val closeBtn = view.findViewById<AppCompatImageButton>(R.id.button_Close)
        closeBtn.setOnClickListener { dismiss() }

        return view
    }

    override fun onResume() {
        super.onResume()
        // The window is widened after the dialog is shown, so it spans the screen width and its
        // height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The platform title bar is removed so only the custom layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
