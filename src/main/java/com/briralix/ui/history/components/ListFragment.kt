/*
 * Shows one zone's history in a pull-to-refresh list that loads more pages as the user scrolls.
 * fetchModel always requests the first page and replaces the rows. onBottomReached runs when the
 * adapter binds its last row; it requests the page after the stored cursor and appends it. The two
 * methods share three fields: cursor links the pages, loadingMore stops a second next-page request
 * while one is pending, and listGeneration drops next-page answers that arrive after a newer first
 * page. If the server warns about the billing plan or about permissions, a dialog opens and then
 * closes the activity.
 */
package com.briralix.ui.history.components

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.briralix.R
import com.briralix.listeners.SimpleOnErrorListener
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfZoneHistory
import com.briralix.ui.history.MyZoneHistoryRecyclerViewAdapter
import com.briralix.ui.user.ProfileActivity
import com.briralix.utils.logToConsole
import com.briralix.utils.showMsgDialog

class ListFragment : Fragment() {

    private lateinit var list: RecyclerView
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var loadingOverlay: ConstraintLayout
    private lateinit var loadingView: LinearLayout
    private lateinit var nobodyInZoneText: TextView
    private lateinit var adapter: MyZoneHistoryRecyclerViewAdapter
    /**
     * This stays null when the fragment gets no arguments, and it is sent unchanged in every
     * request.
     */
    private var zoneId: Long? = null
    /**
     * This is the server's cursor for the next page. It is null before the first page loads or
     * when the server returns none, and either case stops paging.
     */
    private var cursor: String? = null
    /**
     * Set when a next-page request starts. It is cleared by that request's error listener, by its
     * accepted answer, or by any first-page answer handled while the fragment is attached.
     */
    private var loadingMore: Boolean = false
    /**
     * Advanced whenever a first page replaces the rows, so older next-page answers are skipped.
     */
    private var listGeneration: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getLong returns 0 when the key is missing, so zoneId stays null only when
            // there are no arguments at all.
            zoneId = it.getLong("ARG_ZONE_ID")
        }
        // The adapter is built here rather than in onCreateView, so the same instance and its rows
        // are reattached if the view is recreated.
        adapter = MyZoneHistoryRecyclerViewAdapter(requireContext(), ArrayList()) { onBottomReached() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_list, container, false)

        list = view.findViewById(com.briralix.business.R.id.list)
        swipeContainer = view.findViewById(com.briralix.business.R.id.swipeContainer)
        nobodyInZoneText = view.findViewById(R.id.nobody_in_zone)
        loadingOverlay = view.findViewById(com.briralix.business.R.id.loadingOverlay)
        loadingView = view.findViewById(com.briralix.business.R.id.loading_view)


        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(requireContext())
        val dividerItemDecoration = DividerItemDecoration(list.context,
            (list.layoutManager as LinearLayoutManager).orientation)
        list.addItemDecoration(dividerItemDecoration)

        // A pull always reloads from the first page and discards any appended pages.
        swipeContainer.setOnRefreshListener {
            fetchModel()
        }
        swipeContainer.setColorSchemeResources(R.color.dnTextAlt3,
            R.color.dnPrimary, R.color.dnTextAlt2)
        swipeContainer.setProgressBackgroundColorSchemeColor(
            ResourcesCompat.getColor(resources, R.color.loaderBG, null))

        // This overlay covers the initial load; fetchModel's answer hides it.
        loadingOverlay.visibility = View.VISIBLE
        fetchModel()

        return view
    }

    private fun fetchModel(){
        RetrofitConnectors.getMZonesConnector(requireContext())
            .getHistory(RfPostDeviceObjectData(requireContext(), HistoryRequest(zoneId, null)))
            .enqueue(object : MyCallback<RfServerAnswer<RfZoneHistory>>(requireContext()) {
                override fun onSuccess(t: RfServerAnswer<RfZoneHistory>) {
                    // The callback can arrive after the fragment is detached, and requireContext
                    // would then throw.
                    if (!isAdded) return
                    logToConsole(requireContext(), "got history")
                    if (t.status == "success"){
                        // The counter is raised before the rows are replaced, so next-page answers
                        // requested against the old rows fail their generation check.
                        listGeneration++
                        adapter.clear()
                        adapter.addAll(t.data.states)
                        cursor = t.data.cursor
                        if (t.data.states.isEmpty())
                            nobodyInZoneText.visibility = View.VISIBLE
                        else
                            nobodyInZoneText.visibility = View.GONE
                    }else if (t.status == "warning" && t.code == "BILLING_PLAN_NOT_FIT"){
                        // Confirming opens the profile screen and closes this activity.
                        requireActivity().showMsgDialog(R.string.warning, R.string.billing_plan_not_fit_history) {
                            requireContext().startActivity(Intent(requireContext(), ProfileActivity::class.java))
                            requireActivity().finish()
                        }
                    }else if (t.status == "warning" && t.code == "NOT_ALLOWED"){
                        requireActivity().showMsgDialog(R.string.warning, R.string.only_zone_admins_history) {
                            requireActivity().finish()
                        }
                    }
                    // Every status reaches this point while the fragment is attached, so the
                    // spinners and loadingMore reset even when no rows change. Resetting
                    // loadingMore here also lets paging resume after a refresh.
                    swipeContainer.isRefreshing = false
                    loadingOverlay.visibility = View.GONE
                    loadingMore = false
                    loadingView.visibility = View.GONE
                }
            })
    }

    private fun onBottomReached(){
        // No request is sent while one is pending or when no next-page cursor is known.
        if(!loadingMore && cursor != null){
            loadingMore = true
            loadingView.visibility = View.VISIBLE
            // Captured so the answer can tell whether a refresh replaced the rows in the meantime.
            // For example, a request sent at generation 3 is dropped if a refresh has raised the
            // counter to 4, instead of appending old rows after the new page.
            val requestGeneration = listGeneration
            RetrofitConnectors.getMZonesConnector(requireContext())
                .getHistory(RfPostDeviceObjectData(requireContext(), HistoryRequest(zoneId, cursor)))
                .enqueue(object : MyCallback<RfServerAnswer<RfZoneHistory>>(requireContext(), SimpleOnErrorListener {
                    // On failure the flag and spinner are cleared, so the next bottom reach
                    // retries with the same cursor.
                    loadingMore = false
                    loadingView.visibility = View.GONE
                }) {
                    override fun onSuccess(t: RfServerAnswer<RfZoneHistory>) {
                        if (!isAdded) return
                        logToConsole(requireContext(), "got history")
                        swipeContainer.isRefreshing = false
                        // A stale answer returns without touching loadingMore, because the newer
                        // first-page answer has already cleared it.
                        if (requestGeneration != listGeneration) return
                        if (t.status == "success") {
                            adapter.addAll(t.data.states)
                            cursor = t.data.cursor
                        }
                        loadingMore = false
                        loadingView.visibility = View.GONE
                    }
                })
        }
    }


    companion object {
        /**
         * Stores zoneId under the key that onCreate reads.
         */
        @JvmStatic fun newInstance(zoneId: Long) =
            ListFragment().apply { arguments = Bundle().apply { putLong("ARG_ZONE_ID", zoneId) } }
    }
}
