/*
 * Shows a zone's per-user daily time for a chosen month as a table, or lets the user start a
 * background service that builds that data. Opening the screen checks whether the report service
 * is running: while it runs, a progress section is polled every second and fed by the service's
 * broadcasts. Otherwise the permitted users are fetched from the server and the local store is
 * checked day by day. Only a complete month of local data fills the table and shows the menu,
 * which can export the table to a shared CSV or rerun the report behind a rewarded ad.
 */
package com.briralix.ui.history.components

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.briralix.R
import com.briralix.adapters.MonthSpinnerAdapter
import com.briralix.managers.ReviewManager
import com.briralix.managers.RewardType
import com.briralix.managers.RewardedVideoAdsManager
import com.briralix.objectbox.providers.getAllByUserInZone
import com.briralix.objectbox.providers.getMinZoneFromBox
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.PermissionAndUser
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.services.ReportCreatorService
import com.briralix.ui.MLAppCompatActivity
import com.briralix.ui.history.beginningOfMonthTimestamp
import com.briralix.ui.history.components.tableview.TableViewAdapter
import com.briralix.ui.history.components.tableview.TableViewDataProcessor
import com.briralix.utils.isMyServiceRunning
import com.briralix.utils.logToConsole
import com.briralix.utils.monthIntToStr
import com.briralix.utils.fromDp
import com.evrencoskun.tableview.TableView
import com.facebook.FacebookSdk
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.net.URLConnection
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class TableFragment : Fragment(),
        AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    /**
     * Read from the arguments set by newInstance; later code dereferences it with !!, so a
     * fragment created without that argument fails when data is looked up.
     */
    private var zoneId: Long? = null

    /**
     * Beginning of the selected month; the day keys, the report request and the CSV name all
     * derive from it.
     */
    private var startTime: Long = beginningOfMonthTimestamp()
    var publicUsers: List<PermissionAndUser.PublicUser> = listOf()
    /**
     * User id to (day start timestamp to milliseconds spent) for the selected month, rebuilt on
     * every local check.
     */
    var usersTimes: MutableMap<Long, MutableMap<Long, Long>> = mutableMapOf()

    private lateinit var tableViewAdapter: TableViewAdapter
    private lateinit var months: List<Long>

    private var details: String = ""

    // Layout
    private lateinit var spinnerMonth: Spinner
    private lateinit var generateBtn: MaterialButton
    private lateinit var availableDataSection: ConstraintLayout
    private lateinit var generatingReportSection: ConstraintLayout
    private lateinit var loadingView: ConstraintLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var detailsTextView: TextView
    private lateinit var tableView: TableView
    private lateinit var menuBtn: FloatingActionButton

    companion object {
        private const val TAG = "TableFragment"
        private const val ARG_ZONE_ID = "ARG_ZONE_ID"
        private const val ACTION_REPORT_CREATOR_PROGRESS = "ACTION_REPORT_CREATOR_PROGRESS"
        private const val TIMESTAMP = "timestamp"
        private const val ZONE_ID = "zoneId"
        private const val PROGRESS = "progress"
        private const val DETAILS = "details"

        @JvmStatic
        fun newInstance(zoneId: Long) =
                TableFragment().apply {
                    arguments = Bundle().apply {
                        putLong(ARG_ZONE_ID, zoneId)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            zoneId = it.getLong(ARG_ZONE_ID)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_table, container, false)
        spinnerMonth = view.findViewById(R.id.spinnerMonth)
        generateBtn = view.findViewById(R.id.generateBtn)
        availableDataSection = view.findViewById(R.id.availableDataSection)
        generatingReportSection = view.findViewById(R.id.generatingReportSection)
        loadingView = view.findViewById(com.briralix.business.R.id.loadingOverlay)
        progressBar = view.findViewById(R.id.progressBar)
        detailsTextView = view.findViewById(R.id.details)
        tableView = view.findViewById(R.id.tableview)
        menuBtn = view.findViewById(com.briralix.business.R.id.menu_btn)

        spinnerMonth.onItemSelectedListener = this

        // Offers the two previous months and the current one; selecting the last entry fires
        // onItemSelected, which runs checkLocalData before the user list has loaded, so the
        // generate button shows at first.
        months = arrayListOf(
                beginningOfMonthTimestamp(-2),
                beginningOfMonthTimestamp(-1),
                beginningOfMonthTimestamp()
        )

        spinnerMonth.adapter = MonthSpinnerAdapter(requireActivity(), months)
        spinnerMonth.setSelection(months.size - 1)
        generateBtn.setOnClickListener(this)
        menuBtn.setOnClickListener(this)

        tableViewAdapter = TableViewAdapter()
        tableView.adapter = tableViewAdapter

        return view
    }

    override fun onResume() {
        super.onResume()

        updateDataAvailability()

        // Registered only while resumed, so progress from the service updates the fields only
        // while the screen is visible; onPause must unregister the same receiver object.
        requireContext().registerReceiver(
                reportProgressReceiver,
                IntentFilter(ACTION_REPORT_CREATOR_PROGRESS)
        )
    }

    override fun onPause() {
        super.onPause()

        requireContext().unregisterReceiver(reportProgressReceiver)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        startTime = months[position]
        checkLocalData()

        logToConsole(requireContext(), TAG, "Selected: " + startTime)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        logToConsole(requireContext(), TAG, "Nothing selected!")
    }

    /**
     * Hands the month and zone to the foreground service, then clears the old progress so the
     * polling section starts from zero.
     */
    private fun generateReport() {
        Intent(requireContext(), ReportCreatorService::class.java).apply {
            putExtra(TIMESTAMP, startTime)
            putExtra(ZONE_ID, zoneId)
            ActivityCompat.startForegroundService(requireContext(), this)
        }

        progress = 0

        details = ""

        updateDataAvailability()
    }

    private var progress: Int = 0

    /**
     * Only stores values; the one-second poll in updateDataAvailability copies them to the views.
     */
    private val reportProgressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logToConsole(requireContext(), TAG, "Got broadcast from service")
            progress = intent.getIntExtra(PROGRESS, 0)
            intent.getStringExtra(DETAILS)?.let { details = it }
        }
    }

    /**
     * While the service runs, this reschedules itself every second on the main looper; the chain
     * ends once the service stops (switching to showCurrentData) or the fragment is no longer
     * added.
     */
    private fun updateDataAvailability() {
        if (!isAdded) return
        if (isMyServiceRunning(requireContext(), ReportCreatorService::class.java)) {
            availableDataSection.visibility = View.GONE
            generatingReportSection.visibility = View.VISIBLE

            progressBar.setProgressAnimate(progress)
            detailsTextView.text = details

            Handler(Looper.getMainLooper()).postDelayed({ updateDataAvailability() }, 1000)
        } else {
            showCurrentData()
        }
    }

    /**
     * Hides both sections behind the loading overlay until the server returns the users allowed in
     * the report.
     */
    private fun showCurrentData() {
        loadingView.visibility = View.VISIBLE
        availableDataSection.visibility = View.GONE
        generatingReportSection.visibility = View.GONE

        RetrofitConnectors.getMZonesConnector(requireContext())
                .getPermissionsForReport(RfPostDeviceObjectData(requireContext(), zoneId))
                .enqueue(object : MyCallback<RfServerAnswer<List<PermissionAndUser.PublicUser>>>(requireActivity()) {
                    override fun onSuccess(t: RfServerAnswer<List<PermissionAndUser.PublicUser>>) {
                        // The list is stored before the isAdded check, so it is kept even if the
                        // view is already gone.
                        publicUsers = t.data
                        if (!isAdded) return
                        checkLocalData()
                    }
                })
    }

    /**
     * Called both after the user list loads and when another month is picked, and rebuilds the
     * table from local data each time.
     */
    fun checkLocalData() {
        val foundEverything = tryCollectLocalData(publicUsers)

        loadingView.visibility = View.GONE
        availableDataSection.visibility = View.VISIBLE

        if (foundEverything) {
            tableView.visibility = View.VISIBLE
            generateBtn.visibility = View.GONE
            menuBtn.visibility = View.VISIBLE

            // Uses the sorted usersTimes from tryCollectLocalData, so the table rows follow that
            // order.
            val dataProcessor = TableViewDataProcessor(
                    requireContext(),
                    startTime,
                    usersTimes,
                    publicUsers
            )

            tableViewAdapter.setColumnHeaderHeight(fromDp(requireContext(), 40))
            tableViewAdapter.setRowHeaderWidth(fromDp(requireContext(), 100))

            tableViewAdapter.setAllItems(
                    dataProcessor.getColumnHeaders(),
                    dataProcessor.getRowHeaders(),
                    dataProcessor.getCellItems()
            )

            tableViewAdapter.notifyDataSetChanged()
            // Records that a complete report has been seen at least once.
            ReviewManager.setConditionDone(requireContext(), "SEEN_ONCE_REPORT")
        } else {
            generateBtn.visibility = View.VISIBLE
            tableView.visibility = View.GONE
            menuBtn.visibility = View.GONE
        }
    }

    /**
     * Returns true only when every user has a value for every checked day and there is at least
     * one user; an empty user list counts as not found.
     */
    private fun tryCollectLocalData(publicUsers: List<PermissionAndUser.PublicUser>): Boolean {
        usersTimes = mutableMapOf()

        val instance = Calendar.getInstance().apply {
            timeInMillis = startTime
        }

        instance.add(Calendar.MONTH, 1)
        val nextMonthTimestamp = instance.timeInMillis

        var hasEverything = true
        publicUsers.forEach { user: PermissionAndUser.PublicUser ->
            usersTimes[user.id] = mutableMapOf()
            // Entries are looked up by the exact day start timestamp, so only values stored under
            // those keys match.
            val userTimes = getAllByUserInZone(user.id, zoneId!!)

            var time = startTime
            // Checks days until the month ends or until a day starts less than a day before now.
            // Example: at noon on the 10th of the current month, the 1st to the 9th are checked
            // and later days are not required.
            while (time < nextMonthTimestamp && time < Date().time - TimeUnit.DAYS.toMillis(1)) {
                if (userTimes[time] != null) {
                    usersTimes[user.id]!![time] = userTimes[time]!!.timeInMillis
                } else {
                    hasEverything = false
                }
                time += TimeUnit.DAYS.toMillis(1)
            }
        }

        var counter = 0L

        // The growing offset keeps equal totals from comparing as equal, so no user is dropped
        usersTimes = usersTimes.toSortedMap(compareByDescending { key ->
            val sum = counter + usersTimes[key]!!.entries.map { it.value }.sum()
            counter += 1
            sum
        })

        return (hasEverything && publicUsers.isNotEmpty())
    }

    /**
     * Builds a CSV from the table already collected for the selected month. It has one header row,
     * then one row per user: the name, minutes for each day of the whole month and the month total
     * in minutes.
     */
    private fun exportLocalDataToCsv() {

        val instance = Calendar.getInstance().apply {
            timeInMillis = startTime
        }

        val year = instance.get(Calendar.YEAR)
        val monthStr = monthIntToStr(requireContext(), instance.get(Calendar.MONTH))
        // Spaces in the zone name become underscores, so "Main Hall" gives
        // "<year>_<month>_Main_Hall.csv".
        val zoneName = getMinZoneFromBox(zoneId!!).name.replace(" ", "_")
        val fileName = "${year}_${monthStr}_$zoneName.csv"

        val filepath: String = requireContext().filesDir.canonicalPath + "/reports/" + fileName

        val file = File(filepath)
        // Any earlier export with the same name is removed first because the writer opens in
        // append mode.
        if (file.exists()) {
            file.delete()
        }

        file.parentFile.mkdirs()
        file.createNewFile()

        val csvWriter = BufferedWriter(FileWriter(file, true))

        TableViewDataProcessor(
                requireContext(),
                startTime,
                usersTimes,
                publicUsers
        ).apply {
            // Each header is written with a leading comma, so the first cell of the header row
            // stays empty.
            var delim = true // the rows start with the user's name: an empty header cell above it
            getColumnHeaders().forEach {
                csvWriter.append(if (delim) "," else "").append(it.data.toString())
                delim = true
            }
            csvWriter.newLine()
        }

        usersTimes.forEach {
            val userName = publicUsers.firstOrNull { pu -> pu.id == it.key }?.name
            csvWriter.append(userName)
            instance.apply {
                timeInMillis = startTime
                add(Calendar.MONTH, 1)
            }
            var time: Long = startTime
            val endTime = instance.timeInMillis
            while (time < endTime) {
                // Milliseconds become whole minutes: 5,400,000 ms gives 90. Days without a value,
                // including days after the checked range, are written as "-".
                val dur = it.value[time]?.div(1000)?.div(60)
                csvWriter.append(",").append((dur ?: "-").toString())

                time += TimeUnit.DAYS.toMillis(1)
            }

            // The total is summed in milliseconds before conversion, so it can exceed the sum of
            // the rounded daily minutes (two days of 90,000 ms each give 1 and 1 but a total of
            // 3).
            val total = it.value.entries.map { e -> e.value }.sum()
            csvWriter.append(",").append((total.div(1000).div(60)).toString())
            csvWriter.newLine()
        }

        csvWriter.close()

        try {
            // The authority is the app package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException when the file is outside the provider's configured paths,
            // and then nothing is shared.
            val contentUri = FileProvider.getUriForFile(requireContext(),
                    "${FacebookSdk.getApplicationContext().packageName}.provider", file)
            val share = Intent()

            share.action = Intent.ACTION_SEND
            share.type = URLConnection.guessContentTypeFromName(file.name)
            share.putExtra(Intent.EXTRA_STREAM, contentUri)
            startActivity(Intent.createChooser(share, "Share File"))
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    //region Helpers

    private fun ProgressBar.setProgressAnimate(progressTo: Int) {
        // Animates from the bar's current value to the target over 500 ms; auto-cancel stops a
        // still-running animation on the same property, because a new call arrives every second
        // while polling.
        ObjectAnimator
                .ofInt(this, "progress", this.progress, progressTo)
                .apply {
                    duration = 500
                    setAutoCancel(true)
                    interpolator = DecelerateInterpolator()
                    start()
                }
    }

    private fun showMenu(v: View) {
        PopupMenu(requireContext(), v).apply {
            menuInflater.inflate(R.menu.zone_history, this.menu)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_export_csv -> {
                        exportLocalDataToCsv()
                        true
                    }
                    // The rerun only starts after the rewarded ad flow calls back into
                    // generateReport.
                    R.id.action_recalculate -> {
                        RewardedVideoAdsManager.getInstance().guardAction(
                                requireActivity() as MLAppCompatActivity,
                                R.drawable.ic_restore_page_black_24dp,
                                R.string.recalculate_report,
                                RewardType.HISTORY
                        ) { generateReport() }
                        true
                    }
                    else -> false
                }
            }

            // From Android Q the icon can be forced with the public API; on older versions the
            // menu's internal mPopup helper is found by reflection and its setForceShowIcon(true)
            // method is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.setForceShowIcon(true)
            } else {
                try {
                    val fields = this::class.java.declaredFields
                    for (field in fields) {
                        if (field != null && "mPopup" == field.name) {
                            field.isAccessible = true
                            val menuPopupHelper = field.get(this)
                            val classPopupHelper = Class.forName(menuPopupHelper
                                    .javaClass.name)
                            val setForceIcons = classPopupHelper.getMethod(
                                    "setForceShowIcon", Boolean::class.javaPrimitiveType)
                            setForceIcons.invoke(menuPopupHelper, true)
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            show()
        }
    }

    //endregion


    override fun onClick(v: View?) {
        // The generate button starts a report at once; the menu button opens the popup anchored to
        // itself.
        when (v?.id) {
            R.id.generateBtn -> generateReport()
            com.briralix.business.R.id.menu_btn -> showMenu(v!!)
        }
    }
}
