/*
 * Lets the user set up a home screen contact widget by picking one of eight colour styles and one
 * contact, while a sample view previews the result. onCreate first records the widget id and a
 * cancelled result, then builds the colour pickers, the contact list and the OK actions in that
 * order. Both selections are written at once to the "SHARED_PREFERENCES" file under keys suffixed
 * with the widget id. createAndFinish broadcasts an update to ContactWidgetProvider and returns
 * RESULT_OK only after a contact has been chosen. Contacts load asynchronously, so the list shows
 * a loading view until the callback fills the adapter.
 */
package com.briralix.ui.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.briralix.R
import com.briralix.adapters.ContactWidgetAdapter
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.objectbox.providers.getAllContactsViaBox
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.user.RfContactsInformation
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.main.MainScreenActivity
import com.briralix.utils.getDate
import com.briralix.utils.getTimeElapsed
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.showMsgDialog
import com.briralix.widgets.ContactWidgetProvider
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.squareup.picasso.Picasso

import java.util.Date

class ContactWidgetConfigurationActivity : MLAppCompatActivity() {

    /**
     * Replaced in onCreate before any use; when the launching intent carries no id it becomes
     * AppWidgetManager.INVALID_APPWIDGET_ID, and the preference keys are then built from that
     * value.
     */
    private var appWidgetId: Int = -1
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Holds the last contact set delivered by getAllContactsViaBox; it is assigned only inside
     * that callback.
     */
    private lateinit var contactsInformation: RfContactsInformation
    /**
     * Gates createAndFinish: it stays false until selectUser receives a non-null contact, and
     * nothing resets it afterwards.
     */
    private var contactSelected = false
    private lateinit var contactWidgetAdapter: ContactWidgetAdapter
    /**
     * Initialised only inside the load callback, so it must not be read before contacts have
     * arrived; adapter clicks can only occur after that point because the adapter is empty until
     * then.
     */
    private lateinit var contacts: MutableList<ContactWidgetAdapter.SelectableContact>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contact_widget_configuration)

        // The id must be read before initColorSelectors runs, because its default selectColor(1)
        // call already stores "WIDGET_COLOR_" plus this id.
        appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                ?: AppWidgetManager.INVALID_APPWIDGET_ID

        // The same Intent, carrying the widget id, is handed to initOkButton and later reused for
        // RESULT_OK, so the id always travels back with the result.
        Intent().also { resultValue ->
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Setting RESULT_CANCELED up front means the back button, system back or the my_zones
            // button all finish with a cancelled result; only createAndFinish replaces it.
            setResult(Activity.RESULT_CANCELED, resultValue)

            findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener {
                finish()
            }

            initColorSelectors()
            initContactsList()
            // Sample preview time: 12 minutes 15 seconds ago
            findViewById<TextView>(R.id.time_elapsed).text = String.format(getString(R.string.since), getDate(Date().time - (1000L * 60 * 12 + 15 * 1000)), getTimeElapsed(this, (Date().time - (1000L * 60 * 12 + 15 * 1000))))

            // Runs after initContactsList has started the load but before contacts arrive, so the
            // OK button starts grey even though it already accepts clicks.
            initOkButton(resultValue)

            UserLogManager.log(this, "Showed", ContactWidgetConfigurationActivity::class.simpleName)
        }

        // Assigned after the setup block; this is fine because firebaseAnalytics is only read from
        // click handlers, which cannot run until onCreate has returned.
        firebaseAnalytics = Firebase.analytics
    }

    private fun initOkButton(resultValue: Intent) {
        // The grey tint is only a visual cue; enabling is done by selectUser re-tinting the
        // button, and the click itself is guarded by contactSelected.
        findViewById<ImageButton>(R.id.imageButton_ok).setColorFilter(ContextCompat.getColor(this, R.color.disabled), PorterDuff.Mode.SRC_IN)
        findViewById<ImageButton>(R.id.imageButton_ok).setOnClickListener {
            createAndFinish(resultValue)
            UserLogManager.log(this, "Clicked on finish button", ContactWidgetConfigurationActivity::class.simpleName)
        }
        // Tapping the title is a second route to the same finish logic as the OK button.
        findViewById<TextView>(R.id.textView_titleContactDetails).setOnClickListener {
            createAndFinish(resultValue)
            UserLogManager.log(this, "Clicked on finish via title", ContactWidgetConfigurationActivity::class.simpleName)
        }
    }

    private fun createAndFinish(resultValue: Intent) {
        // Without a selected contact the activity stays open and the result remains
        // RESULT_CANCELED.
        if (contactSelected) {
            // Push widget update to the provider
            val ids = intArrayOf(appWidgetId)
            val intent = Intent(this, ContactWidgetProvider::class.java)
            // An explicit intent to ContactWidgetProvider with the standard update action and only
            // this widget's id; the colour and user preferences were committed synchronously
            // earlier, so they are already stored when the provider handles it.
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            sendBroadcast(intent)

            // Make sure we pass back the original appWidgetId
            setResult(Activity.RESULT_OK, resultValue)

            UserLogManager.log(this, "Created contact widget", ContactWidgetConfigurationActivity::class.simpleName)
            // Sends an empty Bundle, so the event carries no parameters.
            firebaseAnalytics.logEvent("new_contact_widget_created", Bundle())
            finish()
        } else {
            showMsgDialog(this, R.string.oops, R.string.select_a_contact_first, null)
        }
    }

    /**
     * Each colour n is wired twice, to its swatch image and its radio button, and both routes call
     * selectColor(n).
     */
    private fun initColorSelectors() {
        findViewById<ImageView>(R.id.color_1).setOnClickListener { selectColor(1) }
        findViewById<ImageView>(R.id.color_2).setOnClickListener { selectColor(2) }
        findViewById<ImageView>(R.id.color_3).setOnClickListener { selectColor(3) }
        findViewById<ImageView>(R.id.color_4).setOnClickListener { selectColor(4) }
        findViewById<ImageView>(R.id.color_5).setOnClickListener { selectColor(5) }
        findViewById<ImageView>(R.id.color_6).setOnClickListener { selectColor(6) }
        findViewById<ImageView>(R.id.color_7).setOnClickListener { selectColor(7) }
        findViewById<ImageView>(R.id.color_8).setOnClickListener { selectColor(8) }
        findViewById<RadioButton>(R.id.radio_color_1).setOnClickListener { selectColor(1) }
        findViewById<RadioButton>(R.id.radio_color_2).setOnClickListener { selectColor(2) }
        findViewById<RadioButton>(R.id.radio_color_3).setOnClickListener { selectColor(3) }
        findViewById<RadioButton>(R.id.radio_color_4).setOnClickListener { selectColor(4) }
        findViewById<RadioButton>(R.id.radio_color_5).setOnClickListener { selectColor(5) }
        findViewById<RadioButton>(R.id.radio_color_6).setOnClickListener { selectColor(6) }
        findViewById<RadioButton>(R.id.radio_color_7).setOnClickListener { selectColor(7) }
        findViewById<RadioButton>(R.id.radio_color_8).setOnClickListener { selectColor(8) }
        // Applies colour 1 to the preview and stores it, so a widget finished without touching the
        // swatches still has a colour saved.
        selectColor(1)
    }

    /**
     * Resets all eight radios before checking the chosen one, so exactly one stays checked; this
     * does not rely on any grouping of the buttons.
     */
    private fun selectColor(colorId: Int) {
        findViewById<RadioButton>(R.id.radio_color_1).isChecked = false
        findViewById<RadioButton>(R.id.radio_color_2).isChecked = false
        findViewById<RadioButton>(R.id.radio_color_3).isChecked = false
        findViewById<RadioButton>(R.id.radio_color_4).isChecked = false
        findViewById<RadioButton>(R.id.radio_color_5).isChecked = false
        findViewById<RadioButton>(R.id.radio_color_6).isChecked = false
        findViewById<RadioButton>(R.id.radio_color_7).isChecked = false
        findViewById<RadioButton>(R.id.radio_color_8).isChecked = false
        // Colours 5, 7 and 8 use the black logo and black text; 1, 2, 3, 4 and 6 use the white
        // ones. An id outside 1..8 leaves every radio unchecked and the preview unchanged, but is
        // still stored below.
        when (colorId) {
            1 -> {
                findViewById<RadioButton>(R.id.radio_color_1).isChecked = true
                findViewById<LinearLayout>(R.id.widget_sample).setBackgroundResource(R.drawable.bg_widget_1)
                findViewById<ImageView>(R.id.widget_sample_logo).setImageResource(R.drawable.ic_logo_text)
                findViewById<TextView>(R.id.user_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.zone_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.time_elapsed).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            }
            2 -> {
                findViewById<RadioButton>(R.id.radio_color_2).isChecked = true
                findViewById<LinearLayout>(R.id.widget_sample).setBackgroundResource(R.drawable.bg_widget_2)
                findViewById<ImageView>(R.id.widget_sample_logo).setImageResource(R.drawable.ic_logo_text)
                findViewById<TextView>(R.id.user_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.zone_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.time_elapsed).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            }
            3 -> {
                findViewById<RadioButton>(R.id.radio_color_3).isChecked = true
                findViewById<LinearLayout>(R.id.widget_sample).setBackgroundResource(R.drawable.bg_widget_3)
                findViewById<ImageView>(R.id.widget_sample_logo).setImageResource(R.drawable.ic_logo_text)
                findViewById<TextView>(R.id.user_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.zone_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.time_elapsed).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            }
            4 -> {
                findViewById<RadioButton>(R.id.radio_color_4).isChecked = true
                findViewById<LinearLayout>(R.id.widget_sample).setBackgroundResource(R.drawable.bg_widget_4)
                findViewById<ImageView>(R.id.widget_sample_logo).setImageResource(R.drawable.ic_logo_text)
                findViewById<TextView>(R.id.user_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.zone_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.time_elapsed).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            }
            5 -> {
                findViewById<RadioButton>(R.id.radio_color_5).isChecked = true
                findViewById<LinearLayout>(R.id.widget_sample).setBackgroundResource(R.drawable.bg_widget_5)
                findViewById<ImageView>(R.id.widget_sample_logo).setImageResource(R.drawable.ic_logo_text_black)
                findViewById<TextView>(R.id.user_name).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
                findViewById<TextView>(R.id.zone_name).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
                findViewById<TextView>(R.id.time_elapsed).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
            }
            6 -> {
                findViewById<RadioButton>(R.id.radio_color_6).isChecked = true
                findViewById<LinearLayout>(R.id.widget_sample).setBackgroundResource(R.drawable.bg_widget_6)
                findViewById<ImageView>(R.id.widget_sample_logo).setImageResource(R.drawable.ic_logo_text)
                findViewById<TextView>(R.id.user_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.zone_name).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                findViewById<TextView>(R.id.time_elapsed).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            }
            7 -> {
                findViewById<RadioButton>(R.id.radio_color_7).isChecked = true
                findViewById<LinearLayout>(R.id.widget_sample).setBackgroundResource(R.drawable.bg_widget_7)
                findViewById<ImageView>(R.id.widget_sample_logo).setImageResource(R.drawable.ic_logo_text_black)
                findViewById<TextView>(R.id.user_name).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
                findViewById<TextView>(R.id.zone_name).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
                findViewById<TextView>(R.id.time_elapsed).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
            }
            8 -> {
                findViewById<RadioButton>(R.id.radio_color_8).isChecked = true
                findViewById<LinearLayout>(R.id.widget_sample).setBackgroundResource(R.drawable.bg_widget_8)
                findViewById<ImageView>(R.id.widget_sample_logo).setImageResource(R.drawable.ic_logo_text_black)
                findViewById<TextView>(R.id.user_name).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
                findViewById<TextView>(R.id.zone_name).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
                findViewById<TextView>(R.id.time_elapsed).setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
            }
        }

        // commit writes synchronously, so the value is on disk before createAndFinish broadcasts.
        // For widget id 42 and colour 5 the stored entry is "WIDGET_COLOR_42" = 5; choosing again
        // overwrites it.
        val widgetPreferences = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        widgetPreferences.putInt("WIDGET_COLOR_" + appWidgetId, colorId)
        widgetPreferences.commit()
    }

    private fun initContactsList() {
        // The adapter's click callback routes each tapped row into selectUser with the current
        // user's id passed to the adapter.
        contactWidgetAdapter = ContactWidgetAdapter(this, UserManager.getInstance().getCurrentUserId(this)) {
            selectUser(it)
        }
        findViewById<ListView>(R.id.list_contacts).adapter = contactWidgetAdapter
        // Both the list and the empty view start hidden and the loading view is shown;
        // refreshContactList later hides loading and reveals exactly one of the two.
        findViewById<ListView>(R.id.list_contacts).visibility = View.GONE
        findViewById<LinearLayout>(R.id.no_contacts_view).visibility = View.GONE
        findViewById<LinearLayout>(R.id.loading_view).visibility = View.VISIBLE
        // Leaves for MainScreenActivity and finishes while the result is still RESULT_CANCELED.
        findViewById<MaterialButton>(R.id.my_zones_btn).setOnClickListener {
            startActivity(Intent(this, MainScreenActivity::class.java))
            finish()
        }
        // The callback rebuilds contacts from scratch each time it runs, wrapping every entry as
        // not selected.
        getAllContactsViaBox(this, { rfContactsInformation ->
            contacts = mutableListOf()
            contactsInformation = rfContactsInformation
            for (contact in rfContactsInformation.list) {
                contacts.add(ContactWidgetAdapter.SelectableContact(false, contact))
            }
            // Called only from this callback, which guarantees contacts has been initialised when
            // refreshContactList reads it.
            refreshContactList()
        }, false, true, {
        })
    }

    /**
     * Clearing before addAll keeps a repeated callback from showing duplicate rows. An empty
     * result shows no_contacts_view and leaves the list hidden.
     */
    private fun refreshContactList() {
        findViewById<LinearLayout>(R.id.loading_view).visibility = View.GONE
        if (contacts.isNotEmpty()) {
            findViewById<ListView>(R.id.list_contacts).visibility = View.VISIBLE
            contactWidgetAdapter.clear()
            contactWidgetAdapter.addAll(contacts)
        } else {
            findViewById<LinearLayout>(R.id.no_contacts_view).visibility = View.VISIBLE
        }
    }

    /**
     * Stores the chosen contact for this widget and rebuilds the preview from its zone history.
     */
    private fun selectUser(user: ContactWidgetAdapter.SelectableContact?) {
        // A null selection is ignored entirely; nothing is stored and the OK state is unchanged.
        if (user != null) {
            //Set user selected
            contacts.forEach {
                // Marks only the entry equal to the tapped one as selected and clears the rest, so
                // at most one row is flagged when the adapter redraws.
                it.selected = it == user
            }

            //Store widget user data
            val widgetPreferences = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
            // Tapping another contact overwrites the same "WIDGET_USER_" key, so the last tap
            // wins.
            widgetPreferences.putLong("WIDGET_USER_" + appWidgetId, user.contactInformation.user.id)
            widgetPreferences.commit()

            //Set preview picture
            Picasso.get()
                    .load(user.contactInformation.user.pictureUrl)
                    .resize(500, 500)
                    .centerCrop()
                    .transform(PicassoCircleTransform())
                    .into(findViewById<ImageView>(R.id.image_preview_user))

            //Set preview user name
            findViewById<TextView>(R.id.user_name).text = user.contactInformation.user.name


            // No zone entries at all means the preview shows the not-seen state and hides the zone
            // details.
            if (user.contactInformation.zoneAndStates.isEmpty()) {
                findViewById<LinearLayout>(R.id.zone_details_container).visibility = View.GONE
                findViewById<TextView>(R.id.state_type).setText(R.string.not_seen_in_any_zone)
                findViewById<ImageView>(R.id.zone_state).setImageResource(R.drawable.ic_invisible)
            } else {
                val zoneAndStates = user.contactInformation.zoneAndStates
                // Sorts in place by stateTimestamp ascending, so the contact's own list is
                // reordered and last() below is the most recent entry.
                zoneAndStates.sortBy {
                    it.userPermission.stateTimestamp
                }
                // Keeps only entries whose state is IN, still in timestamp order.
                val inZones = zoneAndStates.filter {
                    it.userPermission.state == RfPermission.StateType.IN
                }
                // The latest IN zone wins over any newer OUT. Example: A IN at 100, C IN at 200, B
                // OUT at 300 sorts to A, C, B; inZones is A, C, so C is shown. Without any IN
                // entry the newest overall, here B, is used.
                val zoneWithStatus = if (inZones.isEmpty()) {
                    zoneAndStates.last()
                } else {
                    inZones.last()
                }

                // A chosen entry whose state is neither IN nor OUT falls through to the same
                // not-seen display as an empty list.
                if (zoneWithStatus.userPermission.state == RfPermission.StateType.IN || zoneWithStatus.userPermission.state == RfPermission.StateType.OUT) {
                    //Load zone details
                    findViewById<LinearLayout>(R.id.zone_details_container).visibility = View.VISIBLE
                    Picasso.get().load(zoneWithStatus.zone.pictureUrl)
                            .resize(500, 500)
                            .centerCrop()
                            .transform(PicassoCircleTransform())
                            .into(findViewById<ImageView>(R.id.zone_image))
                    findViewById<TextView>(R.id.zone_name).text = zoneWithStatus.zone.name
                    // Both templates are formatted with the same two arguments: the formatted date
                    // and the elapsed time since stateTimestamp.
                    var str = getString(R.string.since)
                    // OUT entries use on_date instead of since, with the same arguments.
                    if (zoneWithStatus.userPermission.state == RfPermission.StateType.OUT) {
                        str = getString(R.string.on_date)
                    }
                    findViewById<TextView>(R.id.time_elapsed).text = String.format(str, getDate(zoneWithStatus.userPermission.stateTimestamp), getTimeElapsed(this, zoneWithStatus.userPermission.stateTimestamp))
                    if (zoneWithStatus.userPermission.state == RfPermission.StateType.IN) {
                        findViewById<TextView>(R.id.state_type).setText(R.string.in_zone)
                        findViewById<ImageView>(R.id.zone_state).setImageResource(R.drawable.ic_logo_in)
                    } else if (zoneWithStatus.userPermission.state == RfPermission.StateType.OUT) {
                        findViewById<TextView>(R.id.state_type).setText(R.string.left_zone)
                        findViewById<ImageView>(R.id.zone_state).setImageResource(R.drawable.ic_logo_out)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.zone_details_container).visibility = View.GONE
                    findViewById<TextView>(R.id.state_type).setText(R.string.not_seen_in_any_zone)
                    findViewById<ImageView>(R.id.zone_state).setImageResource(R.drawable.ic_invisible)
                }
            }

            //Set OK button as enabled
            findViewById<ImageButton>(R.id.imageButton_ok).setColorFilter(ContextCompat.getColor(this, R.color.dnPrimary), PorterDuff.Mode.SRC_IN)

            //Refresh list
            contactWidgetAdapter.notifyDataSetChanged()

            //Set contact selected
            contactSelected = true
        }
    }
}
