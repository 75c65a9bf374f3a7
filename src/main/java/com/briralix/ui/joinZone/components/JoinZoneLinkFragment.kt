/*
 * Lets the user join a zone by typing or pasting an invite link or six-character code, by scanning
 * a QR code, or with a code passed in from an intent, then asks the server for that invite's
 * details. Every path ends in tryJoinZoneByCode. It bumps lookupId, shows the loading overlay and
 * enqueues the request, and only the answer to the newest lookup is acted on, and only while the
 * fragment is added. A warning answer restores the input views and, unless the lookup was silent,
 * shows a dialog for known codes. A normal answer is handed to the parent activity set through
 * attachParent.
 */
package com.briralix.ui.joinZone.components

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.briralix.R
import com.briralix.dialogs.PermissionDialog
import com.briralix.managers.UserLogManager
import com.briralix.managers.setFlagsToUpdateAllData
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneInviteDetails
import com.briralix.ui.joinZone.JoinZoneActivity
import com.briralix.ui.joinZone.QrScannerActivity
import com.briralix.utils.canAccessCamera
import com.briralix.utils.hideKeyboard
import com.briralix.utils.logToConsole
import com.briralix.utils.showKeyboard
import com.briralix.utils.showMsgDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class JoinZoneLinkFragment : Fragment() {
    private lateinit var fieldLink: TextInputEditText
    private lateinit var buttonProcessLink: ImageButton
    private lateinit var loadingOverlay: ConstraintLayout
    private lateinit var scanQrBtn: MaterialButton
    private lateinit var orText: TextView
    private lateinit var joinZoneActivity: JoinZoneActivity
    /**
     * Shared by all lookups: each call to tryJoinZoneByCode takes the next value, and answers
     * carrying an older value are dropped. Example: a silent preflight gets 1, a button press then
     * gets 2, so the answer for 1 is ignored.
     */
    private var lookupId = 0




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are bound here before initListeners runs, since the listeners read them; the
        // overlay id comes from a separate R class.
        val view = inflater.inflate(R.layout.fragment_join_zone_link, container, false).apply {
            fieldLink = findViewById(R.id.fieldLink)
            buttonProcessLink = findViewById(R.id.button_process_link)
            loadingOverlay = findViewById(com.briralix.business.R.id.loadingOverlay)
            scanQrBtn = findViewById(R.id.scanQrBtn)
            orText = findViewById(R.id.or_label)
        }

        initListeners()

        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after coming back from the QR scanner activity.
        showKeyboard(fieldLink)
    }

    /**
     * Must be called before a non-warning answer arrives, because onSuccess reads the lateinit
     * joinZoneActivity.
     */
    fun attachParent(joinZoneActivity: JoinZoneActivity) {
        this.joinZoneActivity = joinZoneActivity
    }

    private fun initListeners() {
        fieldLink.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            // Every edit, including setText from a scan, reveals the submit button and starts a
            // silent preflight lookup.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                buttonProcessLink.visibility = View.VISIBLE
                preflyParsing()
            }
        })

        buttonProcessLink.setOnClickListener {
            tryJoinZoneByLink(fieldLink.text.toString())

            UserLogManager.log(this.requireContext(), "Click on join by link", JoinZoneLinkFragment::class.simpleName)
        }

        scanQrBtn.setOnClickListener {
            openQrScanner()

            UserLogManager.log(this.requireContext(), "Click on QR", JoinZoneLinkFragment::class.simpleName)
        }
    }

    fun openQrScanner() {
        val applicationContext = requireActivity().applicationContext

        if(canAccessCamera(applicationContext)) {
            // Request code 44 must match the check in onActivityResult.
            startActivityForResult(Intent(requireActivity(), QrScannerActivity::class.java), 44)
        } else {
            // Without camera access, a non-cancelable dialog asks for the CAMERA permission
            // instead, and the scanner is not opened in this call.
            val fm = activity?.supportFragmentManager!!
            val permissionsDialog = PermissionDialog()
            permissionsDialog.init(arrayOf(Manifest.permission.CAMERA), R.string.access_camera_permission, 5, R.drawable.ic_camera,)
            permissionsDialog.setCancelable(false)
            permissionsDialog.show(fm, "dialog")
        }
    }

    // Silently tries the last path segment as soon as it looks like a 6-character invite code
    private fun preflyParsing() {
        val parsed = fieldLink.text.toString().trim().split("/")
        // split always yields at least one element, so this index is valid even with no slash.
        // Example: "join/AB12CD" gives "AB12CD".
        val code = parsed[parsed.size - 1]

        if(code.length == 6) {
            tryJoinZoneByCode(code, silent = true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 44 && resultCode == Activity.RESULT_OK) {
            // Putting the result in the field fires the text watcher, so a scanned value is
            // preflighted like typed text.
            val qrCode = data?.extras?.getString("QR_CODE")
            setScannedLink(qrCode)
        }
    }

    private fun tryJoinZoneByLink(link: String) {
        val trimmed = link.trim()
        val isLink = Patterns.WEB_URL.matcher(trimmed).matches()

        // Bare input of exactly six characters is taken as a code even when it is not a URL.
        // Anything else must match Patterns.WEB_URL, and its last "/" segment becomes the code,
        // e.g. a link ending in "/j/AB12CD" gives "AB12CD".
        if(isLink || trimmed.length == 6) {
            if(trimmed.length == 6) {
                tryJoinZoneByCode( trimmed, silent = false)
            } else {
                val parsed = trimmed.split("/")
                tryJoinZoneByCode( parsed[parsed.size - 1], silent = false)
            }
        } else {
            // Input that is neither a URL nor six characters gets an error dialog, and no request
            // is sent.
            showMsgDialog(activity!!, R.string.error, R.string.link_invalid) {}
        }
    }

    fun joinZoneFromIntent(code: String) {
        // Manual entry is hidden and the overlay kept up during a non-silent lookup; only a
        // warning answer brings these views back.
        fieldLink.visibility = View.GONE
        scanQrBtn.visibility = View.GONE
        orText.visibility = View.GONE
        loadingOverlay.visibility = View.VISIBLE

        tryJoinZoneByCode(code)
    }

    fun tryJoinZoneByCode(code: String, silent: Boolean = false) {
        logToConsole(requireContext(), "Join zone by code $code")
        // Taking the id before enqueueing lets onSuccess tell whether a newer lookup has started
        // since.
        val requestId = ++lookupId

        // Shown for silent lookups too; within this method only the warning branch hides it again.
        loadingOverlay.visibility = View.VISIBLE
        RetrofitConnectors.getMZonesConnector(requireActivity()).getInviteDetails(
            RfPostDeviceObjectData(
                requireActivity().applicationContext,
                code
            )
        ).enqueue(object : MyCallback<RfServerAnswer<RfZoneInviteDetails>>(requireActivity()) {
            override fun onSuccess(res: RfServerAnswer<RfZoneInviteDetails>) {
                // The answer can arrive after the fragment is detached. Without this check,
                // requireContext and the view updates below would throw. Only the latest lookup
                // is acted on.
                if(isAdded && requestId == lookupId) {
                    if(res.isWarning) {
                        loadingOverlay.visibility = View.GONE
                        fieldLink.visibility = View.VISIBLE
                        scanQrBtn.visibility = View.VISIBLE
                        orText.visibility = View.VISIBLE
                        // Runs on every warning answer, silent or not.
                        setFlagsToUpdateAllData(requireContext())
                        if(!silent) {
                            // Any other warning code shows no dialog.
                            when (res.code) {
                                "INVITE_NOT_FOUND" -> {
                                    showMsgDialog(activity!!, R.string.error, R.string.invite_not_found_by_link) {}
                                } "ZONE_NOT_EXIST" -> {
                                    showMsgDialog(activity!!, R.string.error, R.string.zone_was_removed) {}
                                } "PERMISSION_ALREADY_EXIST" -> {
                                    showMsgDialog(activity!!, R.string.attention, R.string.you_already_in_this_zone) {}
                                } "INVITE_NOT_FIT" -> {
                                    showMsgDialog(activity!!, R.string.error, R.string.this_invite_is_for_other_person) {}
                                }
                            }
                        }
                    } else {
                        hideKeyboard(activity)
                        // On a non-warning answer, data is asserted non-null and passed on
                        // together with the code that was looked up.
                        joinZoneActivity.onInviteFound(res.data!!, code)
                    }


                }

            }
        })
    }

    fun setScannedLink(string: String?) {
        fieldLink.setText(string)
    }
}
