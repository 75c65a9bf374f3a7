/*
 * Explains why location access is missing and offers one button that leads the user to fix it,
 * choosing text and action from type and the device's API level. If location services are off, the
 * button opens system location settings. If background permission is missing, it asks for
 * permissions or opens this app's settings page, depending on the SDK level and what is already
 * granted. Any other type leaves the allow text empty and the button without a listener. Each
 * branch sets descriptionText and returns the allow text, and both are written to their views
 * after the when.
 */
package com.briralix.dialogs

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.briralix.R
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.managers.LocationSettingsResult
import com.google.android.material.button.MaterialButton

/**
 * descriptionText is only a default that most branches overwrite. Only the branch where fine
 * location is not yet granted keeps a caller's non-empty value.
 */
class LocationPermissionDialog(
    var type: LocationSettingsResult = LocationSettingsResult.OK,
    var onStartTriggerBackToApp: SimpleOnCompleteListener? = null,
    var descriptionText: String = ""
) :
    DialogFragment() {
    private lateinit var settingsBtn: MaterialButton
    private lateinit var backgroundLocationIcon: ImageView
    private lateinit var closeBtn: ImageButton
    private lateinit var descriptionView: TextView
    private lateinit var allowTextView: TextView

    // Rebuilt after a restore, the dialog keeps its type and text; the caller's listener is not kept.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // valueOf throws if the stored name is not a LocationSettingsResult constant; the name
            // written by onSaveInstanceState always comes from type.name.
            type = LocationSettingsResult.valueOf(it.getString("type", type.name))
            descriptionText = it.getString("descriptionText", descriptionText)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This runs after onCreateView, so descriptionText holds the text the branch chose, and
        // the foreground-only branch keeps that text on restore.
        outState.putString("type", type.name)
        outState.putString("descriptionText", descriptionText)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_location_permission, container, false)

        settingsBtn = view.findViewById(R.id.button_accessLocation)
        backgroundLocationIcon = view.findViewById(R.id.background_location_icon)

        // Worked case: BACKGROUND_PERMISSION_OFF on API 30, with fine location granted and a
        // rationale available, gives the background description. It also shows the background icon
        // and builds the allow text from allow_all_time_inj and the system's label for the
        // all-the-time option.
        val allowTextResult = when (type) {
            LocationSettingsResult.ANDROID_SETTINGS_OFF -> {
                descriptionText = getString(R.string.enable_location_sharing_android)

                settingsBtn.setOnClickListener {
                    dismiss()

                    // Unlike the background branches, this one never calls
                    // onStartTriggerBackToApp.
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                getString(R.string.switch_on)
            }

            LocationSettingsResult.BACKGROUND_PERMISSION_OFF -> {
                val sdkVersion = Build.VERSION.SDK_INT

                when {
                    // Up to API 28 there is no separate background location permission, so asking
                    // for fine location alone is enough.
                    sdkVersion <= Build.VERSION_CODES.P -> {
                        descriptionText = getString(R.string.access_location_permission_background)

                        settingsBtn.setOnClickListener {
                            dismiss()

                            // The result goes to the host activity's permission callback with
                            // request code 4, the same code that every request in this dialog
                            // uses.
                            ActivityCompat.requestPermissions(
                                requireActivity(), arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ), 4
                            )
                        }
                        getString(R.string.select_allow)
                    }

                    // On API 29 fine and background location are requested together in one call,
                    // and the background icon is shown.
                    sdkVersion == Build.VERSION_CODES.Q -> {
                        descriptionText = getString(R.string.access_location_permission_background)

                        backgroundLocationIcon.visibility = View.VISIBLE

                        settingsBtn.setOnClickListener {
                            dismiss()

                            ActivityCompat.requestPermissions(
                                requireActivity(), arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                ), 4
                            )

                            onStartTriggerBackToApp?.onComplete()
                        }
                        getString(R.string.allow_all_time)
                    }

                    else -> { //Android 11 above
                        // This branch runs only on API 30 and above. There
                        // backgroundPermissionOptionLabel exists, and background access is asked
                        // for only once fine location is granted.
                        if (ActivityCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            descriptionText =
                                getString(R.string.access_location_permission_background)

                            // When a rationale would be shown, the button requests background
                            // access directly. Otherwise it sends the user to this app's details
                            // page in system settings.
                            val showPopUp = shouldShowRequestPermissionRationale(
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            )

                            backgroundLocationIcon.visibility = View.VISIBLE

                            if (showPopUp) {
                                settingsBtn.setOnClickListener {
                                    dismiss()

                                    ActivityCompat.requestPermissions(
                                        requireActivity(), arrayOf(
                                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                        ), 4
                                    )

                                    onStartTriggerBackToApp?.onComplete()
                                }

                                String.format(
                                    getString(R.string.allow_all_time_inj),
                                    requireContext().packageManager.backgroundPermissionOptionLabel.toString()
                                )
                            } else {
                                settingsBtn.setOnClickListener {
                                    dismiss()

                                    //Access Settings
                                    val intent = Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    )
                                    // The package Uri points the details screen at this app's own
                                    // entry.
                                    val uri = Uri.fromParts(
                                        "package", requireContext().packageName, null
                                    )
                                    intent.data = uri

                                    startActivity(intent)

                                    onStartTriggerBackToApp?.onComplete()
                                }

                                String.format(
                                    getString(R.string.settings_permission_location),
                                    requireContext().packageManager.backgroundPermissionOptionLabel.toString()
                                )
                            }
                        } else {
                            // Only here is the caller's descriptionText kept; the default
                            // foreground-and-background text fills in when it is empty. No
                            // onStartTriggerBackToApp call follows, since only fine location is
                            // requested.
                            if (descriptionText.isEmpty())
                                descriptionText =
                                    getString(R.string.access_location_permission_foreground_background)

                            settingsBtn.setOnClickListener {
                                dismiss()

                                //requestPermissions
                                ActivityCompat.requestPermissions(
                                    requireActivity(), arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                    ), 4
                                )
                            }
                            getString(R.string.while_using_app)
                        }
                    }
                }
            }

            else -> {
                ""
            }
        }

        // These views are set for every type, including types that attach no settings-button
        // listener, so the close button always works.
        closeBtn = view.findViewById(R.id.button_Close)
        closeBtn.setOnClickListener { dismiss() }

        descriptionView = view.findViewById(com.briralix.business.R.id.description)
        descriptionView.text = descriptionText

        allowTextView = view.findViewById(R.id.allow_text)
        allowTextView.text = allowTextResult

        return view
    }

    override fun onResume() {
        super.onResume()

        // Set after the dialog is shown so it replaces the window's default size: full width,
        // height fitted to the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar is removed before the dialog's content view is set, as
        // requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
