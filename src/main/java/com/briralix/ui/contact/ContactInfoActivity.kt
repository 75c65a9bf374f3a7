/*
 * Shows the profile of one user chosen by the "contact_id" extra and lets the viewer add or remove
 * that user as a contact, mute or unmute them, and open their zones. Every visit loads the profile
 * from the server in onResume, and a swipe-to-refresh loads it again. Each successful server
 * answer goes through updateView, which stores it in contactInformation and sets which views are
 * visible. toggleContact and unMuteContact read contactInformation, so they rely on at least one
 * completed load. Both also write a flag to shared preferences that marks contact data as needing
 * an update.
 */
package com.briralix.ui.contact

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.briralix.R
import com.briralix.adapters.ContactZoneAdapter
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.ShowImageDialog
import com.briralix.managers.BillingManager
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.objectbox.providers.updateContact
import com.briralix.objectbox.providers.updateContactForAllPermissionsByUser
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.main.MainScreenActivity
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.getShortedTime
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.squareup.picasso.Picasso

/**
 * Handles its own clicks through onClick, which is registered on the back, picture, add, menu and
 * notification views in onCreate.
 */
class ContactInfoActivity : MLAppCompatActivity(), View.OnClickListener {

    /**
     * Null only when the intent carries no extras at all. If extras exist but lack "contact_id",
     * Bundle.getLong returns 0.
     */
    var contactId: Long? = null
    lateinit var contactZoneAdapter: ContactZoneAdapter
    /**
     * Set only in updateView. Any read before the first successful load throws the lateinit
     * uninitialized error.
     */
    lateinit var contactInformation: RfContactInformation
    /**
     * Null if the intent has no extras, and "unknown" if the key is missing. onBackPressed
     * compares it with "widget".
     */
    private var source: String? = "unknown"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_info)

        contactId = intent.extras?.getLong("contact_id")

        source = intent.extras?.getString("source", "unknown")

        // A tap on a zone row opens ContactsInZoneActivity with the zone id. The row's image is
        // passed as the shared element "zone_image_transition" for the transition animation.
        contactZoneAdapter = ContactZoneAdapter(this) { clickedItem ->

            val intent = Intent(this, ContactsInZoneActivity::class.java)
            intent.putExtra("zone_id", clickedItem?.id)

            val options = ActivityOptions.makeSceneTransitionAnimation(
                this,
                clickedItem?.imageView,
                "zone_image_transition"
            )

            startActivity(intent, options.toBundle())
            UserLogManager.log(this, "Clicked on zone", ContactInfoActivity::class.simpleName)
        }

        findViewById<ListView>(R.id.contactZonesList).adapter = contactZoneAdapter

        // A swipe reloads through fetchModel. The spinner is cleared only in updateView, so it
        // keeps spinning until an answer with data arrives.
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setOnRefreshListener {
            fetchModel()
            UserLogManager.log(this, "Swiped to update data", ContactInfoActivity::class.simpleName)
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setColorSchemeResources(R.color.dnTextAlt3, R.color.dnPrimary, R.color.dnTextAlt2)
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setProgressBackgroundColorSchemeColor(
            ResourcesCompat.getColor(resources, R.color.profileBG, null)
        )

        // Runs once per creation, so a banner is added to the container only once for each
        // activity instance.
        refreshAds()

        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView_contactPicture).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.button_add_contact).setOnClickListener(this)
        findViewById<ImageButton>(R.id.menu_btn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.notifications_btn).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()

        // The overlay is shown before each load and hidden only by updateView.
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE

        fetchModel()
    }

    /**
     * Sends the device object data with contactId to the contacts connector. Only a non-null data
     * payload reaches updateView, and an empty answer leaves the screen as it was.
     */
    private fun fetchModel() {
        RetrofitConnectors.getMContactsConnector(applicationContext).getContactInformation(
            RfPostDeviceObjectData(
                applicationContext,
                contactId
            )
        ).enqueue(object : MyCallback<RfServerAnswer<RfContactInformation>>(this) {
            override fun onSuccess(data: RfServerAnswer<RfContactInformation>?) {

                data?.data?.let {
                    updateView(it)
                }
            }
        })
    }

    /**
     * Also serves as the success handler of toggleContact and unMuteContact, so the whole screen
     * is rebuilt from each server answer.
     */
    fun updateView(data: RfContactInformation) {
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE

        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false

        contactInformation = data
        val contactDetailsData = contactInformation.user

        Picasso.get()
            .load(contactDetailsData.pictureUrl)
            .resize(500, 500)
            .centerCrop()
            .transform(PicassoCircleTransform())
            .into(findViewById<ImageView>(R.id.imageView_contactPicture))

        // Own profile means contactId equals the current user id. For that case the shared-zone
        // count and last-location line are hidden.
        if (contactId != null && contactId == UserManager.getInstance()
                .getCurrentUserId(this)
        ) { // own profile
            findViewById<TextView>(R.id.text_sharedZones).visibility = View.GONE
            findViewById<TextView>(R.id.last_known_location).visibility = View.GONE
        } else {
            // With fitToBilling the count of zoneAndStates is shown, for example 3 zones gives the
            // shared_zones_x string with 3. Otherwise the "unknown" string is inserted in its
            // place.
            findViewById<TextView>(R.id.text_sharedZones).text =
                String.format(
                    getString(R.string.shared_zones_x),
                    if (data.fitToBilling) contactInformation.zoneAndStates.size else getString(
                        R.string.unknown
                    )
                )

            if (contactInformation.fitToBilling) {
                findViewById<LinearLayout>(R.id.subscription_expired_layout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.subscription_expired_layout).visibility =
                    View.VISIBLE
            }

            // A null value or any value of -1 or below hides the line. For example, -1 fails the
            // "> -1" test and falls to the last branch.
            if (contactInformation.lastKnownLocation == null) {
                findViewById<TextView>(R.id.last_known_location).visibility = View.GONE
            } else if (contactInformation.lastKnownLocation!! > -1) {
                findViewById<TextView>(R.id.last_known_location).visibility = View.VISIBLE
                findViewById<TextView>(R.id.last_known_location).text =
                    String.format(
                        getString(R.string.last_location_validation),
                        getShortedTime(contactInformation.lastKnownLocation)
                    )
            } else {
                findViewById<TextView>(R.id.last_known_location).visibility = View.GONE
            }
        }

        // Appends " (" plus the "me" string plus ")" to the name only when the profile is the
        // viewer's own, using the same test as above.
        findViewById<TextView>(R.id.textView_titleContactDetails).text = contactDetailsData.name +
            if (contactId != null && contactId == UserManager.getInstance()
                    .getCurrentUserId(this)
            ) {
                " (" + getString(R.string.me) + ")"
            } else {
                ""
            }

        // Clears the list before adding, so repeated loads replace the zone rows instead of adding
        // to them.
        contactZoneAdapter.clear()
        contactZoneAdapter.addAll(contactInformation.zoneAndStates)

        // The warning is hidden both when the server sends no location settings and when they are
        // OK.
        if (contactInformation.locationSettings == null || contactInformation.locationSettings == LocationSettingsResult.OK) {
            findViewById<LinearLayout>(R.id.location_switched_off_layout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.location_switched_off_layout).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.add_remove_contact_container).visibility = View.VISIBLE

        // A non-null contact means the user is already a contact. Then the mute and menu buttons
        // show, and the add button is hidden.
        if (contactInformation.contact != null) {
            findViewById<ImageButton>(R.id.notifications_btn).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.button_add_contact).visibility = View.GONE
            findViewById<ImageButton>(R.id.menu_btn).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.your_contact_indicator).visibility = View.VISIBLE

            // The icon reflects the current state, so the off icon means the contact is muted now.
            if (contactInformation.contact.isMuted) {
                findViewById<ImageButton>(R.id.notifications_btn)
                    .setImageResource(R.drawable.ic_notifications_off_24px)
            } else {
                findViewById<ImageButton>(R.id.notifications_btn)
                    .setImageResource(R.drawable.ic_notifications_active_24px)
            }
        } else {
            findViewById<ImageButton>(R.id.notifications_btn).visibility = View.GONE
            findViewById<MaterialButton>(R.id.button_add_contact).visibility = View.GONE
            findViewById<ImageButton>(R.id.menu_btn).visibility = View.GONE
            findViewById<LinearLayout>(R.id.your_contact_indicator).visibility = View.GONE

            // Without a contact, the add button appears only when the profile is not the viewer's
            // own.
            if (contactId == null || contactId != UserManager.getInstance()
                    .getCurrentUserId(this)
            ) { // not the current user
                findViewById<MaterialButton>(R.id.button_add_contact).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * add = true adds the user and false removes them. The user id comes from the last loaded
     * profile and is non-null asserted.
     */
    private fun toggleContact(add: Boolean) {
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE

        RetrofitConnectors.getMContactsConnector(this).toggleContact(
            RfPostDeviceObjectData(
                this,
                ToggleContact(contactInformation.user.id!!, add)
            )
        ).enqueue(object : MyCallback<RfServerAnswer<RfContactInformation>>(this) {
            override fun onSuccess(data: RfServerAnswer<RfContactInformation>?) {
                data?.data?.let {
                    updateView(it)

                    // Updates locally stored permissions for this user with the new contact value,
                    // which may be null after a removal.
                    updateContactForAllPermissionsByUser(data.data.user.id, data.data.contact)

                    // commit writes synchronously, so the flag is stored before this handler
                    // returns.
                    this@ContactInfoActivity.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                        .putBoolean("HAVE_TO_UPDATE_ALL_CONTACTS_DATA", true)
                        .commit()
                }
            }
        })
    }

    /**
     * Request payload sent to toggleContact, holding the target user id and whether to add.
     */
    data class ToggleContact(var userId: Long, var add: Boolean)

    /**
     * Inflates the same user_info menu that showMenu uses for its popup.
     */
    override fun onCreateContextMenu(
        menu: ContextMenu?,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.user_info, menu)
    }

    /**
     * Anchors a popup to the given view. Only the remove item is handled, and any other item
     * returns false.
     */
    private fun showMenu(v: View) {
        val popup = PopupMenu(this, v)
        popup.menuInflater.inflate(R.menu.user_info, popup.menu)

        popup.setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener when (item.itemId) {
                R.id.action_remove_contact -> {
                    toggleContact(false)
                    Firebase.analytics.logEvent("remove_contact", Bundle())
                    UserLogManager.log(this, "Click on remove from contacts", ContactInfoActivity::class.simpleName)
                    true
                }
                else -> false
            }
        }

        popup.show()
    }

    /**
     * Sends the inverse of the current mute state. For example, isMuted = true sends mute = false,
     * which unmutes. It reads contactInformation.contact without a null check, and the button that
     * triggers it is visible only when contact is non-null.
     */
    private fun unMuteContact() {
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE

        RetrofitConnectors.getMContactsConnector(this).unMuteContact(
            RfPostDeviceObjectData(
                this,
                UnMuteContact(contactInformation.user.id!!, !contactInformation.contact.isMuted)
            )
        ).enqueue(object : MyCallback<RfServerAnswer<RfContactInformation>>(this) {
            override fun onSuccess(data: RfServerAnswer<RfContactInformation>?) {
                data?.data?.let {
                    // Stores the returned contact in the local database before the screen is
                    // rebuilt.
                    updateContact(data.data.contact) //update our contact in DB

                    updateView(it)

                    this@ContactInfoActivity.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                        .putBoolean("HAVE_TO_UPDATE_LOCAL_CONTACTS_DATA", true)
                        .commit()

                    // The analytics event follows the state returned by the server, not the state
                    // that was requested.
                    if (data.data.contact.isMuted) {
                        Firebase.analytics.logEvent("contact_muted", Bundle())
                    } else {
                        Firebase.analytics.logEvent("contact_unmuted", Bundle())
                    }
                }
            }
        })
    }

    /**
     * Request payload for unMuteContact, holding the target user id and the mute state to set.
     */
    data class UnMuteContact(var targetUserId: Long, var mute: Boolean)

    /**
     * Dispatches on the clicked view's id. A null view or an unmatched id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.briralix.business.R.id.imageButton_back -> {
                onBackPressed()
            }
            com.briralix.business.R.id.imageView_contactPicture -> {
                // Shows the picture URL from the last loaded profile in a dialog.
                ShowImageDialog(contactInformation.user.pictureUrl).show(supportFragmentManager, "dialog")
                UserLogManager.log(this, "Show contact picture", ContactInfoActivity::class.simpleName)
            }
            com.briralix.business.R.id.button_add_contact -> {
                toggleContact(true)
                Firebase.analytics.logEvent("add_contact", Bundle())
                UserLogManager.log(this, "Click on add to contacts", ContactInfoActivity::class.simpleName)
            }
            com.briralix.business.R.id.menu_btn -> showMenu(v)
            com.briralix.business.R.id.notifications_btn -> {
                unMuteContact()
                UserLogManager.log(this, "Click on toggle mute", ContactInfoActivity::class.simpleName)
            }

        }
    }

    /**
     * When BillingManager says ads apply, it initializes the Mobile Ads SDK and adds a new banner
     * AdView to the container, then requests an ad. Otherwise the container is hidden.
     */
    fun refreshAds() {
        //decide whether to show ads
        if (BillingManager.shouldSeeAds(this)) {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this) {}

            val mAdView = AdView(this)
            mAdView.setAdSize(AdSize.BANNER)
            mAdView.adUnitId = RuntimeConstants.BANNER_ADS_CONTACT_DETAILS_ID
            findViewById<LinearLayout>(R.id.adViewContainer).addView(mAdView)
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        } else {
            findViewById<LinearLayout>(R.id.adViewContainer).visibility = View.GONE
        }
    }

    /**
     * When opened from a widget, it starts MainScreenActivity with FLAG_ACTIVITY_CLEAR_TOP and
     * finishes, instead of returning to the previous screen. The back action is logged in both
     * cases.
     */
    override fun onBackPressed() {
        if (source == "widget") {
            val intent = Intent(this, MainScreenActivity::class.java);
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent);
            finish()
        } else {
            super.onBackPressed()
        }

        UserLogManager.log(this, "Back", ContactInfoActivity::class.simpleName)
    }
}
