/*
 * Shows the user's zones in a swipe-to-refresh list, with pending zone invites in a card pager
 * above it. onRefresh loads zones and invites from the local store and rebuilds the list only when
 * the data differs from what zoneDetails and invites already hold, then asks for a native ad row
 * at the top; reaching the list bottom fetches further pages from the server with a stored cursor.
 * onResume runs a refresh, registers two broadcast receivers that re-run it, and starts a
 * one-second ticker for the selected zone; onPause undoes all three, so the two must stay paired.
 * Row and card clicks broadcast the selection or open chat, history, contacts and join screens.
 */
package com.briralix.ui.main.components

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import com.briralix.adapters.NewZoneAdapter
import com.briralix.broadcastReceivers.OnMainDataUpdated
import com.briralix.constants.RuntimeConstants
import com.briralix.dialogs.NewZoneDialog
import com.briralix.listeners.SimpleEventListener
import com.briralix.listeners.SimpleOnErrorListener
import com.briralix.listeners.SimpleResultListener
import com.briralix.managers.BillingManager
import com.briralix.managers.RewardType
import com.briralix.managers.RewardedVideoAdsManager
import com.briralix.managers.UserLogManager
import com.briralix.objectbox.models.MInvite
import com.briralix.objectbox.providers.getAllInvitesFromBox
import com.briralix.objectbox.providers.getAllZonesViaBox
import com.briralix.objectbox.providers.haveToUpdateAllData
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfAllZones
import com.briralix.retrofit.models.RfPermission
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneDetails
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.contact.ContactsInZoneActivity
import com.briralix.ui.history.HistoryActivity
import com.briralix.ui.joinZone.JoinZoneActivity
import com.briralix.ui.main.MainScreenActivity
import com.briralix.utils.logToConsole
import com.briralix.utils.showMsgDialog
import com.github.islamkhsh.CardSliderIndicator
import com.github.islamkhsh.CardSliderViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.util.ArrayList

/**
 * Receives row callbacks from both adapters: zone rows from MyZonesRecyclerViewAdapter and invite
 * cards from NewZoneAdapter.
 */
class MyZonesFragment : Fragment(),
    MyZonesRecyclerViewAdapter.OnZoneListener,
    NewZoneAdapter.OnNewZoneListener {
    private lateinit var adapter: MyZonesRecyclerViewAdapter
    private lateinit var newZoneAdapter: NewZoneAdapter
    private lateinit var indicator: CardSliderIndicator
    private lateinit var fab: FloatingActionButton
    private lateinit var viewPagerNewZones: CardSliderViewPager
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var loadingView: LinearLayout

    private var invites: List<MInvite>? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var newFragment: NewZoneDialog? = null
    /**
     * Last zone list applied to the adapter; it is null until the first load, which forces a full
     * rebuild, and page loads append to it.
     */
    private var zoneDetails: MutableList<RfZoneDetails>? = null
    /**
     * Paging token for onBottomReached; while it is null no further page is requested.
     */
    private var cursor: String? = null
    /**
     * Set while a page request is in flight so repeated bottom-reached events do not start
     * parallel requests.
     */
    private var loadingMore = false

    /**
     * The row last tapped and its adapter position, both set in onZoneItemClick and read by the
     * ticker below.
     */
    private var addableZoneDetailsSelected: AddableZoneDetails? = null
    private var selectedZoneIndex: Int = 0

    // Bumps the selected zone's state timestamp every second so its item gets redrawn
    private val runnableAdapterUpdater: Runnable = object : Runnable {
        // Reposts itself after every run, so the single post in onResume keeps it ticking until
        // onPause removes it; the handler is declared after this object but is only touched when
        // run executes, after construction.
        override fun run() {
            addableZoneDetailsSelected?.run {
                // An ad row built by injectAd carries a null rfZoneDetails and is skipped.
                rfZoneDetails?.let {
                    it.myPermission.stateTimestamp = it.myPermission.stateTimestamp + 1
                    adapter.notifyItemChanged(selectedZoneIndex, addableZoneDetailsSelected)
                }
            }
            handlerAdapterUpdater.postDelayed(this, 1000)
        }
    }
    /**
     * Bound to the main looper, so the ticker changes the adapter on the UI thread.
     */
    private val handlerAdapterUpdater = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        val root: ConstraintLayout = inflater.inflate(R.layout.fragment_zone_list, container, false) as ConstraintLayout
        this.swipeContainer = root.findViewById<View>(R.id.zones_swipe_container) as SwipeRefreshLayout
        this.swipeContainer.setOnRefreshListener {
            onRefresh(true)
            UserLogManager.log(
                requireContext(),
                "Swiped refresh zones",
                MyZonesFragment::class.simpleName
            )
        }
        this.swipeContainer.setColorSchemeResources(
            R.color.dnTextAlt3,
            R.color.dnPrimary,
            R.color.dnTextAlt2
        )
        this.swipeContainer.setProgressBackgroundColorSchemeColor(
            ResourcesCompat.getColor(
                resources,
                R.color.loaderBG,
                null
            )
        )
        recyclerView = this.swipeContainer.findViewById(R.id.list)
        // The last argument is called by the adapter when the list bottom is reached and drives
        // paging through onBottomReached.
        adapter = MyZonesRecyclerViewAdapter(
            ArrayList(),
            this,
            requireActivity(),
            SimpleEventListener { onBottomReached() })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.addItemDecoration(
            DividerItemDecoration(
                recyclerView.context, DividerItemDecoration.VERTICAL
            )
        )
        // Starts empty; updateNewZones fills it once invites are loaded.
        newZoneAdapter = NewZoneAdapter(ArrayList<MInvite>(), this)
        viewPagerNewZones = root.findViewById(R.id.viewPagerNewZones)
        viewPagerNewZones.adapter = newZoneAdapter
        indicator = root.findViewById(R.id.indicatorNewZones)
        loadingView = root.findViewById<LinearLayout>(com.briralix.business.R.id.loading_view)
        fab = root.findViewById(R.id.fab)
        fab.setOnClickListener {
            showNewZoneDialog()
            UserLogManager.log(
                requireContext(),
                "Clicked add new zone",
                MyZonesFragment::class.simpleName
            )
        }
        firebaseAnalytics = Firebase.analytics

        return root
    }

    /**
     * forceFetch is true for a swipe and always reloads; with false (resume and broadcasts) a load
     * happens only when no list is held yet or haveToUpdateAllData asks for it. forceFetch is also
     * passed on to getAllZonesViaBox, and the trailing lambda turns the spinner on.
     */
    fun onRefresh(forceFetch: Boolean) {
        val haveToUpdateAllData = haveToUpdateAllData(requireContext())
        if (forceFetch || zoneDetails == null || haveToUpdateAllData) {
            getAllZonesViaBox(requireContext(),
                { mZoneDetails: List<RfZoneDetails>? ->
                    if (!isAdded)
                        return@getAllZonesViaBox
                    // By short-circuit, updateZoneDetails runs only when a list is held and the
                    // fetch was not forced; it replaces zoneDetails itself when it reports a
                    // change. mZoneDetails must not be null here.
                    if (zoneDetails == null || forceFetch || updateZoneDetails(
                            ArrayList<RfZoneDetails>(mZoneDetails!!)
                        )
                    ) {
                        // The rebuild starts from an empty adapter, and each zone becomes a row
                        // with no ad.
                        adapter.clear()
                        zoneDetails = ArrayList<RfZoneDetails>(mZoneDetails!!)
                        var addableZonesDeatils = ArrayList<AddableZoneDetails>()
                        for (zoneDetail in zoneDetails!!) {
                            addableZonesDeatils.add(
                                AddableZoneDetails(zoneDetail, null)
                            )
                        }
                        adapter.addAll(addableZonesDeatils)
                        // The create-first-zone hint is shown only when there are no zones.
                        if (addableZonesDeatils.isEmpty())
                            requireView().findViewById<TextView>(R.id.create_first_zone_text)
                                .visibility = View.VISIBLE
                        else
                            requireView().findViewById<TextView>(R.id.create_first_zone_text)
                                .visibility = View.GONE
                        // The cursor is re-read from preferences so paging restarts from the
                        // stored position after each rebuild.
                        cursor = requireContext().getSharedPreferences(
                            "SHARED_PREFERENCES",
                            Context.MODE_PRIVATE
                        ).getString("ZONES_CURSOR", null)
                        // Ads from the previous list are released before a new one is requested,
                        // since the rows holding them were just cleared.
                        destroyAds()
                        // The ad result arrives later, so it is inserted at index 0 after the zone
                        // rows are already in place; the listener may also receive null when no ad
                        // is shown.
                        injectAd {
                            adapter.addItem(0, it)
                        }
                        // Sent without an "id" extra, unlike the broadcast in onZoneItemClick.
                        requireContext().sendBroadcast(
                            Intent(
                                "ZONE_SELECTED"
                            )
                        )
                    }
                    // Invites are checked on every callback, even when the zone list did not
                    // change.
                    val mInvites: MutableList<MInvite> =
                        getAllInvitesFromBox().toMutableList()
                    // Same short-circuit as for zones: updateInvites runs only once a list is
                    // held.
                    if (invites == null || updateInvites(mInvites)) {
                        invites = mInvites
                        updateNewZones()
                    }
                    swipeContainer.isRefreshing = false
                    (requireActivity() as MainScreenActivity).checkFueFirstZone()
                }, forceFetch
            ) { swipeContainer.isRefreshing = true }
        }
        // Runs on every refresh, even when nothing is fetched, closing any open new-zone dialog.
        newFragment?.dismiss()
    }

    private fun destroyAds() {
        currentNativeAds.forEach { it.destroy() }
        currentNativeAds = java.util.ArrayList()
    }

    /**
     * Holds each loaded native ad so destroyAds can release it; destroyAds empties it by assigning
     * a new list.
     */
    var currentNativeAds: MutableList<com.google.android.gms.ads.nativead.NativeAd> = ArrayList()
    /**
     * Reports null at once when the fragment is detached or BillingManager says ads should not be
     * shown; otherwise the result comes from the load, either a row wrapping the ad or null after
     * a failure toast.
     */
    private fun injectAd(resultListener: SimpleResultListener<AddableZoneDetails?>) {
        if(!isAdded){
            resultListener.onResult(null)
            return
        }
        if (!BillingManager.shouldSeeAds(requireContext())) {
            resultListener.onResult(null)
            return
        }

        val builder = com.google.android.gms.ads.AdLoader.Builder(
            requireContext(),
            RuntimeConstants.NATIVE_ADS_ID
        )

        val adLoader =
            builder.forNativeAd { ad: com.google.android.gms.ads.nativead.NativeAd ->
                currentNativeAds.add(ad)
                resultListener.onResult(AddableZoneDetails(null, ad))
            }.withAdListener(object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(adError: com.google.android.gms.ads.LoadAdError) {
                    // context may already be null when the failure arrives, so the toast is
                    // skipped then.
                    context?.let { ctx ->
                        Toast.makeText(
                            ctx,
                            "Failed to load native ad: ${adError.message}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    resultListener.onResult(null)
                }
            }).build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * The reference is kept so onRefresh can dismiss the dialog.
     */
    private fun showNewZoneDialog() {
        val fm = requireActivity().supportFragmentManager
        newFragment = NewZoneDialog()
        newFragment?.show(fm, "dialog")
    }

    /**
     * Returns true when the new list differs in size or in any element by equals, storing it in
     * invites as a side effect; invites must not be null. Example: held [A, B] and new [A, C]
     * differ at index 1, so the result is true.
     */
    private fun updateInvites(invites_: List<MInvite>): Boolean {
        if (invites!!.size != invites_.size) {
            invites = invites_
            return true
        }
        for (i in invites!!.indices) {
            if (invites!![i] != invites_[i]) {
                invites = invites_
                return true
            }
        }
        return false
    }

    /**
     * Same rule for zones, and order counts: the same zones in another order count as a change.
     * Example: held 3 zones and loaded 4 gives true on the size check alone.
     */
    private fun updateZoneDetails(zoneDetails_: MutableList<RfZoneDetails>): Boolean {
        if (zoneDetails!!.size != zoneDetails_.size) {
            zoneDetails = zoneDetails_
            return true
        }
        for (i in zoneDetails!!.indices) {
            if (zoneDetails!![i] != zoneDetails_[i]) {
                zoneDetails = zoneDetails_
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs before the receivers are registered.
        onRefresh(false)
        context?.registerReceiver(onMainDataUpdated, IntentFilter("city.russ.MAIN_DATA_UPDATED"))
        context?.registerReceiver(onDataShouldBeUpdated, IntentFilter("city.russ.MAIN_DATA_SHOULD_BE_UPDATED"))
        // The first tick comes one second after resume.
        handlerAdapterUpdater.postDelayed(runnableAdapterUpdater, 1000L)
    }

    /**
     * Must mirror onResume: unregistering a receiver that is not registered throws
     * IllegalArgumentException, and leaving the ticker posted would add a second chain on the next
     * resume.
     */
    override fun onPause() {
        super.onPause()
        context?.unregisterReceiver(onMainDataUpdated)
        context?.unregisterReceiver(onDataShouldBeUpdated)
        handlerAdapterUpdater.removeCallbacks(runnableAdapterUpdater)
    }

    /**
     * Both receivers only run a non-forced refresh, so they reload only when onRefresh's own
     * checks ask for it.
     */
    private val onMainDataUpdated: OnMainDataUpdated =
        object : OnMainDataUpdated() {
            override fun onReceive(context: Context, intent: Intent) {
                onRefresh(false)
            }
        }

    private val onDataShouldBeUpdated: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onRefresh(false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        // Native ads still held are released once the fragment leaves its activity.
        destroyAds()
    }

    override fun onZoneImageClick(zoneDetails: RfZoneDetails?, v: View) {
        // Nothing happens for a null zone.
        if (zoneDetails != null) {
            (activity as MainScreenActivity).showContactsInZone(
                zoneDetails.zone.id,
                v, null
            )
            UserLogManager.log(
                requireContext(),
                "Clicked on zone image",
                MyZonesFragment::class.simpleName
            )
            firebaseAnalytics.logEvent("zone_details_open", Bundle())
        }
    }

    override fun onZoneItemClick(addableZoneDetails: AddableZoneDetails?, position: Int) {
        val intent = Intent(
            "ZONE_SELECTED"
        )
        // An ad row has a null rfZoneDetails, so the "id" extra is null for it; the stored row and
        // index feed the ticker.
        intent.putExtra("id", addableZoneDetails?.rfZoneDetails?.zone?.id)
        this.addableZoneDetailsSelected = addableZoneDetails
        this.selectedZoneIndex = position
        requireContext().sendBroadcast(intent)
    }

    override fun onChatClick(zoneDetails: RfZoneDetails?) {
        if(zoneDetails == null)
            return
        // With unread messages the chat opens through onHaveToOpenChatWithAds, otherwise through
        // showChat directly.
        if (zoneDetails.unreadMessages > 0)
            (requireActivity() as MainScreenActivity).onHaveToOpenChatWithAds(zoneDetails.zone.id)
        else (requireActivity() as MainScreenActivity).showChat(zoneDetails.zone.id)
    }

    override fun onChartClick(zoneDetails: RfZoneDetails?) {
        if(zoneDetails == null)
            return
        // Only the CREATOR permission counts as admin; everyone else gets a warning dialog
        // instead.
        var isMeAdmin = zoneDetails.myPermission.type == RfPermission.PermissionType.CREATOR
        if (isMeAdmin) {
            // Opening the history screen is handed to guardAction as the action for
            // RewardType.HISTORY.
            RewardedVideoAdsManager
                .getInstance()
                .guardAction(
                    requireActivity() as MLAppCompatActivity,
                    R.drawable.ic_bar_chart_black_24dp,
                    R.string.zone_history_statistics,
                    RewardType.HISTORY
                ) {
                    val intent = Intent(requireContext(), HistoryActivity::class.java)
                    intent.putExtra("zone_id", zoneDetails.zone.id)
                    startActivity(intent)
                    Firebase.analytics.logEvent("showed_zone_history", Bundle())
                }
        } else {
            showMsgDialog(
                requireActivity(), R.string.warning,
                R.string.only_zone_admins_history, null
            )
        }
        // Logged whether or not the user is admin.
        UserLogManager.log(
            requireContext(),
            "Clicked on zone history. Is admin: $isMeAdmin",
            ContactsInZoneActivity::class.simpleName
        )
    }

    /**
     * Replaces the pager contents with the held invites; invites must not be null.
     */
    private fun updateNewZones() {
        newZoneAdapter.clear()
        newZoneAdapter.addAll(invites!!)
        updateNewZonesView()
    }

    private fun updateNewZonesView() {
        // Example: one invite shows the pager and hides the indicator, two show both, and zero
        // hide both.
        if (invites!!.size > 1) indicator.visibility = View.VISIBLE
        else indicator.visibility = View.GONE
        if (invites!!.size > 0) viewPagerNewZones.visibility = View.VISIBLE
        else viewPagerNewZones.visibility = View.GONE
    }

    private fun onBottomReached() {
        logToConsole(requireContext(), "on bottom reached")
        // Returns early while a page is loading or when no cursor is held.
        if (loadingMore || cursor == null)
            return
        loadingMore = true
        loadingView.visibility = View.VISIBLE
        val callUsers = RetrofitConnectors.getMZonesConnector(requireContext())
            .getNext(RfPostDeviceObjectData(requireContext(), ZonesRequest(cursor!!)))

        // The error listener clears the flag and hides the loader so a later bottom event can
        // retry.
        callUsers.enqueue(object : MyCallback<RfServerAnswer<RfAllZones>>(requireContext(), SimpleOnErrorListener {
            loadingMore = false
            loadingView.visibility = View.GONE
        }) {
            override fun onSuccess(t: RfServerAnswer<RfAllZones>) {
                loadingMore = false
                loadingView.visibility = View.GONE
                // A null cursor in the answer ends paging.
                cursor = t.data?.cursor
                // Captured before appending so the ad lands in front of the new page: with 10 rows
                // and 5 new zones the ad goes to index 10 and the new zones move to 11 to 15.
                val itemCount = adapter.itemCount
                // zoneDetails is kept in step with the rows, and t.data must not be null here.
                zoneDetails!!.addAll(t.data!!.zones)
                val addableZonesDeatils: java.util.ArrayList<AddableZoneDetails> = java.util.ArrayList()
                for (zoneDetail in t.data?.zones!!) {
                    addableZonesDeatils.add(
                        AddableZoneDetails(zoneDetail, null)
                    )
                }
                adapter.addAll(addableZonesDeatils)
                injectAd {
                    adapter.addItem(itemCount, it)
                }
                logToConsole(requireContext(), "GOT ZONES DATA")
            }
        })
        UserLogManager.log(
            requireContext(),
            "Load more zones",
            MyZonesFragment::class.simpleName
        )
    }

    override fun onDetails(position: Int, v: View) {
        // position indexes invites, the same list handed to newZoneAdapter in updateNewZones; the
        // invite's secret is passed on as "code".
        val invite = invites!![position]
        val intent = Intent(context, JoinZoneActivity::class.java)
        intent.putExtra("code", invite.secret)
        requireActivity().startActivity(intent)
    }
}
