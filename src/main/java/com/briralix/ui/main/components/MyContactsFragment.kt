/*
 * Shows the user's contacts in a paged list with native ads mixed in, above a swipeable carousel
 * of pending invite requests. onResume runs onRefresh(false) and registers two receivers, which
 * onPause unregisters. onRefresh loads contacts through getAllContactsViaBox, drops the current
 * user, wraps each contact in AddableContactInformation and fills the adapter, then asks injectAd
 * for an ad to put at the top. Scrolling to the bottom fetches the next page from the server using
 * the stored cursor. Accepting or denying an invite removes it locally at once, then reports the
 * choice to the server and refreshes the contacts when the server succeeds.
 */
package com.briralix.ui.main.components

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.briralix.R
import com.briralix.adapters.InviteRequestAdapter
import com.briralix.broadcastReceivers.OnMainDataUpdated
import com.briralix.constants.RuntimeConstants
import com.briralix.listeners.SimpleEventListener
import com.briralix.listeners.SimpleOnErrorListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.BillingManager
import com.briralix.managers.NotificationType
import com.briralix.managers.UserLogManager
import com.briralix.managers.UserManager
import com.briralix.managers.notifyMainDataUpdate
import com.briralix.objectbox.models.MInviteRequest
import com.briralix.objectbox.providers.ContactsRequest
import com.briralix.objectbox.providers.getAllContactsViaBox
import com.briralix.objectbox.providers.getAllInviteRequestsFromBox
import com.briralix.objectbox.providers.getAllUnreadNotifications
import com.briralix.objectbox.providers.getAllZonesViaBox
import com.briralix.objectbox.providers.haveToUpdateContactsData
import com.briralix.objectbox.providers.haveToUpdateLocalContactsData
import com.briralix.objectbox.providers.markNotificationAsRead
import com.briralix.objectbox.providers.removeInviteRequestFromBox
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.user.RfContactInformation
import com.briralix.retrofit.models.user.RfContactsInformation
import com.briralix.ui.contact.ContactInfoActivity
import com.briralix.ui.user.ProfileActivity
import com.briralix.utils.logToConsole
import com.briralix.utils.showMsgDialog
import com.github.islamkhsh.CardSliderIndicator
import com.github.islamkhsh.CardSliderViewPager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import org.json.JSONObject

/**
 * Implements the listeners of both adapters, so contact taps and invite accept/deny taps from the
 * two lists are all handled here.
 */
class MyContactsFragment : Fragment(), MyContactsRecyclerViewAdapter.OnContactListener,
    InviteRequestAdapter.OnInviteRequestListener {

    /**
     * The invite requests shown in the pager. onAccept and onDeny index into this list by adapter
     * position, so the adapter is always refilled from this list in the same order.
     */
    internal var inviteRequests: MutableList<MInviteRequest> = mutableListOf()

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MyContactsRecyclerViewAdapter
    internal lateinit var inviteRequestAdapter: InviteRequestAdapter
    private lateinit var swipeContainer: SwipeRefreshLayout

    private lateinit var rootView: ConstraintLayout
    private lateinit var viewPagerInviteRequests: CardSliderViewPager
    private lateinit var indicator: CardSliderIndicator

    /**
     * Stops onBottomReached from starting a second page request while one is running. It is reset
     * on both success and error.
     */
    private var loadingMore = false
    private lateinit var loadingView: LinearLayout
    /**
     * The contacts set most recently, either the full load from the box or the last page fetched.
     * Its cursor decides the next page. Null means nothing was loaded yet, which makes onRefresh
     * fetch.
     */
    private var contacts: RfContactsInformation? = null

    /**
     * Ads loaded so far, kept so destroyAds can release them before the list is rebuilt.
     */
    var currentNativeAds = mutableListOf<NativeAd>()

    /**
     * One list row. This fragment fills exactly one field: contact rows have a null nativeAd, and
     * ad rows have a null contactInformation.
     */
    data class AddableContactInformation(
        var contactInformation: RfContactInformation?,
        var nativeAd: NativeAd?
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_contact_list, container, false) as ConstraintLayout
        swipeContainer = rootView.findViewById(R.id.swipeContainer)
        // A manual swipe always forces a fetch, whether or not the data is stale.
        swipeContainer.setOnRefreshListener {
            onRefresh(true)
            UserLogManager.log(requireContext(), "Swiped refresh contacts", MyContactsFragment::class.simpleName)
        }
        swipeContainer.setColorSchemeResources(
            R.color.dnTextAlt3,
            R.color.dnPrimary,
            R.color.dnTextAlt2
        )
        swipeContainer.setProgressBackgroundColorSchemeColor(
            ResourcesCompat.getColor(
                resources,
                R.color.loaderBG,
                null
            )
        )
        recyclerView = swipeContainer.findViewById(R.id.list)
        // Starts empty and is filled by onRefresh. The adapter calls the listener passed here when
        // the list reaches its end, which triggers paging.
        adapter = MyContactsRecyclerViewAdapter(
            mutableListOf(),
            this,
            requireActivity(),
            SimpleEventListener { onBottomReached() }
        )
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))

        //init invite requests
        inviteRequestAdapter = InviteRequestAdapter(mutableListOf(), this)
        viewPagerInviteRequests = rootView.findViewById(R.id.viewPagerNewContacts)
        viewPagerInviteRequests.adapter = inviteRequestAdapter
        indicator = rootView.findViewById(R.id.indicator)

        loadingView = rootView.findViewById(R.id.loading_view)
        return rootView
    }

    /**
     * Reloads when forced, when nothing is loaded yet, or when either staleness check says so. The
     * remote-fetch flag passed to getAllContactsViaBox is forceFetch || contactsDataOutdated, so
     * local staleness alone does not set it. The last callback turns the spinner on. Invite
     * requests are refreshed in both branches.
     */
    fun onRefresh(forceFetch: Boolean) {
        val contactsDataOutdated = haveToUpdateContactsData(requireContext())
        if (forceFetch
            || contacts == null
            || contactsDataOutdated
            || haveToUpdateLocalContactsData(requireContext())
        ) {
            swipeContainer.isRefreshing = false
            getAllContactsViaBox(requireContext(), { modelContacts ->
                if (contacts != null) {
                    if (!updateContacts(modelContacts)) {
                        //nothing to update
                        swipeContainer.isRefreshing = false
                        return@getAllContactsViaBox
                    }
                }
                adapter.clear()
                contacts = modelContacts
                //remove myself
                val currentId = UserManager.getInstance().getCurrentUserId(requireContext())
                // Removes entries whose user id equals the current user's id. Entries with a null
                // id are kept. Example: ids [5, null, 7] with current id 7 give [5, null].
                val filtered =
                    contacts!!.list.filter { !(it.user.id != null && it.user.id == currentId) }
                val wrapperList = mutableListOf<AddableContactInformation>()
                filtered.forEach { wrapperList.add(AddableContactInformation(it, null)) }
                adapter.addAll(wrapperList)
                // The empty-state text appears only when no contacts remain after filtering and
                // there are no invite requests either.
                if (wrapperList.isEmpty() && inviteRequests.size == 0) {
                    requireView().findViewById<TextView>(R.id.no_contacts_yet).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.no_contacts_yet).visibility =
                        View.GONE
                }

                // Old ads are destroyed before a new one is requested. The ad loads asynchronously
                // and is inserted at index 0 when the callback fires. The callback gets null if
                // ads are off or loading failed, and that value is passed to addItem as is.
                destroyAds()
                injectAd {
                    adapter.addItem(0, it)
                }

                swipeContainer.isRefreshing = false
            }, forceFetch || contactsDataOutdated, true, {
                swipeContainer.isRefreshing = true
            })
            updateInviteRequests()
        } else {
            updateInviteRequests()
            //no need to fetch new data
        }
    }

    /**
     * Delivers one wrapped ad, or null, through the listener. The result comes later from the
     * AdLoader callbacks, or at once when the user should not see ads.
     */
    private fun injectAd(onSimpleResultListener: SimpleResultListener<AddableContactInformation>) {
        if (BillingManager.shouldSeeAds(requireContext())) {
            val adLoader = AdLoader.Builder(requireContext(), RuntimeConstants.NATIVE_ADS_ID)
                .forNativeAd { nativeAd ->
                    currentNativeAds.add(nativeAd)
                    // The ad is recorded in currentNativeAds before it is handed on, so a later
                    // destroyAds can release it.
                    onSimpleResultListener.onResult(AddableContactInformation(null, nativeAd))
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Toast.makeText(
                            requireContext(), "Failed to load native ad: ${adError.message}",
                            Toast.LENGTH_SHORT
                        ).show()
                        // On failure a toast shows the ad error, and the listener receives null.
                        onSimpleResultListener.onResult(null)
                    }
                })
                .build()

            adLoader.loadAd(AdRequest.Builder().build())
        } else {
            onSimpleResultListener.onResult(null)
        }
    }

    private fun destroyAds() {
        for (ad in currentNativeAds) {
            ad.destroy()
        }
        currentNativeAds = mutableListOf()
    }

    /**
     * Needs contacts to be non-null; the caller checks this. The result is true, with contacts
     * replaced, when the sizes differ or any element differs under equals at the same index. Order
     * counts: old [a, b] and new [b, a] give true. The result is false, with contacts unchanged,
     * only when every element matches.
     */
    private fun updateContacts(newContacts: RfContactsInformation): Boolean {
        return if (contacts!!.list.size != newContacts.list.size) {
            //something is different
            contacts = newContacts
            true
        } else {
            var contactsDifferent = false
            for (i in 0 until contacts!!.list.size) {
                if (contacts!!.list[i] != newContacts.list[i]) {
                    //something is different
                    contacts = newContacts
                    contactsDifferent = true
                    break
                }
            }
            contactsDifferent
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on each resume, but onRefresh only reloads when its staleness checks require
        // it.
        onRefresh(false)
        // Receivers are registered here and unregistered in onPause, so broadcasts are handled
        // only while the fragment is resumed. The two must stay paired, because unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        context?.registerReceiver(
            onDataShouldBeUpdated,
            IntentFilter("city.russ.MAIN_DATA_SHOULD_BE_UPDATED")
        )
        context?.registerReceiver(
            onMainDataUpdated,
            IntentFilter("city.russ.MAIN_DATA_UPDATED")
        )
    }

    override fun onPause() {
        super.onPause()
        context?.unregisterReceiver(onDataShouldBeUpdated)
        context?.unregisterReceiver(onMainDataUpdated)
    }

    /**
     * Reloads zones through getAllZonesViaBox with false as its third argument, then runs
     * onRefresh(false) in the success callback. The last lambda turns the spinner on.
     */
    private val onDataShouldBeUpdated = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getAllZonesViaBox(
                requireContext(),
                { onRefresh(false) },
                false
            ) {
                swipeContainer.isRefreshing = true
            }
        }
    }

    /**
     * Main-data updates only refresh the invite requests, not the contact list.
     */
    private val onMainDataUpdated = object : OnMainDataUpdated() {
        override fun onReceive(context: Context, intent: Intent) {
            updateInviteRequests()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Changes are detected by count alone: a new list with the same number of requests leaves the
     * pager as it is. This method can hide the empty-state text but never shows it.
     */
    private fun updateInviteRequests() {
        logToConsole(requireContext(), "update invite requests view")
        val newRequests = getAllInviteRequestsFromBox().toMutableList()
        if (inviteRequests.size != newRequests.size) {
            inviteRequests = newRequests
            inviteRequestAdapter.clear()
            inviteRequestAdapter.addAll(inviteRequests)
            updateInviteRequestViews()
            if (inviteRequests.size > 0) {
                requireView().findViewById<TextView>(R.id.no_contacts_yet).visibility = View.GONE
            }
        }
    }

    /**
     * The indicator appears only with two or more requests, and the pager with at least one.
     * Example: one request shows the pager and hides the indicator.
     */
    internal fun updateInviteRequestViews() {

        if (inviteRequests.size > 1) {
            indicator.visibility = View.VISIBLE
        } else {
            indicator.visibility = View.GONE
        }

        if (inviteRequests.size > 0) {
            viewPagerInviteRequests.visibility = View.VISIBLE
        } else {
            viewPagerInviteRequests.visibility = View.GONE
        }
    }

    /**
     * The request body sent to the server: the invite's id and whether it was accepted.
     */
    data class ResolveInviteRequest(var id: Long, var isAccept: Boolean)

    /**
     * Updates optimistically. The request leaves the list, the adapter, the local box and its
     * unread notifications before the server answers. A warning with any code other than the
     * billing one does nothing further here.
     */
    private fun resolveInviteRequest(
        inviteRequest: MInviteRequest,
        loadingView: View?,
        isAccept: Boolean
    ) {
        /**
         * In this method the loading view is hidden again only in the billing-warning branch.
         */
        loadingView?.visibility = View.VISIBLE
        UserLogManager.log(
            requireContext(),
            "Clicked on resolve invite, accepted: $isAccept",
            MyContactsFragment::class.simpleName
        )
        inviteRequests.remove(inviteRequest)
        inviteRequestAdapter.clear()
        inviteRequestAdapter.addAll(inviteRequests)
        updateInviteRequestViews()
        removeInviteRequestFromBox(inviteRequest)
        checkNotifications(inviteRequest.id)
        RetrofitConnectors.getMContactsConnector(context).resolveInviteRequest(
            RfPostDeviceObjectData(
                context, ResolveInviteRequest(inviteRequest.id, isAccept)
            )
        )
            .enqueue(object : MyCallback<RfServerAnswer<String>>(requireActivity()) {
                override fun onSuccess(t: RfServerAnswer<String>) {
                    if (t.isWarning) {
                        // The server refused because of the inviting user's billing plan. The
                        // dialog shows the current plan, and confirming it opens the profile
                        // screen.
                        if (t.code == "BILLING_PLAN_OF_CREATOR_NOT_FIT") {
                            //the creator's billing plan does not fit to this billing plan
                            val myCurrentPlan = BillingManager.getCurrentBillingPlan(requireContext())
                            loadingView?.visibility = View.GONE
                            showMsgDialog(
                                this@MyContactsFragment.activity!!,
                                R.string.error,
                                String.format(getString(R.string.billing_plan_not_fit_to_accept_join), myCurrentPlan)
                            ) {
                                requireContext().startActivity(Intent(requireContext(), ProfileActivity::class.java))
                            }
                        }
                    } else {
                        logToConsole(requireContext(), "OK")
                        // The request was already removed above, so removing it again changes
                        // nothing if it is absent.
                        inviteRequests.remove(inviteRequest)
                        inviteRequestAdapter.removeElement(inviteRequest)
                        inviteRequestAdapter.notifyDataSetChanged()
                        updateInviteRequestViews()
                        // Forces a fetch so that an accepted contact appears in the list.
                        onRefresh(true)
                        if (isAccept) {
                            val sharedPref =
                                requireContext().getSharedPreferences(
                                    "SHARED_PREFERENCES",
                                    Context.MODE_PRIVATE
                                )
                            with(sharedPref.edit()) {
                                putBoolean("HAVE_TO_UPDATE_ALL_ZONES_DATA", true)
                                // commit writes the flag synchronously, so it is stored before the
                                // main-data update notice goes out.
                                commit()
                            }
                        }
                        this@MyContactsFragment.context!!.notifyMainDataUpdate()
                    }
                }
            })
    }

    /**
     * Marks as read each unread INVITE_REQUEST_CREATED notification whose JSON data has an
     * inviteRequestId equal to the given id. getLong throws JSONException if that key is missing
     * or is not a number.
     */
    private fun checkNotifications(inviteRequestId: Long) {
        for (notification in getAllUnreadNotifications()) {
            if (notification.type == NotificationType.INVITE_REQUEST_CREATED.name) {
                val rfNotification = JSONObject(notification.data)
                val rfInviteRequestId = rfNotification.getLong("inviteRequestId")
                if (rfInviteRequestId == inviteRequestId) {
                    markNotificationAsRead(notification.id)
                }
            }
        }
    }

    private fun onBottomReached() {
        logToConsole(requireContext(), "on bottom reached")
        // A null or empty cursor means there are no more pages, so nothing is requested.
        if (!loadingMore && contacts?.cursor != null && contacts!!.cursor!!.isNotEmpty()) {
            loadingMore = true
            loadingView.visibility = View.VISIBLE
            RetrofitConnectors.getMContactsConnector(
                requireContext()
            ).getContacts(
                RfPostDeviceObjectData(
                    requireContext(),
                    ContactsRequest(contacts!!.cursor!!, false, false)
                )
            ).enqueue(object : MyCallback<RfServerAnswer<RfContactsInformation>>(requireContext(), SimpleOnErrorListener {
                loadingMore = false
                loadingView.visibility = View.GONE
            }) {
                override fun onSuccess(t: RfServerAnswer<RfContactsInformation>?) {
                    loadingMore = false
                    loadingView.visibility = View.GONE
                    // Only the newest page is kept in contacts, so its cursor drives the next
                    // request. A later onRefresh compares fresh data against this page, not
                    // against the whole list.
                    contacts = t!!.data
                    // The count is taken before the page is added, so the ad goes at the boundary.
                    // Example: 20 rows plus a new page of 20 place the ad at index 20, just before
                    // the page's first contact.
                    val itemCount = adapter.itemCount
                    val wrapperList = mutableListOf<AddableContactInformation>()
                    contacts!!.list.forEach { wrapperList.add(AddableContactInformation(it, null)) }
                    adapter.addAll(wrapperList)

                    // Ads added by paging are not destroyed here; they build up in
                    // currentNativeAds until the next full reload.
                    injectAd {
                        adapter.addItem(itemCount, it)
                    }
                }
            })
            UserLogManager.log(requireContext(), "Load more contacts", MyContactsFragment::class.simpleName)
        }
    }

    /**
     * Null is ignored. The user id must be non-null, because the !! on the extra throws otherwise.
     */
    override fun onContactClick(contactInformation: RfContactInformation?, v: View?) {
        if (contactInformation != null) {
            logToConsole(requireContext(), "Show info for contact ${contactInformation.user.id}")
            val intent = Intent(requireActivity(), ContactInfoActivity::class.java)
            intent.putExtra("contact_id", contactInformation.user.id!!)
            requireActivity().startActivity(intent)
            UserLogManager.log(requireContext(), "Clicked on contact", MyContactsFragment::class.simpleName)
        }
    }

    /**
     * The position comes from the invite adapter and indexes inviteRequests, which holds the same
     * items in the same order.
     */
    override fun onAccept(position: Int, loadingView: View) {
        resolveInviteRequest(inviteRequests[position], loadingView, isAccept = true)
    }

    override fun onDeny(position: Int, loadingView: View) {
        resolveInviteRequest(inviteRequests[position], loadingView, isAccept = false)
    }
}
