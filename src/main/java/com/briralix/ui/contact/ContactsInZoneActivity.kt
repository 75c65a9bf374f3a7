/*
 * Shows one zone's members with a header of zone details, lets the zone creator switch the list
 * into selection modes to assign admins or remove members, and loads further pages of members as
 * the list is scrolled to its end. Each onResume calls fetchModel, whose callback stores
 * zoneDetails, the caller's own permission id and the creator flag, then calls refreshView to
 * rebuild the header and rows and showMessage to show the one-time banner. listOfContacts holds
 * the same rows in the same order as the adapter, so row positions from the adapter index straight
 * into it. The two mode flags are copied into the adapter on every toggle. Server answers to admin
 * or member changes replace zoneDetails and render the list again.
 */
package com.briralix.ui.contact

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.PopupMenu

import androidx.core.content.res.ResourcesCompat

import com.briralix.R
import com.briralix.adapters.ZoneContactAdapter
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.InviteDialog
import com.briralix.dialogs.ShowImageDialog
import com.briralix.listeners.SimpleOnErrorListener
import com.briralix.managers.BillingManager
import com.briralix.managers.RewardType
import com.briralix.managers.RewardedVideoAdsManager
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.managers.checkNotificationIntent
import com.briralix.managers.setFlagsToUpdateAllData
import com.briralix.objectbox.providers.getCachedMembers
import com.briralix.objectbox.providers.getZoneDetailsByIdViaBox
import com.briralix.objectbox.providers.updateOneZoneDetails
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfUpdateKeyValueOfObject
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.chat.ChatActivity
import com.briralix.ui.common.ByView
import com.briralix.ui.common.ZoneBillingProblemsView
import com.briralix.ui.history.HistoryActivity
import com.briralix.ui.main.MainScreenActivity
import com.briralix.ui.user.ProfileActivity
import com.briralix.ui.zoneSettings.ZoneOnMapActivity
import com.briralix.ui.zoneSettings.ZoneSettingsActivity
import com.briralix.utils.PicassoCircleTransform
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import com.briralix.utils.fromDp
import com.briralix.utils.showMsgDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_contacts_in_zone.*
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

class ContactsInZoneActivity : MLAppCompatActivity(), View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Banner key read from the "msg" extra. showMessage recognises "created" and "modified" and
     * resets it to null after the first display, so later reloads do not replay the banner.
     */
    var msg: String? = null

    /**
     * It is null only when the intent has no extras at all, because Bundle.getLong returns 0 for a
     * missing key. fetchModel finishes the activity in the null case.
     */
    var zoneId: Long? = null

    /**
     * Set for the first time in the fetchModel callback. loadMore checks isInitialized before
     * reading it, but the click handlers for the picture and notifications read it directly.
     */
    lateinit var zoneDetails: RfZoneDetails

    /**
     * Mirrors the adapter rows by position and holds the selection flags used by both modes.
     * refreshView replaces it with a new list and loadMore appends to it, always together with the
     * adapter.
     */
    var listOfContacts = mutableListOf<RfPermission>()

    lateinit var zoneContactAdapter: ZoneContactAdapter

    /**
     * Each mode is entered only from the popup menu, and entering either mode hides menu_btn. The
     * menu therefore cannot be opened to start the other mode while one is active.
     */
    private var changeAdminsState = false
    private var removeMembersState = false

    /**
     * True when the caller's own permission type is CREATOR. It gates the invite button, both menu
     * modes and zone history.
     */
    private var isCreator = false

    /**
     * The id of the caller's own permission in this zone. The invite dialog and updateValue both
     * use it.
     */
    private var permissionId: Long? = null

    /**
     * Kept so that onResume can dismiss a dialog that is still open from an earlier click.
     */
    private var inviteDialog: InviteDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts_in_zone)

        zoneId = intent.extras?.getLong("zone_id")
        msg = intent.extras?.getString("msg")

        checkNotificationIntent(intent, this)

        refreshAds()

        // The adapter reports a row position, and the handler looks it up in listOfContacts, which
        // relies on both lists having the same order. In a selection mode a tap only flips the
        // row's selected flag and redraws. Otherwise the tap opens the caller's own profile or the
        // other contact's info screen.
        zoneContactAdapter = ZoneContactAdapter(this, removeMembersState, changeAdminsState) { i ->
            val model = listOfContacts[i]
            if (changeAdminsState || removeMembersState) {
                model.selected = !model.selected
                zoneContactAdapter.notifyDataSetChanged()
            } else {
                val userId = UserManager.getInstance().getCurrentUserId(this)
                if (model.publicUser.id != null && userId == model.publicUser.id) {
                    val intent = Intent(this, ProfileActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(this, ContactInfoActivity::class.java)
                    intent.putExtra("contact_id", model.publicUser.id!!)
                    startActivity(intent)
                }
                UserLogManager.log(this, "Clicked on contact", ContactsInZoneActivity::class.java.simpleName)
                Firebase.analytics.logEvent("show_contact_details", Bundle())
            }
        }
        contacts_zone.adapter = zoneContactAdapter
        // Scroll events drive paging through onScroll and loadMore.
        contacts_zone.setOnScrollListener(this)

        show_on_map_btn.setOnClickListener(this)

        // A pull refresh passes forceRefresh = true through to getZoneDetailsByIdViaBox. A resume
        // passes the default false.
        swipeContainer.setOnRefreshListener {
            fetchModel(true)
            UserLogManager.log(this, "Swiped to refresh contacts", ContactsInZoneActivity::class.java.simpleName)
        }
        swipeContainer.setColorSchemeResources(R.color.dnTextAlt3, R.color.dnPrimary, R.color.dnTextAlt2)
        swipeContainer.setProgressBackgroundColorSchemeColor(ResourcesCompat.getColor(resources, R.color.profileBG, null))

        // Inflated once and reused as the list footer for every page request.
        loadingView = layoutInflater.inflate(R.layout.view_loading_more, null)

        imageButton_back.setOnClickListener(this)
        imageView_zonePicture.setOnClickListener(this)
        chat_btn.setOnClickListener(this)
        invite_button.setOnClickListener(this)
        menu_btn.setOnClickListener(this)
        cancel_admins_btn.setOnClickListener(this)
        assign_admins_btn.setOnClickListener(this)
        remove_members_btn.setOnClickListener(this)
        cancel_members_btn.setOnClickListener(this)
        zone_history_btn.setOnClickListener(this)
    }

    /**
     * The overlay shown here stays up until refreshView hides it. Loading on every resume means
     * changes made in settings, chat or other screens appear on return.
     */
    override fun onResume() {
        super.onResume()
        loadingOverlay.visibility = View.VISIBLE
        inviteDialog?.dismiss()
        // load data
        fetchModel()
        checkFue()
    }

    /**
     * The animation is posted so that it runs after layout, when message_container.height is
     * known. It slides the container to height + 50dp over one second and schedules hideMessage
     * three seconds later.
     */
    private fun showMessage() {
        if (msg != null) {
            message_container.visibility = View.VISIBLE
            if (msg == "created") {
                message.text = getString(R.string.successful_created)
            } else if (msg == "modified") {
                message.text = getString(R.string.successful_modified)
            }
            msg = null
            message_container.post {
                val anim =
                    ObjectAnimator.ofFloat(message_container, "translationY", message_container.height + applicationContext.fromDp(50).toFloat())
                anim.duration = 1000
                anim.start()
                Handler().postDelayed({
                    hideMessage()
                }, 3000)
            }
        }
    }

    /**
     * Animates translationY from its current value to height − 50dp, then sets the container to
     * GONE when the animation ends. For example, with a height of 100 px and 50dp = 150 px, the
     * banner moves from 250 to −50.
     */
    private fun hideMessage() {
        message_container.post {
            val anim =
                ObjectAnimator.ofFloat(message_container, "translationY", -applicationContext.fromDp(50).toFloat() + message_container.height)
            anim.duration = 1000
            anim.start()
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    message_container.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    /**
     * While a page is in flight (loadingMore), no reload starts and only the spinner is stopped. A
     * rebuild at that moment would be followed by the page's rows being appended to the newly
     * built list.
     */
    internal fun fetchModel(forceRefresh: Boolean = false) {
        try {
            if (zoneId == null) {
                finish()
            } else {
                if (!loadingMore) {
                    // A local copy is needed because a mutable property cannot be smart-cast from
                    // Long? to Long.
                    val zoneId = this.zoneId as Long
                    getZoneDetailsByIdViaBox(applicationContext, zoneId, { model ->
                        swipeContainer.isRefreshing = false
                        zoneDetails = model
                        permissionId = model.myPermission.id
                        isCreator = model.myPermission.type == RfPermission.PermissionType.CREATOR

                        zoneContactAdapter.isCreator = isCreator

                        if (isCreator) {
                            invite_button.visibility = View.VISIBLE
                        } else {
                            invite_button.visibility = View.GONE
                        }

                        // The content is rendered before the banner is shown, so the banner slides
                        // over filled views.
                        refreshView()

                        showMessage()
                    }, forceRefresh)
                } else {
                    swipeContainer.isRefreshing = false
                }
            }
        } catch (e: Exception) {
            logException(e)
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds every header view and the list's first page from zoneDetails. It is called after
     * each fresh load and after each successful admin or member change.
     */
    internal fun refreshView() {
        loadingOverlay.visibility = View.GONE

        textView_titleZoneDetails.text = zoneDetails.zone.name
        image_category.setImageResource(getZoneCategoryImg(zoneDetails.zone.type, zoneDetails.zone.category))
        Picasso.get()
            .load(zoneDetails.zone.pictureUrl)
            .resize(500, 500)
            .centerCrop()
            .transform(PicassoCircleTransform())
            .into(imageView_zonePicture)

        // Old views are cleared first so that repeated refreshes do not stack several creator
        // views.
        zone_creator.removeAllViews()
        zone_creator.addView(ByView(this, zoneDetails, false, null))

        // Formats totalIn, then totalPermissions, for example "3 of 10".
        contacts_number.text = String.format(getString(R.string.x_of_y_contacts_in_zone), zoneDetails.totalIn, zoneDetails.totalPermissions)

        // Rows are sorted newest stateTimestamp first. The adapter and listOfContacts are both
        // filled from this one sorted list, which keeps their positions in step.
        val sortedList = zoneDetails.permissions.sortedByDescending { it.stateTimestamp }
        zoneContactAdapter.clear()
        zoneContactAdapter.addAll(sortedList)
        listOfContacts = mutableListOf()
        listOfContacts.addAll(sortedList)

        // When the zone fits its billing, the member count is shown. Otherwise the count is hidden
        // and a fresh ZoneBillingProblemsView replaces whatever the layout held.
        if (zoneDetails.isFitToBilling) {
            contacts_number.visibility = View.VISIBLE
            zone_billing_problems_layout.visibility = View.GONE

        } else {

            contacts_number.visibility = View.GONE
            zone_billing_problems_layout.removeAllViews()
            zone_billing_problems_layout.addView(ZoneBillingProblemsView(this, zoneDetails))
        }
    }

    /**
     * Set from the start of a page request until the page arrives or the error listener runs. It
     * stops the repeated onScroll calls from sending duplicate requests, and it blocks fetchModel.
     */
    var loadingMore = false
    lateinit var loadingView: View

    /**
     * Requests the next page only after the first load has finished and only while the stored
     * cursor is non-empty. The request sends the zone id, cursor and sort. A success appends the
     * new rows to both the adapter and listOfContacts, then stores the returned sort and cursor
     * for the next call.
     */
    private fun loadMore() {
        if (!loadingMore && this::zoneDetails.isInitialized) {
            if (zoneDetails.cursor != null && zoneDetails.cursor.isNotEmpty()) {
                loadingMore = true

                val listView = findViewById<ListView>(R.id.contacts_zone)
                // The footer shows a loading row while the page is in flight. It is taken off
                // again, and loadingMore cleared, when a page arrives or the request fails.
                listView.addFooterView(loadingView)

                RetrofitConnectors.getMZonesConnector(this)
                    .getZonePermissions(
                        RfPostDeviceObjectData(
                            this,
                            NextPortionRequest(zoneDetails.zone.id, zoneDetails.cursor, zoneDetails.sort)
                        )
                    )
                    .enqueue(object : MyCallback<RfServerAnswer<RfZoneDetails>>(this, SimpleOnErrorListener {
                        listView.removeFooterView(loadingView)
                        loadingMore = false
                    }) {
                        override fun onSuccess(data: RfServerAnswer<RfZoneDetails>?) {
                            data?.data?.let { newPortion ->
                                zoneContactAdapter.addAll(newPortion.permissions)
                                listOfContacts.addAll(newPortion.permissions)
                                // Storing the returned cursor is what advances paging. A null or
                                // empty cursor here makes later loadMore calls do nothing.
                                zoneDetails.sort = newPortion.sort
                                zoneDetails.cursor = newPortion.cursor

                                val listView = findViewById<ListView>(R.id.contacts_zone)
                                listView.removeFooterView(loadingView)
                                loadingMore = false
                            }
                        }
                    })
            }
        }
    }

    /**
     * The zone picture is shared in the transition under the name "zone_image_transition". The
     * settings screen has to use the same name for the image to animate across.
     */
    private fun showZoneSettings() {
        val intent = Intent(this, ZoneSettingsActivity::class.java)
        intent.putExtra("zone_id", zoneId)
        startActivity(
            intent,
            ActivityOptions.makeSceneTransitionAnimation(this, imageView_zonePicture, "zone_image_transition").toBundle()
        )
        Firebase.analytics.logEvent("show_zone_settings", Bundle())
    }

    override fun onBackPressed() {
        UserLogManager.log(this, "Back", ContactsInZoneActivity::class.java.simpleName)
        // When this activity is the only one in its task, back opens the main screen with
        // CLEAR_TOP instead of leaving the app.
        if (isTaskRoot) {
            val intent = Intent(this, MainScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Builds the popup from R.menu.zone_info. Each handled item returns true and any other item
     * returns false. The listener only switches modes or opens settings; the server changes happen
     * later through the panel buttons.
     */
    private fun showMenu(v: View) {
        val menu = PopupMenu(this, v)
        val inflater: MenuInflater = menu.menuInflater
        inflater.inflate(R.menu.zone_info, menu.menu)

        menu.setOnMenuItemClickListener {
            when {
                // Changing admins needs two checks: the caller must be the creator, and
                // BillingManager.canManageAdmins must allow it. Each failed check shows its own
                // warning.
                it.itemId == R.id.action_change_admins -> {
                    if (isCreator) {
                        val canManageAdmins = BillingManager.canManageAdmins(this)
                        if (canManageAdmins) {
                            toggleChangeAdminsState()
                        } else {
                            showMsgDialog(this, R.string.warning, R.string.your_subscription_not_fit_admins_assign) {}
                        }
                    } else {
                        showMsgDialog(this, R.string.warning, R.string.only_zone_admins_assign_admins) {}
                    }

                    UserLogManager.log(this, "Clicked on change admins", ContactsInZoneActivity::class.java.simpleName)
                    true
                }
                it.itemId == R.id.action_remove_members -> {
                    if (isCreator) {
                        toggleRemoveMembersState()
                    } else {
                        showMsgDialog(this, R.string.warning, R.string.only_zone_admins_remove_members) {}
                    }

                    UserLogManager.log(this, "Clicked on remove members", ContactsInZoneActivity::class.java.simpleName)
                    true
                }
                it.itemId == R.id.action_zone_settings -> {
                    showZoneSettings()
                    UserLogManager.log(this, "Go to settings", ContactsInZoneActivity::class.java.simpleName)
                    true
                }
                else -> false
            }
        }

        // From API 29, PopupMenu exposes setForceShowIcon. On older versions the helper in the
        // private mPopup field is found by reflection and its setForceShowIcon(boolean) is
        // invoked. Any reflection failure is printed and the menu shows without icons.
        if (Build.VERSION.SDK_INT >= 29) {
            menu.setForceShowIcon(true)
        } else {
            try {
                val fields = menu.javaClass.declaredFields
                for (field in fields) {
                    if ("mPopup" == field.name) {
                        field.isAccessible = true

                        val menuPopupHelper = field.get(menu)

                        val classPopupHelper = Class.forName(menuPopupHelper.javaClass.name)

                        val setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", Boolean::class.javaPrimitiveType
                        )
                        setForceIcons.invoke(menuPopupHelper, true)

                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        menu.show()
    }

    /**
     * Sends the ids of all selected rows as the zone's admin set. Because entering the mode
     * preselects the current creators, unchanged rows keep their role. A warning answer shows a
     * dialog and leaves the mode without touching the list. Otherwise the returned details replace
     * zoneDetails, the view is rebuilt, the mode is left and setFlagsToUpdateAllData runs.
     */
    private fun assignAdminState() {
        val selected = listOfContacts.filter { it.selected }
        val ids = selected.map { it.id }

        logToConsole("selected creators ${Gson().toJson(ids)}")

        loadingOverlay.visibility = View.VISIBLE

        RetrofitConnectors.getMZonesConnector(this)
            .updateAdmins(RfPostDeviceObjectData(this, UpdateAdmins(zoneId, ids)))
            .enqueue(object : MyCallback<RfServerAnswer<RfZoneDetails>>(this) {

                override fun onSuccess(data: RfServerAnswer<RfZoneDetails>) {
                    logToConsole("updated creators ${Gson().toJson(data)}")
                    Firebase.analytics.logEvent("changed_zone_admins", Bundle())
                    if (data.isWarning) {
                        showMsgDialog(this@ContactsInZoneActivity, R.string.warning, R.string.at_least_one_admin_should_fit_admins) {}
                        loadingOverlay.visibility = View.GONE
                        toggleChangeAdminsState()
                    } else {
                        zoneDetails = data.data
                        refreshView()
                        loadingOverlay.visibility = View.GONE

                        toggleChangeAdminsState()
                        setFlagsToUpdateAllData(this@ContactsInZoneActivity)
                    }
                }
            })
    }

    /**
     * Sends the selected permission ids in the same payload class as admin assignment. Only a
     * warning with code CANNOT_REMOVE_ITSELF is treated specially. Any other answer, including
     * other warnings, replaces zoneDetails with the returned data.
     */
    private fun removeMembers() {
        val selected = listOfContacts.filter { it.selected }
        val ids = selected.map { it.id }

        logToConsole("selected members ${Gson().toJson(ids)}")

        loadingOverlay.visibility = View.VISIBLE

        RetrofitConnectors.getMZonesConnector(this)
            .removeMembers(RfPostDeviceObjectData(this, UpdateAdmins(zoneId, ids)))
            .enqueue(object : MyCallback<RfServerAnswer<RfZoneDetails>>(this) {

                override fun onSuccess(data: RfServerAnswer<RfZoneDetails>) {
                    logToConsole("updated creators ${Gson().toJson(data)}")
                    Firebase.analytics.logEvent("removed_zone_members", Bundle())
                    when {
                        data.isWarning && data.code == "CANNOT_REMOVE_ITSELF" -> {
                            showMsgDialog(this@ContactsInZoneActivity, R.string.warning, R.string.you_cannot_remove_yourself_from_zone) {}
                            loadingOverlay.visibility = View.GONE
                            toggleRemoveMembersState()
                        }
                        else -> {
                            zoneDetails = data.data
                            refreshView()
                            loadingOverlay.visibility = View.GONE

                            toggleRemoveMembersState()
                            setFlagsToUpdateAllData(this@ContactsInZoneActivity)
                        }
                    }
                }
            })
    }

    /**
     * Entering the mode hides menu, chat and map, shows the admin panel, and marks every current
     * CREATOR as selected. Leaving the mode restores the buttons but keeps the selected flags. The
     * adapter gets the new flag in both cases and redraws.
     */
    internal fun toggleChangeAdminsState() {
        if (!changeAdminsState) {
            changeAdminsState = true
            menu_btn.visibility = View.GONE
            chat_btn.visibility = View.GONE
            show_on_map_btn.visibility = View.GONE

            select_admins_panel.visibility = View.VISIBLE
            listOfContacts.forEach {
                it.selected = it.type == RfPermission.PermissionType.CREATOR
            }
        } else {
            changeAdminsState = false
            menu_btn.visibility = View.VISIBLE
            chat_btn.visibility = View.VISIBLE
            show_on_map_btn.visibility = View.VISIBLE

            select_admins_panel.visibility = View.GONE
        }
        zoneContactAdapter.changeAdminsState = changeAdminsState
        zoneContactAdapter.notifyDataSetChanged()
    }

    /**
     * Selections are cleared both when entering and when leaving, so no row starts the mode
     * already marked.
     */
    internal fun toggleRemoveMembersState() {
        if (!removeMembersState) {
            removeMembersState = true
            menu_btn.visibility = View.GONE
            chat_btn.visibility = View.GONE
            show_on_map_btn.visibility = View.GONE

            remove_members_panel.visibility = View.VISIBLE
            listOfContacts.forEach {
                it.selected = false
            }
        } else {
            removeMembersState = false
            menu_btn.visibility = View.VISIBLE
            chat_btn.visibility = View.VISIBLE
            show_on_map_btn.visibility = View.VISIBLE

            remove_members_panel.visibility = View.GONE
            listOfContacts.forEach {
                it.selected = false
            }
        }
        zoneContactAdapter.removeMemberState = removeMembersState
        zoneContactAdapter.notifyDataSetChanged()
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

    /**
     * Paging starts whenever the last row is visible. If all rows fit on screen, the call after
     * layout already triggers it: first 0 + visible 5 == total 5. An empty list also matches (0 +
     * 0 == 0), and then the isInitialized check in loadMore stops the request.
     */
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (view != null) {
            when (view.id) {
                R.id.contacts_zone -> run {
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        logToConsole("Scrolled to bottom")
                        loadMore()
                    }
                }
            }
        }
    }

    /**
     * Edits one key of the caller's own permission. On success the response is written to the
     * local store with updateOneZoneDetails, then fetchModel reads it back and refreshView hides
     * the overlay.
     */
    private fun updateValue(key: String, value: Any) {
        loadingOverlay.visibility = View.VISIBLE
        RetrofitConnectors.getMZonesConnector(applicationContext)
            .editPermission(RfUpdateKeyValueOfObject(permissionId, key, value, applicationContext))
            .enqueue(object : MyCallback<RfServerAnswer<RfZoneDetails>>(this) {

                override fun onSuccess(body: RfServerAnswer<RfZoneDetails>) {
                    updateOneZoneDetails(body.data)
                    fetchModel()
                }
            })
    }

    /**
     * The first-use prompt points at the invite button and shows only when the cached member list
     * is non-null and empty. The shown flag is written after the lookup is requested, whatever its
     * result, so later resumes skip the check.
     */
    private fun checkFue() {
        // Check if should show FUE
        val sharedPref = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val fueShowed = sharedPref.getBoolean("SHOWED_FUE_CONTACTS", false)
        if (!fueShowed) {
            getCachedMembers(this) { members ->
                if (members != null && members.isEmpty()) {
                    MaterialTapTargetPrompt.Builder(this)
                        .setTarget(R.id.invite_button)
                        .setPrimaryText(getString(R.string.invite_your_first_contacts))
                        .setSecondaryText(getString(R.string.generate_share_link_and_share))
                        .setBackgroundColour(ResourcesCompat.getColor(resources, R.color.dnCancelBG, null))
                        .show()
                }
            }
            val editor = sharedPref.edit()
            editor.putBoolean("SHOWED_FUE_CONTACTS", true).apply()
        }
    }

    /**
     * Dispatches by view id. A null view matches no branch.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.imageButton_back -> {
                onBackPressed()
            }
            v?.id == R.id.imageView_zonePicture -> {
                val fragmentManager = supportFragmentManager
                // This reads zoneDetails directly, so it relies on fetchModel having completed.
                val newFragment = ShowImageDialog(zoneDetails.zone.pictureUrl)

                newFragment.show(fragmentManager, "dialog")
                UserLogManager.log(this, "Clicked on zone picture", ContactsInZoneActivity::class.java.simpleName)
            }
            v?.id == R.id.chat_btn -> {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("zone_id", zoneId)
                startActivity(intent)
                UserLogManager.log(this, "Clicked on chat", ContactsInZoneActivity::class.java.simpleName)
                Firebase.analytics.logEvent("zone_chat_open", Bundle())
            }
            v?.id == R.id.invite_button -> {
                val fragmentManager = supportFragmentManager
                inviteDialog = InviteDialog()
                inviteDialog?.init(zoneId!!, permissionId!!)
                inviteDialog?.show(fragmentManager, "dialog")

                UserLogManager.log(this, "Clicked on invite contacts", ContactsInZoneActivity::class.java.simpleName)
                Firebase.analytics.logEvent("invite_to_zone", Bundle())
            }
            v?.id == R.id.show_on_map_btn -> {
                val intent = Intent(this, ZoneOnMapActivity::class.java)
                intent.putExtra("zone_id", zoneId)
                startActivity(intent)
                UserLogManager.log(this, "Clicked on show on map", ContactsInZoneActivity::class.java.simpleName)
                Firebase.analytics.logEvent("show_zone_on_map", Bundle())
            }
            v?.id == R.id.menu_btn -> {
                showMenu(v)
            }
            v?.id == R.id.cancel_admins_btn -> {
                toggleChangeAdminsState()
            }
            v?.id == R.id.cancel_members_btn -> {
                toggleRemoveMembersState()
            }
            v?.id == R.id.assign_admins_btn -> {
                assignAdminState()
            }
            v?.id == R.id.remove_members_btn -> {
                removeMembers()
            }
            // Sends the inverse of the current isNotify value, so each click toggles
            // notifications.
            v?.id == R.id.notifications_btn -> {
                updateValue("isNotify", !zoneDetails.myPermission.isNotify)
            }
            v?.id == R.id.zone_history_btn -> {
                onZoneHistoryClicked()
            }
        }
    }

    /**
     * Creators go through the rewarded-ad guard for RewardType.HISTORY, and showZoneHistory runs
     * only from its callback. Other users get a warning instead. The log entry records the creator
     * flag in both cases.
     */
    private fun onZoneHistoryClicked() {
        if (isCreator) {
            // show ad
            RewardedVideoAdsManager.getInstance()
                .guardAction(this, R.drawable.ic_bar_chart_black_24dp, R.string.zone_history_statistics,
                    RewardType.HISTORY) {
                    showZoneHistory()
                }
        } else {
            showMsgDialog(this, R.string.warning, R.string.only_zone_admins_history, null)
        }
        UserLogManager.log(this, "Clicked on zone history. Is admin: ${isCreator}", ContactsInZoneActivity::class.java.simpleName)
    }

    private fun showZoneHistory() {
        val intent = Intent(this, HistoryActivity::class.java)
        intent.putExtra("zone_id", zoneId)
        startActivity(intent)
        Firebase.analytics.logEvent("showed_zone_history", Bundle())
    }

    /**
     * Request body for both admin assignment and member removal. permissions carries RfPermission
     * ids of the selected rows, not user ids.
     */
    data class UpdateAdmins(
        var zoneId: Long?,
        var permissions: List<Long>
    )

    /**
     * Request body for the next page. cursor and sort come from the most recent answer stored in
     * zoneDetails.
     */
    data class NextPortionRequest(
        var zoneId: Long,
        var cursor: String,
        var sort: String
    )

    /**
     * Only users whose billing says they should see ads get a banner. For them, MobileAds is
     * initialised and a new banner is added to the container and loaded. For everyone else the
     * container is hidden. This runs from onCreate only, so a billing change shows up only when
     * the activity is created again.
     */
    fun refreshAds() {
        // Integrate ads
        if (BillingManager.shouldSeeAds(this)) {
            // Init ads
            MobileAds.initialize(this) {}
            // Show banner ad
            val adView = AdView(this)
            adView.adSize = AdSize.BANNER
            adView.adUnitId = RuntimeConstants.BANNER_ADS_CONTACTS_IN_ZONE_ID
            adViewContainer.addView(adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        } else {
            adViewContainer.visibility = View.GONE
        }
    }
}
