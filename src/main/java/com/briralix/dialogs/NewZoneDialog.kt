/*
 * Offers a full-screen, title-less choice of zone kinds plus a join-zone entry, and hands each of
 * those taps to the hosting activity instead of handling it here. Each of the nine rows calls the
 * activity's View.OnClickListener.onClick with the tapped row, so the activity can only tell
 * choices apart by the view passed in. Only the close button is handled locally, by dismissing.
 * The host activity must implement View.OnClickListener, or the cast throws a ClassCastException
 * on the first tap.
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

class NewZoneDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_new_zone, container, false)
        val homeZone = view.findViewById<LinearLayout>(R.id.home_zone_new)
        val workZone = view.findViewById<LinearLayout>(R.id.work_zone_new)
        val studyZone = view.findViewById<LinearLayout>(R.id.study_zone_new)
        val sportZone = view.findViewById<LinearLayout>(R.id.sport_zone_new)
        val storeZone = view.findViewById<LinearLayout>(R.id.store_zone_new)
        val leisureZone = view.findViewById<LinearLayout>(R.id.leisure_zone_new)
        val barZone = view.findViewById<LinearLayout>(R.id.bar_zone_new)
        val otherZone = view.findViewById<LinearLayout>(R.id.other_zone_new)

        // The activity is looked up when the tap happens, not when the view is built, so each
        // click goes to whichever activity hosts the fragment at that moment.
        homeZone.setOnClickListener { (requireActivity() as View.OnClickListener).onClick(homeZone) }
        workZone.setOnClickListener { (requireActivity() as View.OnClickListener).onClick(workZone) }
        studyZone.setOnClickListener { (requireActivity() as View.OnClickListener).onClick(studyZone) }
        sportZone.setOnClickListener { (requireActivity() as View.OnClickListener).onClick(sportZone) }
        storeZone.setOnClickListener { (requireActivity() as View.OnClickListener).onClick(storeZone) }
        leisureZone.setOnClickListener { (requireActivity() as View.OnClickListener).onClick(leisureZone) }
        barZone.setOnClickListener { (requireActivity() as View.OnClickListener).onClick(barZone) }
        otherZone.setOnClickListener { (requireActivity() as View.OnClickListener).onClick(otherZone) }

        // Joining an existing zone reaches the activity through the same single callback as the
        // zone kinds.
        val joinZone = view.findViewById<LinearLayout>(R.id.linearLayout_joinZone)
        joinZone.setOnClickListener { (requireActivity() as View.OnClickListener).onClick(joinZone) }

        // Dismisses without calling the activity, so its onClick never sees a close.
        view.findViewById<AppCompatImageButton>(R.id.button_Close).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onResume() {
        super.onResume()

        // Height also matches the parent here, unlike the other dialogs, so this one covers the
        // whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Removes the title bar before content is set, so the layout gets the whole window.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }
}
