/*
 * Shows an invite dialog with two rows, a close button and a loading overlay. Each row starts an
 * activity and passes the zone and permission ids as "zone_id" and "permission_id" extras. The
 * caller must call init before the dialog resumes, because onResume dismisses it when either id is
 * still 0. The ids are not saved, so the same dismissal happens after the fragment is recreated.
 * Each resume starts a contact lookup, and its callbacks switch the overlay and hide the
 * invite-contacts row when hasContacts() reports none.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.briralix.R
import com.briralix.objectbox.providers.getAllContactsViaBox
import com.briralix.objectbox.providers.hasContacts
import com.briralix.ui.zoneSettings.InviteContactsActivity
import com.briralix.ui.zoneSettings.ShareLinkActivity

class InviteDialog : DialogFragment() {
    /**
     * Zero means unset, and onResume dismisses the dialog when it sees it.
     */
    private var zoneId: Long = 0
    private var permissionId: Long = 0

    private lateinit var llInviteContacts: LinearLayout
    private lateinit var loadingOverlay: ConstraintLayout

    fun init(zoneId: Long, permissionId: Long) {
        this.zoneId = zoneId
        this.permissionId = permissionId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_invite, container, false)

        // This overlay id comes from the com.briralix.business R class, not from this module's R.
        loadingOverlay = view.findViewById(com.briralix.business.R.id.loadingOverlay)

        llInviteContacts = view.findViewById(R.id.linearLayout_inviteContact)
        // The listener reads zoneId and permissionId when clicked, not when created, and context?.
        // skips the launch if the fragment has no context.
        llInviteContacts.setOnClickListener {
            val intent = Intent(context, InviteContactsActivity::class.java)
            intent.putExtra("zone_id", zoneId)
            intent.putExtra("permission_id", permissionId)
            context?.startActivity(intent)
        }

        val llShareLink = view.findViewById<LinearLayout>(R.id.linearLayout_shareLink)
        llShareLink.setOnClickListener {
            val intent = Intent(context, ShareLinkActivity::class.java)
            intent.putExtra("zone_id", zoneId)
            intent.putExtra("permission_id", permissionId)
            context?.startActivity(intent)
        }

        val closeBtn: AppCompatImageButton = view.findViewById(R.id.button_Close)
        closeBtn.setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        checkContacts()

        // Set in onResume, after the dialog is shown, so it replaces the window's default size;
        // both dimensions fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)


        if (zoneId == 0L || permissionId == 0L) dismiss()
    }

    private fun checkContacts() {
        val context = requireContext()
        // The send-request callback shows the overlay. The result callback hides it and sets the
        // invite row's visibility from hasContacts(), not from response, so the row is GONE when
        // no contacts are stored.
        getAllContactsViaBox(
            context = context,
            simpleResultListener = { response ->
                loadingOverlay.visibility = View.GONE

                if (hasContacts()) {
                    llInviteContacts.visibility = View.VISIBLE
                } else {
                    llInviteContacts.visibility = View.GONE
                }
            },
            includeMyself = false,
            forceFetch = false,
            sendRequestListener = {
                loadingOverlay.visibility = View.VISIBLE
            }
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the title bar on the new Dialog before its content view is set, which
        // requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
