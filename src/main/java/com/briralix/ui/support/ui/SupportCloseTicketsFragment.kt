/*
 * Shows the user's closed support tickets in a pull-to-refresh list. The adapter is built in
 * onCreate, attached to the list in onCreateView, and filled by loadUserTickets, which runs on
 * every resume and on each swipe. loadUserTickets fetches all tickets, keeps those in the CLOSED
 * state, and swaps the list for an empty-state text when none remain. Tapping a row opens
 * SupportTicketActivity for that ticket's id.
 */
package com.briralix.ui.support.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.briralix.R
import com.briralix.adapters.SupportTicketsAdapter
import com.briralix.listeners.SimpleResultListener
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfSupportTicket
import com.briralix.ui.support.SupportTicketActivity
import com.briralix.utils.logToConsole
import java.util.Date
import java.util.concurrent.TimeUnit

class SupportCloseTicketsFragment : Fragment() {

    private lateinit var listOpenTickets: ListView
    lateinit var closedTicketsAdapter: SupportTicketsAdapter
    /**
     * Epoch milliseconds of the last successful load, set only in onSuccess. It starts at 0, so
     * the first load always shows the spinner.
     */
    private var lastRefresh:Long = 0
    private lateinit var noOpenTicketsText: TextView
    private lateinit var swipeContainer: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onCreateView, so the same adapter and its rows outlive view
        // recreation. Row taps arrive as a ticket id and go to openTicket.
        closedTicketsAdapter = SupportTicketsAdapter(requireActivity(), SimpleResultListener(){t1:Long -> openTicket(t1)})
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen. onCreateView has already run by now, so the lateinit
        // views used by loadUserTickets are set.
        loadUserTickets()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_support_close_tickets, container, false)
        listOpenTickets = v.findViewById(R.id.list_open_tickets)
        listOpenTickets.divider = null
        listOpenTickets.dividerHeight = 0
        listOpenTickets.adapter = closedTicketsAdapter

        noOpenTicketsText = v.findViewById(R.id.no_open_tickets_txt)

        swipeContainer = v.findViewById(R.id.swipe_container)
        // Настраиваем слушатель для свайпа
        swipeContainer.setOnRefreshListener { loadUserTickets() }
        // Configure the refreshing colors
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

        return v
    }

    private fun loadUserTickets(){
        noOpenTicketsText.visibility = View.GONE
        // The spinner is shown only if more than 45 000 ms have passed since the last success. At
        // 60 s it is set true; at 10 s it is set false, which also hides the spinner a swipe just
        // started.
        swipeContainer.isRefreshing = (Date().time - lastRefresh) > TimeUnit.SECONDS.toMillis(45)

        RetrofitConnectors.getMSupportsConnector(requireContext()).getAll(RfPostDeviceData(requireContext()))
            .enqueue(object : MyCallback<RfServerAnswer<List<RfSupportTicket>>>(requireContext()) {
                override fun onSuccess(answer: RfServerAnswer<List<RfSupportTicket>>) {
                    swipeContainer.isRefreshing = false
                    lastRefresh = Date().time
                    val closeTicketsToDisplay: MutableList<RfSupportTicket> = mutableListOf()
                    // Keeps only CLOSED tickets, in the order the server sent them.
                    closeTicketsToDisplay.addAll(answer.data.filter { t1: RfSupportTicket? -> t1!!.state == RfSupportTicket.State.CLOSED })
                    // The adapter is cleared only when there is something to show. With zero
                    // closed tickets its old rows stay, but the list is hidden behind the
                    // empty-state text.
                    if(closeTicketsToDisplay.isNotEmpty()){
                        closedTicketsAdapter.clear()
                        closedTicketsAdapter.addAll(closeTicketsToDisplay)
                        listOpenTickets.visibility = View.VISIBLE
                    }else {
                        noOpenTicketsText.visibility = View.VISIBLE
                        listOpenTickets.visibility = View.GONE
                    }
                }
            })
    }

    private fun openTicket(ticketId: Long?){
        // The id reaches SupportTicketActivity under the "ticket_id" extra.
        logToConsole(requireContext(), "Open ticket $ticketId")
        startActivity(
            Intent(requireContext(), SupportTicketActivity::class.java)
                .putExtra("ticket_id", ticketId)
        )
    }

}
