/*
 * Shows a full-screen dialog with a zoomable picture and the name of the public user whose id is
 * in `id`. That id survives recreation through the saved-state bundle. The user is loaded through
 * getPublicUser, and each non-null result is drawn by renderModel. The details button compares the
 * id with the signed-in user's id. It opens the profile screen for the signed-in user and the
 * contact screen for anyone else.
 */
package com.briralix.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.briralix.R
import com.briralix.listeners.SimpleOnClickListener
import com.briralix.managers.UserManager
import com.briralix.objectbox.models.MPublicUser
import com.briralix.objectbox.providers.getPublicUser
import com.briralix.ui.contact.ContactInfoActivity
import com.briralix.ui.user.ProfileActivity
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso

class ShowPublicUserDialog(
    var id: Long = 0
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the id comes back from the bundle written in onSaveInstanceState, and the
        // current value is kept if the key is absent.
        savedInstanceState?.let { id = it.getLong("id", id) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("id", id)
    }

    private lateinit var bigImage: PhotoView
    private lateinit var closeBtn: ImageButton
    private lateinit var detailsBtn: MaterialButton
    private lateinit var userName: TextView
    var simpleOnClickListener1: SimpleOnClickListener? = null

    fun attachListener(simpleOnClickListener: SimpleOnClickListener) {
        this.simpleOnClickListener1 = simpleOnClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v: View = inflater.inflate(R.layout.dialog_show_public_user, container, false)
        bigImage = v.findViewById(R.id.bigImage)
        closeBtn = v.findViewById<ImageButton>(R.id.button_Close)
        closeBtn.setOnClickListener { dismiss() }

        detailsBtn = v.findViewById<MaterialButton>(com.briralix.business.R.id.button_details)
        detailsBtn.setOnClickListener {
            // If the shown user is the signed-in user, the profile screen opens with no extra.
            if (UserManager.getInstance().getCurrentUserId(requireContext()) == id) {
                val intent = Intent(requireActivity(), ProfileActivity::class.java)
                requireActivity().startActivity(intent)
            } else {
                val intent = Intent(requireActivity(), ContactInfoActivity::class.java)
                // For any other user, the contact screen receives the id under "contact_id".
                intent.putExtra("contact_id", id)
                requireActivity().startActivity(intent)
            }
        }

        userName = v.findViewById<TextView>(R.id.text_username)

        // Two result listeners are passed. Each one renders its result when it is non-null, so a
        // later result replaces whatever an earlier one drew. A null result leaves the views
        // untouched.
        getPublicUser(
            requireContext(),
            id,
            simpleResultListenerNow = {
                if (it != null) {
                    renderModel(it)
                }
            },
            simpleResultListenerCallback = {
                if (it != null) {
                    renderModel(it)
                }
            }
        )
        return v
    }

    private fun renderModel(mPublicUser: MPublicUser) {
        // Picasso loads the picture URL into the PhotoView asynchronously, so the image can appear
        // after the name.
        val creator = Picasso.get().load(mPublicUser.pictureUrl)
        creator.into(bigImage)
        userName.text = mPublicUser.name
    }

    override fun onResume() {
        super.onResume()

        // Both dimensions match the parent, making the dialog cover the whole screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar is removed, so only the inflated layout is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
