/*
 * Shows the user's open support tickets in a pull-to-refresh list and reloads it when a matching
 * notification is broadcast. loadUserTickets runs on every resume and each swipe; it fetches all
 * tickets and keeps those waiting on the user, then those waiting on a fix or on support. While
 * the fragment is resumed, a receiver registered in onResume and removed in onPause rescans active
 * notifications. It reloads when one in the checked group carries a ticket id. Tapping a row opens
 * SupportTicketActivity.
 */
package com.briralix.ui.support.ui

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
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

class SupportOpenTicketsFragment : Fragment() {

    private lateinit var listOpenTickets: ListView
    lateinit var openedTicketsAdapter: SupportTicketsAdapter
    /**
     * Epoch milliseconds of the last successful load, set only in onSuccess. It starts at 0, so
     * the first load always shows the spinner.
     */
    private var lastRefresh:Long = 0
    private lateinit var noOpenTicketsText: TextView
    private lateinit var swipeContainer: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance, so the adapter survives view recreation. Row taps
        // deliver a ticket id to openTicket.
        openedTicketsAdapter = SupportTicketsAdapter(requireActivity(), SimpleResultListener(){t1:Long -> openTicket(t1)})
    }

    override fun onResume() {
        super.onResume()
        loadUserTickets()
        // Registered here and removed in onPause, so broadcasts arrive only while the fragment is
        // resumed. Unregistering a receiver that was never registered throws, so the two calls
        // must stay in matching callbacks.
        requireActivity().registerReceiver(newNotificationMessageReceiver, IntentFilter("city.russ.CHAT_NOTIFICATION"))
    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(newNotificationMessageReceiver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.fragment_support_open_tickets, container, false)
        listOpenTickets = v.findViewById(R.id.list_open_tickets)
        listOpenTickets.divider = null
        listOpenTickets.dividerHeight = 0
        listOpenTickets.adapter = openedTicketsAdapter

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
        // The spinner is shown only if more than 45 000 ms have passed since the last success. A
        // swipe 10 s after a load gets false here, which hides the spinner the gesture started.
        swipeContainer.isRefreshing = (Date().time - lastRefresh) > TimeUnit.SECONDS.toMillis(45)

        RetrofitConnectors.getMSupportsConnector(requireContext()).getAll(RfPostDeviceData(requireContext()))
            .enqueue(object : MyCallback<RfServerAnswer<List<RfSupportTicket>>>(requireContext()) {
                override fun onSuccess(answer: RfServerAnswer<List<RfSupportTicket>>) {
                    swipeContainer.isRefreshing = false
                    lastRefresh = Date().time
                    val openTicketsToDisplay: MutableList<RfSupportTicket> = mutableListOf()
                    // Order matters: WAIT_USER tickets come first, then WAIT_FIX or WAIT_SUPPORT
                    // ones. For example, the server list [A WAIT_SUPPORT, B WAIT_USER, C CLOSED]
                    // displays as [B, A]. Any other state is dropped.
                    openTicketsToDisplay.addAll(answer.data.filter { t1: RfSupportTicket? -> t1!!.state == RfSupportTicket.State.WAIT_USER })
                    openTicketsToDisplay.addAll(answer.data.filter { t1: RfSupportTicket? -> t1!!.state == RfSupportTicket.State.WAIT_FIX || t1.state == RfSupportTicket.State.WAIT_SUPPORT })
                    // The adapter is replaced only when the list is non-empty. Otherwise its old
                    // rows remain but the list is hidden and the empty-state text shown.
                    if(openTicketsToDisplay.isNotEmpty()){
                        openedTicketsAdapter.clear()
                        openedTicketsAdapter.addAll(openTicketsToDisplay)
                        listOpenTickets.visibility = View.VISIBLE
                    }else {
                        noOpenTicketsText.visibility = View.VISIBLE
                        listOpenTickets.visibility = View.GONE
                    }
                }
            })
    }

    private fun openTicket(ticketId: Long?){
        // The id is passed to SupportTicketActivity under the "ticket_id" extra, the same key read
        // from notifications below.
        logToConsole(requireContext(), "Open ticket $ticketId")
        startActivity(
            Intent(requireContext(), SupportTicketActivity::class.java)
                .putExtra("ticket_id", ticketId)
        )
    }

    private fun checkNotifications(){
        val manager = requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // activeNotifications needs API 23, so on older devices a broadcast never triggers a
        // reload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (sbn in manager.activeNotifications) {
                // Notifications without a ticket_id extra read as 0 and are skipped. Each match
                // starts its own load, so three matching notifications send three requests.
                if(sbn.notification.group == "com.briralix.GROUP_KEY_NOTIFICATIONS_OTHER" && sbn.notification.extras.getLong("ticket_id", 0)> 0){
                    loadUserTickets()
                }
            }
        }
    }

    /**
     * The intent's content is ignored; any broadcast with the action filtered in onResume just
     * triggers a rescan of the active notifications.
     */
    private val newNotificationMessageReceiver = object:BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            checkNotifications()
        }
    }

}
