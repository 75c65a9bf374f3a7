/*
 * Shows a zone's name and category image and lets the user move contacts between a searchable list
 * of candidates and a list of chosen invitees, then requests invites for the chosen users. Each
 * onResume loads the zone details from the local box and then the first page of contacts from the
 * server. Scrolling to the end of the candidate list fetches further pages using the cursor from
 * the last response. The contacts, invitedContacts and filter fields are shared state that
 * refreshView renders into the two adapters, and it reads zoneDetails and contacts, so those must
 * be set before it runs.
 */
package com.briralix.ui.zoneSettings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AbsListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briralix.R
import com.briralix.adapters.InviteContactAdapter
import com.briralix.adapters.InvitedContactAdapter
import com.briralix.listeners.SimpleOnErrorListener
import com.briralix.managers.UserLogManager
import com.briralix.objectbox.providers.ContactsRequest
import com.briralix.objectbox.providers.getZoneDetailsByIdViaBox
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfInvite
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.retrofit.models.user.RfContactsInformation
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.logToConsole
import com.briralix.utils.getZoneCategoryImg
import com.briralix.utils.showMsgDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class InviteContactsActivity : MLAppCompatActivity(), View.OnClickListener,
    AbsListView.OnScrollListener {
    var zoneId: Long? = null
    var permissionId: Long? = null
    lateinit var zoneDetails: RfZoneDetails
    lateinit var inviteContactAdapter: InviteContactAdapter
    /**
     * Contacts chosen for the invite, created in onCreate so it exists before any fetch;
     * fetchModel keeps these out of contacts.
     */
    private lateinit var invitedContacts: MutableList<RfContactInformation>
    /**
     * Last page response from the server; its cursor is what loadMore sends to get the next page.
     */
    private var contactsInformation: RfContactsInformation? = null
    /**
     * Candidates not yet chosen; first assigned in the fetchModel success callback, so it is
     * uninitialized until then.
     */
    private lateinit var contacts: MutableList<RfContactInformation>
    lateinit var invitedContactAdapter: InvitedContactAdapter
    private lateinit var loadingView: View
    /**
     * True while a page request is in flight, so repeated onScroll calls start at most one
     * request; cleared on both success and error.
     */
    private var loadingMore = false
    /**
     * Current search text, matched as a case-insensitive name prefix in refreshView.
     */
    private var filter = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_contacts)

        // Bundle.getLong yields 0 for a missing key, so these stay null only when the intent
        // carries no extras at all.
        zoneId = intent.extras?.getLong("zone_id")
        permissionId = intent.extras?.getLong("permission_id")

        findViewById<ImageButton>(R.id.imageButton_back).setOnClickListener(
            this
        )

        // The adapter reports a tapped row's user id back through selectUser.
        inviteContactAdapter = InviteContactAdapter(this, zoneId!!, {
            selectUser(it)
        })
        findViewById<ListView>(R.id.list_contacts).setAdapter(inviteContactAdapter)

        findViewById<ListView>(R.id.list_contacts).setOnScrollListener(this)

        invitedContactAdapter = InvitedContactAdapter(this, {
            deselectUser(it)
        })

        findViewById<ListView>(R.id.list_shared).setAdapter(invitedContactAdapter)

        invitedContacts = mutableListOf()
        findViewById<TextInputEditText>(R.id.fieldSearch).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {}
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {

                }
                override fun onTextChanged(text: CharSequence?, i: Int, i2: Int, i3: Int) {
                    // The filter is stored even before data arrives, so it applies once the first
                    // fetch calls refreshView.
                    filter = text.toString()
                    // Typing before fetchModel finishes would otherwise make refreshView read
                    // uninitialized lateinit fields.
                    if (::zoneDetails.isInitialized && ::contacts.isInitialized) {
                        refreshView()
                    }
                }
            }
        )

        findViewById<MaterialButton>(R.id.invite_button).setOnClickListener(this)

        // Inflated once and reused as the footer that loadMore adds and removes on each page
        // request.
        loadingView = layoutInflater.inflate(R.layout.view_loading_more, null)
        UserLogManager.log(this, "Showed", InviteContactsActivity::class.simpleName)
    }

    /**
     * Moves the contact with a matching id from the candidates to the invitees; a null or unknown
     * id changes nothing but is still logged.
     */
    private fun selectUser(id: Long?) {
        if (id != null) {
            contacts.find { it.user.id == id }?.let {
                contacts.remove(it)
                invitedContacts.add(it)
                // Clearing the search box fires onTextChanged, which resets filter and refreshes
                // before the explicit refreshView below.
                findViewById<TextInputEditText>(R.id.fieldSearch).setText("")
                refreshView()
            }
        }
        UserLogManager.log(this, "Selected user", InviteContactsActivity::class.simpleName)
    }

    /**
     * Reverse of selectUser; the contact is appended to the end of contacts, while the invitee
     * list is re-sorted by name on every refresh.
     */
    private fun deselectUser(id: Long?) {
        if (id != null) {
            invitedContacts.find { it.user.id == id }?.let {
                invitedContacts.remove(it)
                contacts.add(it)
                findViewById<TextInputEditText>(R.id.fieldSearch).setText("")
                refreshView()
            }
        }
        UserLogManager.log(this, "Unselected user", InviteContactsActivity::class.simpleName)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads contacts while the invitee
        // selection is kept.
        fetchModel()
    }

    private fun fetchModel() {
        if (zoneId == null) {
            finish()
        } else {
            // The overlay is hidden again at the end of refreshView, which the success callback
            // reaches.
            findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE

            // Zone details are loaded first, and only inside that callback is the first contacts
            // page requested, with a null cursor.
            getZoneDetailsByIdViaBox(applicationContext, zoneId!!, {
                zoneDetails = it!!
                RetrofitConnectors.getMContactsConnector(this).getContacts(
                    RfPostDeviceObjectData(
                        this,
                        ContactsRequest(
                            null,
                            true,
                            false
                        )
                    )
                ).enqueue(object :
                    MyCallback<RfServerAnswer<RfContactsInformation>>(this) {
                    override fun onSuccess(t: RfServerAnswer<RfContactsInformation>?) {
                        t!!.data.apply {
                            contactsInformation = this
                            // Drops users already invited so a reload does not list anyone twice;
                            // for example invitees {7} and a page of ids 5, 7, 9 leave candidates
                            // 5 and 9.
                            contacts = list.filter { c ->
                                invitedContacts.none { it.user.id == c.user.id }
                            }.toMutableList()
                            refreshView()
                        }
                    }
                })
            })
        }
    }

    fun refreshView() {
        findViewById<TextView>(R.id.textView_titleZoneDetails).text =
            zoneDetails.zone.name

        findViewById<ImageView>(R.id.image_category).apply {
            setImageResource(
                zoneDetails.zone.type.getZoneCategoryImg(zoneDetails.zone.category)
            )
        }

        // Both adapters are rebuilt from the lists on every refresh rather than patched.
        inviteContactAdapter.clear()
        val filteredContacts: List<RfContactInformation> =
            if (filter.isNotEmpty()) {
                // With filter "an", "Anna" matches and "Joan" does not, because only the start of
                // the name is compared, ignoring case.
                contacts.toList().filter { it.user.name.startsWith(filter, true) }
            } else {
                contacts.toList()
            }
        inviteContactAdapter.addAll(filteredContacts)

        invitedContactAdapter.clear()
        invitedContactAdapter.addAll(invitedContacts.sortedBy { it.user.name })

        // Equals invitedContacts.size, since the invited adapter was just filled from that list.
        val listCount = invitedContactAdapter.count
        if (listCount > 3) {
            // Limit the shared list to the height of 3.5 rows
            val firstView = invitedContactAdapter.getView(
                0,
                null,
                findViewById<ListView>(R.id.list_shared)
            )
            // Measuring with 0 specs (unspecified) gives the row's natural height; with a 48 px
            // row the list gets 48 × 3.5 = 168 px.
            firstView.measure(0, 0)
            val height = (firstView.measuredHeight * 3.5).toInt()
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; new params replace the old ones, so the
            // top constraint must be set again each time.
            findViewById<ListView>(R.id.list_shared).layoutParams = ConstraintLayout
                .LayoutParams(-1, height).apply {
                    topToBottom = R.id.text_share_with
                }
        } else {
            findViewById<ListView>(R.id.list_shared).layoutParams = ConstraintLayout
                .LayoutParams(-1, -2).apply {
                    topToBottom = R.id.text_share_with
                }
        }
        // Inviting needs at least one chosen contact.
        findViewById<MaterialButton>(R.id.invite_button).isEnabled = listCount > 0
        findViewById<TextView>(R.id.text_share_with).visibility =
            if (invitedContacts.size > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

        findViewById<TextView>(R.id.text_select_contact).visibility =
            if (contacts.size > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.GONE
    }

    private fun createInvites() {
        findViewById<ConstraintLayout>(R.id.loadingOverlay).visibility = View.VISIBLE

        // Sends the "contacts" type, the permission id from the intent and the ids of every chosen
        // contact in one request.
        RetrofitConnectors.getMZonesConnector(this).generateInvites(
            RfPostDeviceObjectData(
                this,
                GenerateInvites(
                    "contacts",
                    permissionId!!,
                    invitedContacts.map { it.user.id }
                )
            )
        ).enqueue(object :
            MyCallback<RfServerAnswer<List<RfInvite>>>(this) {
            override fun onSuccess(t: RfServerAnswer<List<RfInvite>>) {
                // Picks the singular or plural message from the number of invitees, and the
                // dialog's callback closes the screen.
                this@InviteContactsActivity.showMsgDialog(
                    if (invitedContacts.size == 1) R.string.successful_invited else
                        R.string.successful_invited_plural,
                    R.string.user_is_notified_about_invite
                ) {
                    finish()
                }
            }
        })
    }

    override fun onClick(view: View?) {
        // Both the back button and the invite button are routed here, told apart by view id.
        when (view?.id) {
            R.id.imageButton_back -> {
                onBackPressed()
                UserLogManager.log(this, "Back", InviteContactsActivity::class.simpleName)
            }
            R.id.invite_button -> {
                createInvites()
                UserLogManager.log(this, "Clicked invite", InviteContactsActivity::class.simpleName)
            }
        }
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

    }

    override fun onScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        if (view != null) {
            // Only the candidate list pages; the invitee list never registers this listener.
            if (view.id == R.id.list_contacts) {
                // True whenever the last item is visible, which includes a list that fits entirely
                // on screen or is empty (0 + 0 == 0), so onScroll can ask for more without any
                // scrolling.
                val loadMore =
                    firstVisibleItem + visibleItemCount == totalItemCount
                if (loadMore) {
                    logToConsole(this, "Scrolled to bottom")
                    loadMore()
                }
            }
        }
    }

    // Loads the next page of contacts while a cursor is available
    private fun loadMore() {
        // Requests only when no load is in flight and the last cursor is non-empty; a null or
        // empty cursor stops all further paging.
        if (!loadingMore && contactsInformation != null && contactsInformation?.cursor != null &&
                contactsInformation?.cursor?.length!! > 0) {
            loadingMore = true
            findViewById<ListView>(R.id.list_contacts).addFooterView(loadingView)
            RetrofitConnectors.getMContactsConnector(this).getContacts(
                RfPostDeviceObjectData(
                    this,
                    ContactsRequest(
                        contactsInformation?.cursor,
                        true,
                        false
                    )
                )
            ).enqueue(object :
                MyCallback<RfServerAnswer<RfContactsInformation>>(this, SimpleOnErrorListener {
                    // Clearing the flag and footer on error lets a later scroll try again.
                    loadingMore = false
                    findViewById<ListView>(R.id.list_contacts).removeFooterView(loadingView)
                }) {
                override fun onSuccess(t: RfServerAnswer<RfContactsInformation>?) {
                    loadingMore = false
                    t!!.data.apply {
                        contactsInformation = this
                        // The page is appended as returned, and the new response replaces
                        // contactsInformation so its cursor drives the next call.
                        contacts.addAll(list)
                        findViewById<ListView>(R.id.list_contacts).removeFooterView(loadingView)
                        refreshView()
                    }
                }
            })
        }
    }
}
