/*
 * Runs the main screen: a two-tab pager above a map fragment, a notification drawer on the end
 * side, a popup menu and a warning bar. onCreate wires the views and acts on the launching
 * intent's extras (show_page, show_chat, show_drawer, source, update_app). onResume registers the
 * data-updated receiver, binds the location service and runs the refresh checks for badges, unread
 * count, billing, app version and permissions; onPause undoes the receiver and the binding. The
 * warning bar (warning_message_container, warning_message_text, fixProblemBtn) is shared by
 * several checks, so a check that runs later can overwrite an earlier one's message.
 * billingProblems lets some later checks keep the billing fix button visible.
 */
package com.briralix.ui.main

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.PopupMenu

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.briralix.R
import com.briralix.adapters.NotificationAdapter
import com.briralix.broadcastReceivers.OnMainDataUpdated
import com.briralix.dialogs.BatteryOptimizationDialog
import com.briralix.dialogs.FueMainScreenDialog
import com.briralix.dialogs.LocationPermissionDialog
import com.briralix.dialogs.NewZoneDialog
import com.briralix.dialogs.PermissionDialog
import com.briralix.dialogs.SetupPermissionsDialog
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.AndroidPermissionsManager
import com.briralix.managers.BillingManager
import com.briralix.managers.LocationSettingsResult
import com.briralix.managers.MyLocationManager
import com.briralix.managers.ReviewManager
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.managers.WidgetManager
import com.briralix.managers.checkNotificationIntent
import com.briralix.managers.closeNotificationById
import com.briralix.managers.setFlagsToUpdateAllData
import com.briralix.managers.startTrackingActivity
import com.briralix.models.ZoneCategory
import com.briralix.objectbox.providers.getAllInviteRequestsFromBox
import com.briralix.objectbox.providers.getAllInvitesFromBox
import com.briralix.objectbox.providers.getAllNotifications
import com.briralix.objectbox.providers.getAllUnreadNotifications
import com.briralix.objectbox.providers.getAllZonesFromBox
import com.briralix.objectbox.providers.getAllZonesViaBox
import com.briralix.objectbox.providers.markAllNotificationsAsRead
import com.briralix.objectbox.providers.markChatInZoneAsRead
import com.briralix.services.MainActivityLocationUpdatesService
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.chat.ChatActivity
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.createEditZone.CreateEditZoneActivity
import com.briralix.ui.info.InfoActivity
import com.briralix.ui.joinZone.JoinZoneActivity
import com.briralix.ui.main.components.FragmentMainMapView
import com.briralix.ui.main.components.SectionsPagerAdapter
import com.briralix.ui.settings.SettingsActivity
import com.briralix.ui.support.SupportActivity
import com.briralix.ui.user.ProfileActivity
import com.briralix.ui.user.SubscriptionActivity
import com.briralix.utils.ResizeAnimation
import com.briralix.utils.canAccessActivityTracking
import com.briralix.utils.canAccessBackgroundLocation
import com.briralix.utils.fromDp
import com.briralix.utils.getScreenHeight
import com.briralix.utils.isBatteryOptimizationWhitelisted
import com.briralix.utils.isV1LessV2
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.briralix.utils.openAppInPlayStore
import com.briralix.utils.showMsgDialog
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import java.lang.reflect.Method

import kotlinx.android.synthetic.main.activity_main_screen.*

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

class MainScreenActivity : MLAppCompatActivity(), View.OnClickListener {

    /**
     * mBound is true from onServiceConnected until onServiceDisconnected or onPause.
     * mBindRequested keeps the result of bindService, so onPause unbinds exactly when onResume
     * started a binding, even if it never connected.
     */
    private var mBound = false
    private var mBindRequested = false
    /**
     * Main-thread handler that drives the 700 ms background-permission polling loop. onDestroy
     * clears its queue, which stops the loop.
     */
    private val backgroundPermissionHandler = Handler(Looper.getMainLooper())
    private lateinit var sectionsPagerAdapter: SectionsPagerAdapter
    private lateinit var viewPager: ViewPager
    /**
     * tabZones and tabContacts are set in onCreate from tab positions 0 and 1. The badge checks
     * dereference them, so those checks must not run before onCreate has set them.
     */
    lateinit var tabZones: TabLayout.Tab
    lateinit var tabContacts: TabLayout.Tab
    /**
     * The badge references are kept so the empty branches remove a badge only after one has been
     * created.
     */
    private var badgeZones: BadgeDrawable? = null
    private var badgeContacts: BadgeDrawable? = null
    /**
     * Set by checkBillingState. checkToShowPermissionsInfo and checkActivityTracking read it so
     * they don't hide fixProblemBtn while the billing warning needs it.
     */
    private var billingProblems = false
    /**
     * onResume dismisses this dialog whenever it has been assigned.
     */
    lateinit var newFragment: NewZoneDialog
    /**
     * Destroyed in onDestroy if set.
     */
    var currentNativeAd: NativeAd? = null
    /**
     * Filled by mServiceConnection on connect and cleared to null on disconnect.
     */
    private var mainActivityLocationUpdatesService: MainActivityLocationUpdatesService? = null

    /**
     * Stays null until onCreate assigns it, and updateNotificationDrawerView does nothing while it
     * is null.
     */
    private var notificationsAdapter: NotificationAdapter? = null
    private lateinit var sp: SharedPreferences
    /**
     * These flags live only in this instance, so each guarded prompt or dialog appears at most
     * once per activity instance and can appear again after recreation. The FUE flags kept in
     * SharedPreferences last longer.
     */
    private var showedFueCreateZone = false
    private var showedPermissionsDialog = false
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * The whole setup runs inside one try block. If any step throws, the exception is logged and
     * every later step is skipped, which can leave the screen partly wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_main_screen)
            // The same preferences file holds TOTAL_CREATED_ZONES, read by checkBillingState, and
            // the FUE flags.
            sp = this.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)

            checkNotificationIntent(intent, this)

            // setupWithViewPager builds the tabs from the adapter's pages, so the !! lookups of
            // tabs 0 and 1 require the adapter to expose at least two pages.
            sectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)
            viewPager = findViewById(R.id.view_pager)
            viewPager.adapter = sectionsPagerAdapter
            val tabs: TabLayout = findViewById(R.id.tabs)
            tabs.setupWithViewPager(viewPager)

            tabZones = tabs.getTabAt(0)!!
            tabContacts = tabs.getTabAt(1)!!

            // The drawer is locked closed, so a swipe can't open it. The code opens it only
            // through openDrawer, from notifications_btn or the show_drawer extra.
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            // Starts empty; updateNotificationDrawerView fills it.
            notificationsAdapter = NotificationAdapter(this, mutableListOf())

            notifications_list.adapter = notificationsAdapter

            // The order matters. The store is marked read first, so the badge count and then the
            // drawer list (which hides all_read_btn once nothing is unread) see the new state.
            // After that the system notifications with ids -3 and -5 are dismissed.
            all_read_btn.setOnClickListener {
                markAllNotificationsAsRead()
                checkNotifications()
                updateNotificationDrawerView()
                closeNotificationById(this, -3)
                closeNotificationById(this, -5)
            }

            // The list is refreshed before the drawer opens, so it shows current data. cancelAll
            // then clears every notification this app has posted.
            notifications_btn.setOnClickListener {
                updateNotificationDrawerView()
                drawer_layout.openDrawer(GravityCompat.END)
                cancelAllNotifications()
            }

            menu_btn.setOnClickListener {
                showMenu(menu_btn)
            }

            // showPage falls back to 0 when there are no extras or the key is missing. showChat
            // uses -1 for "none", and only a value greater than 0 opens a chat.
            var showPage: Int
            var showChat: Long = -1

            if (intent.extras != null) {
                showPage = intent.extras!!.getInt("show_page", 0)
                showChat = intent.extras!!.getLong("show_chat", -1)
            } else {
                showPage = 0
            }

            // Before page 1 is shown, getAllZonesViaBox is called with no-op callbacks.
            if (showPage == 1) {
                getAllZonesViaBox(this, {}, true) {}
            }

            // For example, show_page = 1 selects the second tab, the one held in tabContacts.
            viewPager.currentItem = showPage

            if (intent.getBooleanExtra("show_drawer", false)) {
                updateNotificationDrawerView()
                drawer_layout.openDrawer(GravityCompat.END)
            }

            // tickListenToBackgroundPermission sets "PROVIDED_BACKGROUND_LOCATION" when it
            // restarts this screen. The screen then flags all data for update and broadcasts
            // MAIN_DATA_SHOULD_BE_UPDATED, as onRequestPermissionsResult also does.
            val source = intent.getStringExtra("source")

            if (source == "PROVIDED_BACKGROUND_LOCATION") {
                setFlagsToUpdateAllData(this)
                sendBroadcast(Intent("city.russ.MAIN_DATA_SHOULD_BE_UPDATED"))
            }

            // The update_app extra opens the store listing straight away.
            if (intent.getBooleanExtra("update_app", false)) {
                openAppInPlayStore(this)
            }

            UserLogManager.log(this, "Showed", MainScreenActivity::class.java.simpleName)

            // firebaseAnalytics is lateinit. It must be set before the showChat call below, which
            // logs an event with it.
            firebaseAnalytics = Firebase.analytics

            // The map fragment is added only on the first creation. After recreation the fragment
            // manager restores it, and adding it again would stack a second map.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.fragment_map_container_view, FragmentMainMapView())
                    .commit()
            }

            // The pager starts at half the screen height, with no animation.
            toggleFullscreen(false)

            // A chat requested by the intent opens last, once the views and analytics are ready.
            if (showChat > 0) {
                onHaveToOpenChatWithAds(showChat)
            }
        } catch (e: Exception) {
            logException(this, e)
            e.printStackTrace()
        }
    }

    /**
     * Runs the refresh work each time the screen returns to the foreground, pairing its
     * registration and binding with onPause.
     */
    override fun onResume() {
        super.onResume()

        // Closes the dialog if one was ever assigned to newFragment.
        if (this::newFragment.isInitialized) {
            newFragment.dismiss()
        }

        // The receiver is registered only while resumed. onPause unregisters it, so every
        // registration has a matching unregister.
        registerReceiver(
            onMainDataUpdated,
            IntentFilter("city.russ.MAIN_DATA_UPDATED")
        )

        // Bind to the service.
        mBindRequested = this.bindService(
            Intent(this, MainActivityLocationUpdatesService::class.java), mServiceConnection,
            BIND_AUTO_CREATE
        )

        // The warning bar is hidden first, and the checks below show it again if they find a
        // problem. checkBillingState runs before checkAllPermissions, so a location or permission
        // warning can replace the billing text.
        warning_message_container.visibility = View.GONE
        checkNewInviteRequests()
        checkNotifications()
        checkNewInvites()
        checkBillingState()
        checkLastAppVersion()
        checkAllPermissions()
        WidgetManager.updateContactsWidget(this)

        ReviewManager.checkToRateTheApp(this)
    }

    /**
     * Chooses between two menu layouts. needToUpdate is true when isV1LessV2 reports "6.5.2" as
     * lower than LATEST_APP_VERSION. A missing user status passes null to that comparison.
     */
    private fun showMenu(v: View) {
        val supportedVersion = UserManager.getInstance().getLoggedInUserAndStatus()
        val needToUpdate = isV1LessV2("6.5.2", supportedVersion?.LATEST_APP_VERSION)

        val popup = PopupMenu(this, v)
        val inflater: MenuInflater = popup.getMenuInflater()
        inflater.inflate(if (needToUpdate) R.menu.main_update else R.menu.main, popup.getMenu())

        // The listener returns true for items it handles and false otherwise, leaving those to
        // default processing.
        popup.setOnMenuItemClickListener { item ->

            when (item.itemId) {
                R.id.action_subscription -> {
                    val intent = Intent(this, SubscriptionActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.action_settings -> {
                    val intent = Intent(this, SettingsActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.action_info -> {
                    val intent = Intent(this, InfoActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.action_profile -> {
                    val intent = Intent(this, ProfileActivity::class.java)
                    startActivity(intent)
                    true
                }
                R.id.action_update -> {
                    openAppInPlayStore(this)
                    true
                }
                R.id.action_support -> {
                    val intent = Intent(this, SupportActivity::class.java)
                    startActivity(intent)
                    true
                }
                else -> false
            }
        }

        // From API 29 PopupMenu exposes setForceShowIcon directly. Below that, the code reads the
        // private mPopup field and calls setForceShowIcon on that helper object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popup.setForceShowIcon(true)
        } else {
            // Older versions: force icons through the hidden popup helper
            try {
                for (field in popup.javaClass.declaredFields) {
                    if ("mPopup" == field.name) {
                        field.isAccessible = true
                        // field[popup] reads the helper instance stored in the mPopup field of
                        // this PopupMenu.
                        val menuPopupHelper = field[popup]
                        val classPopupHelper =
                            Class.forName(menuPopupHelper.javaClass.name)
                        val setForceIcons: Method = classPopupHelper.getMethod(
                            "setForceShowIcon",
                            Boolean::class.javaPrimitiveType
                        )
                        setForceIcons.invoke(menuPopupHelper, true)
                        break
                    }
                }
            } catch (e: Exception) {
                // If reflection fails, the error is only printed and the menu shows without icons.
                e.printStackTrace()
            }
        }

        // The menu is already inflated, so its first item's title can still be recolored after
        // show().
        popup.show()
        if (needToUpdate) {
            popup.menu.getItem(0)
            // Color the update item
            val s = SpannableString(getString(R.string.action_update))
            s.setSpan(
                ForegroundColorSpan(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.dnWarningBtn,
                        null
                    )
                ), 0, s.length, 0
            )

            popup.menu.getItem(0)
                .title = s
        }
    }

    /**
     * Makes two version comparisons against "6.5.2". A result from MIN_APP_VERSION opens a dialog
     * whose action goes to the store listing. Otherwise a result from LATEST_APP_VERSION only
     * shows the small indicator on the menu button. Any exception is logged and skipped.
     */
    private fun checkLastAppVersion() {
        try {
            val needUpdate =
                isV1LessV2(
                    "6.5.2",
                    UserManager.getInstance().getLoggedInUserAndStatus()?.MIN_APP_VERSION
                )
            val alarmUpdate =
                isV1LessV2(
                    "6.5.2",
                    UserManager.getInstance().getLoggedInUserAndStatus()?.LATEST_APP_VERSION
                )

            if (needUpdate) {
                showMsgDialog(
                    this,
                    R.string.update_app, R.string.please_update_app
                ) {
                    openAppInPlayStore(
                        this
                    )
                }
            } else if (alarmUpdate) {
                menu_btn_indicator.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * The setup dialog opens at most once per instance, and only while AndroidPermissionsManager
     * still lists needed permissions. It can't be cancelled. The location checks run afterwards
     * either way.
     */
    private fun checkAllPermissions() {
        val listOfNeededPermissions =
            AndroidPermissionsManager.getNeededPermissionsList(this)

        if (listOfNeededPermissions.isNotEmpty() && !showedPermissionsDialog) {
            showedPermissionsDialog = true
            val setupPermissionsDialog = SetupPermissionsDialog()
            setupPermissionsDialog.isCancelable = false
            setupPermissionsDialog.show(supportFragmentManager, "dialog")
        }

        checkToShowPermissionsInfo()
    }

    /**
     * Reverses what onResume set up, so the receiver and the binding don't outlive the foreground
     * period.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(onMainDataUpdated)
        // Unbind whenever onResume started a binding, whether or not it has connected yet.
        if (mBindRequested) {
            // Unbind from the service.
            unbindService(mServiceConnection)
            // Both flags are cleared here because unbindService doesn't call
            // onServiceDisconnected.
            mBindRequested = false
            mBound = false
        }
    }

    /**
     * Request code 3 is the one startCreateZoneActivity uses. On RESULT_OK with a real zone_id,
     * the new zone's contacts open with msg "created". Null data, or the -1 fallback when zone_id
     * is missing, does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            3 -> if (resultCode == Activity.RESULT_OK) {
                val zoneId =
                    data?.getLongExtra("zone_id", -1)

                if (zoneId != null && zoneId != -1L) {
                    showContactsInZone(zoneId, null, "created")
                }
            }
        }
    }

    /**
     * Opens the contacts screen for a zone. With a view, it runs a shared-element transition named
     * "zone_image_transition", which needs a view of that transition name on the started screen.
     * With a null view it starts plainly. msg is added only when non-null.
     */
    fun showContactsInZone(zoneId: Long, view: View?, message: String?) {
        val intent = Intent(this, ContactsInZoneActivity::class.java)
        intent.putExtra("zone_id", zoneId)
        if (message != null) {
            intent.putExtra("msg", message)
        }

        if (view != null) {
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(this, view, "zone_image_transition")
                    .toBundle()
            )
        } else {
            startActivity(intent)
        }
    }

    /**
     * Passes the category as its enum name string and waits for the result under request code 3,
     * handled in onActivityResult. It logs the click to UserLogManager and Firebase, with the
     * category as the zone_category parameter.
     */
    private fun startCreateZoneActivity(zoneCategory: ZoneCategory) {
        val intent = Intent(this, CreateEditZoneActivity::class.java)
        intent.putExtra("zoneCategory", zoneCategory.name)
        startActivityForResult(intent, 3)
        UserLogManager.log(
            this, "Clicked create new zone: ${zoneCategory.name}",
            MainScreenActivity::class.java.simpleName
        )
        val params = ParametersBuilder()
        params.param("zone_category", zoneCategory.name)
        firebaseAnalytics.logEvent("creating_new_zone", params.bundle)
    }

    /**
     * Releases the ad and stops any pending permission poll before the activity is torn down.
     */
    override fun onDestroy() {
        currentNativeAd?.destroy()
        backgroundPermissionHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Back closes the notification drawer if it is open; otherwise it finishes this activity.
     */
    override fun onBackPressed() {
        logToConsole(this, "ON BACK")

        if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
            drawer_layout.closeDrawer(GravityCompat.END)
        } else {
            this.finish()
        }
    }

    //NOTIFICATIONS
    fun checkNewInviteRequests() {
        // The contacts-tab badge number equals the count of pending invite requests, so 3 requests
        // show "3". With none, an existing badge is removed.
        val pendingRequests = getAllInviteRequestsFromBox()

        if (pendingRequests.isNotEmpty()) {
            badgeContacts = tabContacts.orCreateBadge
            badgeContacts?.backgroundColor =
                ResourcesCompat.getColor(resources, R.color.dnWarningBtn, null)
            badgeContacts?.number = pendingRequests.size
        } else {
            if (badgeContacts != null) {
                tabContacts.removeBadge()
            }
        }
    }

    /**
     * Works the same way for the zones tab, counting pending invites from the box.
     */
    fun checkNewInvites() {
        val pendingRequests = getAllInvitesFromBox()

        if (pendingRequests.isNotEmpty()) {
            badgeZones = tabZones.orCreateBadge
            badgeZones?.backgroundColor =
                ResourcesCompat.getColor(resources, R.color.dnWarningBtn, null)
            badgeZones?.number = pendingRequests.size
        } else {
            if (badgeZones != null) {
                tabZones.removeBadge()
            }
        }
    }

    /**
     * The warning shows only when created zones exceed the plan's limit. With 5 created and 3
     * allowed, 5 - 3 = 2 > 0, so the text is formatted with 5, 3 and the plan. With 3 of 3 nothing
     * shows. The else branch hides only the button; callers hide the container beforehand.
     */
    fun checkBillingState() {
        //Check if user have zones more than supposed by billing plan. If so, ask for upgrade billing plan

        val totalCreatedZones = sp.getInt("TOTAL_CREATED_ZONES", 0)
        val currentBilling = BillingManager.getCurrentBillingPlan(this)
        val maxAllowedZones =
            BillingManager.getMaxNumberOfZonesCanBeCreated(currentBilling)

        if (totalCreatedZones - maxAllowedZones > 0) {
            warning_message_container.visibility = View.VISIBLE
            warning_message_text.text = String.format(
                getString(R.string.you_have_created_more_zones_than_billing_plan),
                totalCreatedZones,
                maxAllowedZones,
                currentBilling
            )
            fixProblemBtn.visibility = View.VISIBLE
            fixProblemBtn.setOnClickListener {
                startActivity(Intent(this, SubscriptionActivity::class.java))
            }
            billingProblems = true
        } else {
            fixProblemBtn.visibility = View.GONE
            billingProblems = false
        }
    }

    /**
     * Pushes the unread count from the store to the header badge.
     */
    fun checkNotifications() {
        val unreadNotifications = getAllUnreadNotifications()
        setNotificationCount(unreadNotifications.size)
    }

    /**
     * Runs the same checks as onResume, except the version, widget and review steps, and also
     * refreshes the drawer list. It is active only between onResume and onPause.
     */
    private val onMainDataUpdated = object : OnMainDataUpdated() {
        override fun onReceive(context: Context, intent: Intent) {
            warning_message_container.visibility = View.GONE
            checkNewInviteRequests()
            checkNotifications()
            checkNewInvites()
            checkBillingState()
            checkAllPermissions()
            updateNotificationDrawerView()
        }
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        // The binder is cast to the service's LocalBinder, so this connection only fits that
        // in-process service.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder: MainActivityLocationUpdatesService.LocalBinder =
                service as MainActivityLocationUpdatesService.LocalBinder
            mainActivityLocationUpdatesService = binder.service
            mBound = true
        }

        // Called only when the connection is lost unexpectedly, not on unbindService.
        override fun onServiceDisconnected(name: ComponentName) {
            mainActivityLocationUpdatesService = null
            mBound = false
        }
    }

    /**
     * MyLocationManager reports the result through the listener. Each failing state gets its own
     * message and fix action. Other results hide the fix button unless billingProblems is set.
     * NO_NEED then runs only the battery check; any other result runs the activity-tracking check,
     * which may lead on to the battery check.
     */
    private fun checkToShowPermissionsInfo() {
        logToConsole(this, "HERE HAVE TO CHECK FOR GETTING LOCATION STATES")
        MyLocationManager.getInstance(this)
            .checkLocationSettingAndPreferences(SimpleResultListener<LocationSettingsResult> { locationSettingsResult ->
                when (locationSettingsResult) {
                    LocationSettingsResult.ANDROID_SETTINGS_OFF -> {
                        warning_message_container.visibility = View.VISIBLE
                        warning_message_text.text =
                            getString(R.string.location_sharing_switched_off_android)
                        fixProblemBtn.visibility = View.VISIBLE
                        fixProblemBtn.setOnClickListener {
                            startActivity(
                                Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                )
                            )
                        }
                    }

                    LocationSettingsResult.APP_SETTINGS_OFF -> {
                        warning_message_container.visibility = View.VISIBLE
                        warning_message_text.text =
                            getString(R.string.location_sharing_paused_warning)
                        fixProblemBtn.visibility = View.VISIBLE
                        fixProblemBtn.setOnClickListener {
                            startActivity(
                                Intent(
                                    this,
                                    SettingsActivity::class.java
                                )
                            )
                        }
                    }

                    // Both permission states open the dialog with BACKGROUND_PERMISSION_OFF. Its
                    // callback starts polling so the screen can react once the grant arrives.
                    LocationSettingsResult.FOREGROUND_PERMISSION_OFF,
                    LocationSettingsResult.BACKGROUND_PERMISSION_OFF -> {
                        warning_message_container.visibility = View.VISIBLE
                        warning_message_text.text =
                            getString(R.string.app_has_no_permission_to_background_location)
                        fixProblemBtn.visibility = View.VISIBLE
                        fixProblemBtn.setOnClickListener {

                            val dialog = LocationPermissionDialog(
                                LocationSettingsResult.BACKGROUND_PERMISSION_OFF,
                                { tickListenToBackgroundPermission() }
                            )
                            dialog.isCancelable = false
                            dialog.show(supportFragmentManager, "dialog")
                        }
                    }

                    else -> {
                        if (!billingProblems) {
                            fixProblemBtn.visibility = View.GONE
                        }

                        // NO_NEED skips the activity-tracking check and goes straight to the
                        // battery check.
                        if (locationSettingsResult == LocationSettingsResult.NO_NEED) {
                            checkBatteryOptimization()
                        } else {
                            checkActivityTracking()
                        }
                    }
                }
            })
    }

    /**
     * Checks every 700 ms until background location can be accessed. It then restarts this screen
     * in a fresh task carrying the source extra, which onCreate handles. The chain runs on
     * backgroundPermissionHandler, so onDestroy's removeCallbacksAndMessages stops it.
     */
    private fun tickListenToBackgroundPermission() {
        try {
            if (!canAccessBackgroundLocation(this)) {
                backgroundPermissionHandler.postDelayed(
                    {
                        tickListenToBackgroundPermission()
                    }, 700
                )
            } else {
                // CLEAR_TASK together with NEW_TASK ends the current task, this instance included,
                // and starts a new one.
                val intent = Intent(this, MainScreenActivity::class.java)

                // set the new task and clear flags
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("source", "PROVIDED_BACKGROUND_LOCATION")
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a non-cancelable dialog asking for ACTIVITY_RECOGNITION, configured with the message,
     * request value 7 and a running icon.
     */
    private fun requestActivityTracker(activity: MainScreenActivity) {
        val dialog = PermissionDialog()
        dialog.init(
            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
            R.string.activity_tracking_is_off,
            7,
            R.drawable.ic_directions_run_24px
        )
        dialog.isCancelable = false
        dialog.show(activity.supportFragmentManager, "dialog")
    }

    /**
     * Without activity-recognition access, the bar offers the permission dialog. With access, it
     * starts activity tracking and moves on to the battery check.
     */
    private fun checkActivityTracking() {
        if (!canAccessActivityTracking(this)) {
            warning_message_container.visibility = View.VISIBLE
            warning_message_text.text = getString(R.string.activity_tracking_is_off)
            fixProblemBtn.visibility = View.VISIBLE
            fixProblemBtn.setOnClickListener {
                requestActivityTracker(this)
            }
        } else {
            if (!billingProblems) {
                fixProblemBtn.visibility = View.GONE
            }

            startTrackingActivity(this)
            checkBatteryOptimization()
        }
    }

    /**
     * Shows a tap-target prompt on the fab, at most once per instance, and only while there are no
     * zones.
     */
    fun checkFueFirstZone() {
        val allZones = getAllZonesFromBox()

        if (allZones.isEmpty() && !showedFueCreateZone) {
            showedFueCreateZone = true
            MaterialTapTargetPrompt.Builder(this)
                .setTarget(R.id.fab)
                .setPrimaryText(getString(R.string.create_your_first_zone))
                .setSecondaryText(getString(R.string.you_can_create_or_join_a_zone))
                .setBackgroundColour(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.dnCancelBG,
                        null
                    )
                )
                .show()
        }
    }

    /**
     * Shown non-cancelable.
     */
    private fun openBatteryOptimizationDialog(activity: MainScreenActivity) {
        val dialog = BatteryOptimizationDialog()
        dialog.isCancelable = false
        dialog.show(activity.supportFragmentManager, "dialog")
    }

    /**
     * Acts only while location is being shared; otherwise it leaves the warning bar untouched.
     * When the app is not exempt from battery optimization, the fix button opens the battery
     * dialog. When it is exempt, both the bar and the button are hidden.
     */
    private fun checkBatteryOptimization() {
        if (MyLocationManager.getInstance(
                this
            ).haveToShareLocation(this)
        ) {
            if (!isBatteryOptimizationWhitelisted(this)) {
                warning_message_container.visibility = View.VISIBLE
                warning_message_text.text =
                    getString(R.string.background_process_optimization)
                fixProblemBtn.visibility = View.VISIBLE
                fixProblemBtn.setOnClickListener {
                    openBatteryOptimizationDialog(this)
                }
            } else {
                warning_message_container.visibility = View.GONE
                fixProblemBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Shows at most one dialog per call. The first time zones exist, it shows the general zones
     * dialog and stores that it has been seen. On later calls it shows the failed-billing dialog
     * once, when some zone has isFitToBilling false.
     */
    private fun checkFueMain() {
        val allZones = getAllZonesFromBox()

        if (allZones.isNotEmpty()) {
            if (!isShowedZoneFue()) {
                val fueMainScreenDialog = FueMainScreenDialog(R.layout.dialog_fue_main)
                fueMainScreenDialog.isCancelable = true
                fueMainScreenDialog.show(supportFragmentManager, "dialog")
                showedZoneFue(true)
            } else {
                val zoneFailedBilling = allZones.find { !it.isFitToBilling }

                if (zoneFailedBilling != null && !isShowedZoneFailedBilling()
                ) {
                    val fueMainScreenDialog =
                        FueMainScreenDialog(R.layout.dialog_fue_main_zone_failed_billing)
                    fueMainScreenDialog.isCancelable = true
                    fueMainScreenDialog.show(supportFragmentManager, "dialog")
                    showedZoneFailedBilling(true)
                }
            }
        }
    }

    /**
     * Both flags default to false, so each dialog counts as unseen until it has been stored.
     */
    private fun isShowedZoneFue(): Boolean {
        return sp.getBoolean("SHOWED_FUE_ZONES", false)
    }

    private fun isShowedZoneFailedBilling(): Boolean {
        return sp.getBoolean("SHOWED_FUE_ZONE_NOT_FIT_TO_BILLING", false)
    }

    /**
     * commit writes synchronously on the calling thread; its boolean result is not checked.
     */
    private fun showedZoneFue(seen: Boolean) {
        val editor = sp.edit()
        editor.putBoolean("SHOWED_FUE_ZONES", seen)
        editor.commit()
    }

    private fun showedZoneFailedBilling(seen: Boolean) {
        val editor = sp.edit()
        editor.putBoolean("SHOWED_FUE_ZONE_NOT_FIT_TO_BILLING", seen)
        editor.commit()
    }

    /**
     * Refreshes the unread badge whenever the options menu is being prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        checkNotifications()
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Replaces the adapter's items with every stored notification whenever there are any.
     * all_read_btn shows only while at least one of them is unread.
     */
    private fun updateNotificationDrawerView() {
        if (notificationsAdapter != null) {
            val allUnreadNotifications = getAllNotifications()

            if (allUnreadNotifications.isNotEmpty()) {
                no_notifications_text.visibility = View.GONE
                notificationsAdapter!!.clear()
                notificationsAdapter!!.addAll(allUnreadNotifications)
            } else {
                no_notifications_text.visibility = View.VISIBLE
            }

            val nonReadNotifications = getAllUnreadNotifications()

            if (nonReadNotifications.size > 0) {
                all_read_btn.visibility = View.VISIBLE
            } else {
                all_read_btn.visibility = View.GONE
            }
        }
    }

    private fun cancelAllNotifications() {
        val manager = NotificationManagerCompat.from(this)
        manager.cancelAll()
    }

    /**
     * The badge caps its text at two digits: 42 shows "42", 100 or more shows "99+", and 0 hides
     * it.
     */
    private fun setNotificationCount(notificationNotRead: Int) {
        if (notificationNotRead > 0) {
            new_notifications_badge.visibility = View.VISIBLE
            new_notifications_badge.text = if (notificationNotRead < 100) {
                notificationNotRead.toString()
            } else {
                "99+"
            }
        } else {
            new_notifications_badge.visibility = View.GONE
        }
    }

    /**
     * After request code 4, whatever grantResults contains, the code flags all data for update and
     * broadcasts MAIN_DATA_SHOULD_BE_UPDATED.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 4) {
            setFlagsToUpdateAllData(this)
            sendBroadcast(Intent("city.russ.MAIN_DATA_SHOULD_BE_UPDATED"))
        }
    }

    /**
     * Delegates directly to showChat.
     */
    fun onHaveToOpenChatWithAds(zoneId: Long) {
        showChat(zoneId)
    }

    /**
     * The zone's chat is marked read before ChatActivity starts, so the badges refreshed on return
     * no longer count it. The open is logged to UserLogManager and Firebase.
     */
    fun showChat(zoneId: Long) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("zone_id", zoneId)
        markChatInZoneAsRead(zoneId)
        startActivity(intent)
        UserLogManager.log(this, "Clicked on zone chat",
            MainScreenActivity::class.java.simpleName)
        firebaseAnalytics.logEvent("zone_chat_open", Bundle())
    }

    /**
     * Each new-zone button maps to its ZoneCategory, and the join row opens JoinZoneActivity. A
     * null view or an unknown id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.home_zone_new -> startCreateZoneActivity(ZoneCategory.HOME)
            R.id.work_zone_new -> startCreateZoneActivity(ZoneCategory.WORK)
            R.id.study_zone_new -> startCreateZoneActivity(ZoneCategory.STUDY)
            R.id.sport_zone_new -> startCreateZoneActivity(ZoneCategory.SPORT)
            R.id.store_zone_new -> startCreateZoneActivity(ZoneCategory.STORE)
            R.id.leisure_zone_new -> startCreateZoneActivity(ZoneCategory.LEISURE)
            R.id.bar_zone_new -> startCreateZoneActivity(ZoneCategory.BAR)
            R.id.other_zone_new -> startCreateZoneActivity(ZoneCategory.OTHER)
            R.id.linearLayout_joinZone -> {
                startActivity(Intent(this, JoinZoneActivity::class.java))
                UserLogManager.log(this, "Clicked join zone",
                    MainScreenActivity::class.java.simpleName)
            }
        }
    }

    /**
     * Sets the pager's height: 90 dp when isFullScreen is true, otherwise half the screen height,
     * so a 2000 px screen gives 1000. With animate, ResizeAnimation gets the target and the
     * current height and runs for 500 ms.
     */
    fun toggleFullscreen(isFullScreen: Boolean, animate: Boolean = false) {

        with(viewPager) {

            val layoutParams = layoutParams

            val nextHeight =
                if (isFullScreen) fromDp(
                    this@MainScreenActivity,
                    90
                ) else getScreenHeight(this@MainScreenActivity) / 2

            if (animate) {
                val a = ResizeAnimation(
                    this,
                    nextHeight,
                    layoutParams.height
                )
                a.duration = 500
                a.interpolator = AccelerateDecelerateInterpolator()
                this.startAnimation(a)
            } else {
                // Reassigning layoutParams makes the view apply the new height on the next layout
                // pass.
                layoutParams.height = nextHeight
                this.layoutParams = layoutParams
            }
        }
    }

}
