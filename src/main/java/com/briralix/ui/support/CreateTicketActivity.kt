/*
 * Screen for opening a support ticket: the user picks a topic from a popup menu, types a message
 * and may attach gallery images. Each image is uploaded first and only its returned URL is kept.
 * Submitting checks the topic and message, posts topic, trimmed message and URLs, and on success
 * opens SupportTicketActivity with the new ticket id and closes this screen. The ticket's topic
 * drives what updateView shows, and updateView must run after every topic change. The URL list is
 * the single record of attachments and is copied into the adapter after each add or remove.
 */
package com.briralix.ui.support

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.briralix.R
import com.briralix.adapters.AttachedImagesAdapter
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.managers.pickAnImageFromGallery
import com.briralix.managers.PICK_IMAGE_FROM_GALLERY
import com.briralix.managers.processActivityResult
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfSupportTicket
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.logToConsole
import com.briralix.utils.showKeyboard
import com.briralix.utils.showMsgDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.io.Serializable
import java.lang.reflect.Field

class CreateTicketActivity : MLAppCompatActivity(), View.OnClickListener {

    /**
     * Only its topic is set on this screen; a null topic means nothing is chosen yet and blocks
     * submission.
     */
    lateinit var ticket: RfSupportTicket
    lateinit var attachedImagesAdapter: AttachedImagesAdapter
    /**
     * Holds uploaded image URLs in attach order; the same list is sent with the ticket, so the
     * adapter is always refilled from it rather than edited directly.
     */
    lateinit var attachedImagesList: MutableList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_create_ticket)

        ticket = RfSupportTicket()
        attachedImagesList = mutableListOf()
        // The adapter's remove callback drops the URL, then clears and refills the adapter so the
        // visible rows match the list; remove deletes only the first equal entry, so a URL
        // attached twice keeps one copy.
        attachedImagesAdapter = AttachedImagesAdapter(this) {
            attachedImagesList.remove(it)
            attachedImagesAdapter.clear()
            attachedImagesAdapter.addAll(attachedImagesList)
        }

        findViewById<ListView>(R.id.attached_images_list).adapter = attachedImagesAdapter

        // Runs with a null topic here, so the label asks for a topic, the icon is hidden and the
        // message step stays hidden.
        updateView()

        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.topic_selector).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.attach_image_btn).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.create_btn).setOnClickListener(this)
    }

    /**
     * Each of the three menu items sets its topic and redraws the screen; any other item returns
     * false, so the click is not consumed.
     */
    private fun showMenu(v: View) {
        val menu = PopupMenu(this, v)
        menu.menuInflater.inflate(R.menu.support_topics, menu.menu)
        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.topic_technical -> {
                    ticket.topic = RfSupportTicket.Topic.TECHNICAL
                    updateView()
                }
                R.id.topic_billing -> {
                    ticket.topic = RfSupportTicket.Topic.BILLING
                    updateView()
                }
                R.id.topic_general -> {
                    ticket.topic = RfSupportTicket.Topic.GENERAL
                    updateView()
                }
                else -> return@setOnMenuItemClickListener false
            }
            return@setOnMenuItemClickListener true
        }
        // From API 29 the icon switch is a public PopupMenu method; older versions go through
        // reflection below.
        if (Build.VERSION.SDK_INT >= 29)
            menu.setForceShowIcon(true)
        else {
            // Older platforms hide popup icons; force them through the internal popup helper
            try {
                // If the field is absent nothing is forced, and any reflection failure is only
                // printed, so the menu is still shown either way.
                val fMenuHelper: Field? = menu.javaClass.declaredFields.firstOrNull { it.name == "mPopup" }
                if (fMenuHelper != null) {
                    fMenuHelper.isAccessible = true
                    val menuHelper = fMenuHelper.get(menu)
                    val argTypes = arrayOf(Boolean::class.java)
                    Class.forName(menuHelper.javaClass.name).getMethod("setForceShowIcon", *argTypes)
                            .invoke(menuHelper, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        menu.show()
    }

    /**
     * Hides the message step first so that only a chosen topic makes it visible again. Each topic
     * sets its own label and icon, shows the step and opens the keyboard on the message field.
     * Billing and general share the describe_question hint, and technical uses describe_problem.
     */
    private fun updateView() {
        findViewById<ConstraintLayout>(R.id.step_message).visibility = View.GONE
        when (ticket.topic) {
            RfSupportTicket.Topic.BILLING -> {
                findViewById<TextView>(R.id.selected_topic).text = getString(R.string.billing)
                findViewById<ImageView>(R.id.topic_image).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.topic_image).setImageResource(R.drawable.ic_credit_card_black_24dp)
                findViewById<ConstraintLayout>(R.id.step_message).visibility = View.VISIBLE
                findViewById<TextView>(R.id.message_hint).text = getString(R.string.describe_question)
                showKeyboard(findViewById<TextInputEditText>(R.id.field_message))
            }
            RfSupportTicket.Topic.GENERAL -> {
                findViewById<TextView>(R.id.selected_topic).text = getString(R.string.general_question)
                findViewById<ImageView>(R.id.topic_image).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.topic_image).setImageResource(R.drawable.ic_school_black_24dp)
                findViewById<ConstraintLayout>(R.id.step_message).visibility = View.VISIBLE
                findViewById<TextView>(R.id.message_hint).text = getString(R.string.describe_question)
                showKeyboard(findViewById<TextInputEditText>(R.id.field_message))
            }
            RfSupportTicket.Topic.TECHNICAL -> {
                findViewById<TextView>(R.id.selected_topic).text = getString(R.string.technical_problem)
                findViewById<ImageView>(R.id.topic_image).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.topic_image).setImageResource(R.drawable.ic_build_black_24dp)
                findViewById<ConstraintLayout>(R.id.step_message).visibility = View.VISIBLE
                findViewById<TextView>(R.id.message_hint).text = getString(R.string.describe_problem)
                showKeyboard(findViewById<TextInputEditText>(R.id.field_message))
            }
            // No topic yet: prompt for one and hide the icon, leaving the message step hidden from
            // above.
            null -> {
                findViewById<TextView>(R.id.selected_topic).text = getString(R.string.select_a_topic)
                findViewById<ImageView>(R.id.topic_image).visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logToConsole(this, "on activity result")
        // An image was picked from the gallery: upload it and attach it to the ticket
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_FROM_GALLERY) {
            // The overlay stays up during the upload and is hidden again in both the success and
            // the failure callback.
            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
            processActivityResult(
                    requestCode, resultCode, data, false, this, null,
                    "support", object : SimpleSuccessFailureResultListener {
                override fun onSuccess(url: String) {
                    // The list and adapter are changed on the main thread, whichever thread
                    // delivers the callback.
                    runOnUiThread {
                        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                        logToConsole(this@CreateTicketActivity, "uploaded image $url")
                        attachedImagesList.add(url)
                        attachedImagesAdapter.clear()
                        attachedImagesAdapter.addAll(attachedImagesList)
                    }
                }

                // On failure nothing is added to the list; the user sees an error dialog and may
                // pick again.
                override fun onFail(error: String?) {
                    findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                    showMsgDialog(this@CreateTicketActivity, R.string.error,
                            R.string.some_error_try_again, null)
                    logToConsole(this@CreateTicketActivity, "on fail 2 $error")
                }
            })
        }
    }

    /**
     * A topic is checked first, then the message. The trimmed text needs at least 10 characters
     * and at least 3 pieces when split on single spaces. "fix app now" (11 chars, 3 pieces)
     * passes, "help me" fails on length, and "abcdefghijk" fails on piece count. Repeated spaces
     * add empty pieces, so "a  bcdefgh" (10 chars, pieces "a", "", "bcdefgh") passes.
     */
    private fun tryCreateTicket() {
        if (ticket.topic == null) {
            showMsgDialog(this, R.string.attention, R.string.select_a_topic_to_continue, null)
            return
        }
        val message = findViewById<TextInputEditText>(R.id.field_message).text.toString().trim()
        if (message.length < 10 || message.split(" ").size < 3) {
            showMsgDialog(this, R.string.attention, R.string.please_describe_more_details, null)
            return
        }
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE
        // The topic was checked non-null above, so the non-null assertion holds. The request
        // carries the trimmed message and the current URL list. Only success is handled in this
        // callback.
        RetrofitConnectors.getMSupportsConnector(this)
                .create(RfPostDeviceObjectData(this, CreateTicketObject(ticket.topic!!, message, attachedImagesList)))
                .enqueue(object : MyCallback<RfServerAnswer<RfSupportTicket>>(this) {
                    override fun onSuccess(t: RfServerAnswer<RfSupportTicket>?) {
                        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
                        val intent = Intent(this@CreateTicketActivity, SupportTicketActivity::class.java)
                        // The cast selects the Serializable overload of putExtra; the extra is
                        // null when the answer or its data is missing.
                        intent.putExtra("ticket_id", t?.data?.id as Serializable?)
                        startActivity(intent)
                        // Finishing here means going back from the ticket screen does not return
                        // to this form.
                        finish()
                    }
                })
    }

    /**
     * Routes clicks by view id; v is non-null inside the topic branch because its id matched.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.briralix.business.R.id.imageButton_back -> onBackPressed()
            com.briralix.business.R.id.topic_selector -> showMenu(v!!)
            com.briralix.business.R.id.attach_image_btn -> pickAnImageFromGallery(this)
            com.briralix.business.R.id.create_btn -> tryCreateTicket()
        }
    }

}
