/*
 * Shows the permissions the app still needs as swipeable cards in a dialog, switching between
 * three sections: the permission cards, a skip confirmation and a done message. Each onResume
 * reloads the needed list from AndroidPermissionsManager into the adapter, so coming back from a
 * system prompt or settings screen refreshes the cards. A card click either sends a runtime
 * permission request with request code 2 or opens the battery-optimization exemption screen. For
 * type 1 on newer Android, a 700 ms polling loop opens MainScreenActivity once background location
 * is granted.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.briralix.R
import com.briralix.adapters.PermissionAdapter
import com.briralix.managers.AndroidPermissionsManager
import com.briralix.models.PermissionEntry
import com.briralix.ui.main.MainScreenActivity
import com.briralix.utils.canAccessBackgroundLocation
import com.github.islamkhsh.CardSliderIndicator
import com.github.islamkhsh.CardSliderViewPager
import com.google.android.material.button.MaterialButton

class SetupPermissionsDialog : DialogFragment() {
    private lateinit var indicatorPermissions: CardSliderIndicator
    private var sectionPermissions: LinearLayout? = null
    private var sectionDone        : LinearLayout? = null
    private var sectionSkip        : LinearLayout? = null
    private var listOfPermissions  = mutableListOf<PermissionEntry>()
    /**
     * The first listener handles card taps. The second lambda, whenever the adapter invokes it,
     * hides the cards and skip sections and shows the done section.
     */
    private var permissionAdapter = PermissionAdapter(listOfPermissions,
        object : PermissionAdapter.OnPermissionClickListener {
            override fun onPermissionClick(permissionEntry: PermissionEntry) {
                // Types 0 and 2 only send the request, type 1 also starts polling, and type 3
                // opens a settings screen. Any other value does nothing.
                when (permissionEntry.permissionType) {
                    1 -> {
                        ActivityCompat.requestPermissions(
                            requireActivity(),
                            permissionEntry.permission,
                            2
                        )
                        // Polling starts only above API level Q, so from API 30 up. It begins
                        // right after the request is sent, while the system prompt may still be
                        // open.
                        if (permissionEntry.permissionType == 1
                            && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                            tickListenToBackgroundPermission()
                        }
                    }

                    0 ,
                    2 ->{
                        ActivityCompat.requestPermissions(
                            requireActivity(),
                            permissionEntry.permission,
                            2
                        )
                    }
                    3 -> {
                        // The package URI limits the exemption request to this app, not a general
                        // battery settings list.
                        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                        intent.data = Uri.parse("package:${requireContext().packageName}")

                        requireActivity().startActivity(intent)
                    }
                }
            }
        } , {
            // Leaves only the done section visible, which holds the close button.
            sectionSkip?.visibility = View.GONE
            sectionDone?.visibility = View.VISIBLE
            sectionPermissions?.visibility = View.GONE
        })

    /**
     * Re-posts itself every 700 ms on the main looper until canAccessBackgroundLocation returns
     * true. It has no other exit, except that requireContext throws IllegalStateException once the
     * fragment is detached; that is caught here and ends the loop.
     */
    private fun tickListenToBackgroundPermission(){
        try {
            if (requireContext().canAccessBackgroundLocation()
            ) {
                // Launch main activity
                val intent = Intent(requireContext(), MainScreenActivity::class.java)
                // CLEAR_TASK with NEW_TASK discards the current task, so MainScreenActivity
                // becomes its root and Back cannot return to this dialog's host.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("source" , "PROVIDED_BACKGROUND_LOCATION")
                startActivity(intent)

            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    tickListenToBackgroundPermission()
                }, 700)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_setup_permissions, container, false)

        val vpPermissions = view.findViewById<CardSliderViewPager>(R.id.viewPagerPermissions)
        indicatorPermissions = view.findViewById(R.id.indicatorPermissions)

        sectionPermissions = view.findViewById<LinearLayout>(R.id.permissions_section)
        sectionDone = view.findViewById<LinearLayout>(R.id.done_section)
        sectionSkip = view.findViewById<LinearLayout>(R.id.skip_section)

        val skipPermissionsBtn = view.findViewById<MaterialButton>(R.id.skip_action_btn)
        val confirmSkipBtn     = view.findViewById<MaterialButton>(R.id.confirm_skip_action_btn)
        val backToPermissions  = view.findViewById<MaterialButton>(R.id.back_to_permissions_btn)
        val closeBtn           = view.findViewById<MaterialButton>(R.id.close_btn)

        // Every new view starts on the cards, whatever section was showing before.
        sectionPermissions?.visibility = View.VISIBLE
        sectionSkip?.visibility = View.GONE
        sectionDone?.visibility = View.GONE

        // Skip only shows the confirmation. The dialog closes when confirmSkipBtn is pressed, and
        // backToPermissions restores the cards.
        skipPermissionsBtn.setOnClickListener {
            sectionPermissions?.visibility = View.GONE
            sectionSkip?.visibility = View.VISIBLE
        }

        backToPermissions.setOnClickListener {
            sectionPermissions?.visibility = View.VISIBLE
            sectionSkip?.visibility = View.GONE
        }

        confirmSkipBtn.setOnClickListener {
            dismiss()
        }

        closeBtn.setOnClickListener {
            dismiss()
        }

        vpPermissions.adapter = permissionAdapter

        return view
    }

    override fun onResume() {
        super.onResume()
        // Widens the dialog window to full screen width on every resume, keeping its height to its
        // content.
        this.dialog?.window
            ?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        val listPermissions = AndroidPermissionsManager
            .getNeededPermissionsList(requireContext())
        permissionAdapter.refresh(listPermissions)
        // The indicator shows only with two or more cards. With a list of 1, or 0, it is hidden,
        // since there is nothing to page through.
        if (listPermissions.size > 1 && indicatorPermissions != null) {
            indicatorPermissions.visibility = View.VISIBLE
        } else {
            indicatorPermissions.visibility = View.GONE
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Removes the title bar; this must happen before the dialog's content is set, which is
            // why it is done at creation.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }
}
