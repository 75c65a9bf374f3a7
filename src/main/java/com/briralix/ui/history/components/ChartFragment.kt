/*
 * Shows how long each user spent in one zone during a chosen day, as a pie chart of per-user
 * totals and a horizontal stacked bar chart of the in-zone and out-of-zone intervals. onCreateView
 * binds the views, configures both charts and loads today's report. loadStatistics stores the
 * range and requests the report; on success it builds per-user intervals and totals, sorts users
 * by total, and redraws both charts. usersReport and sortedUsersStatistics are shared state that
 * the chart formatters read later, so they are replaced before either chart is updated. Tapping
 * the date section opens a date picker limited to the last 100 days, and the chosen day reloads
 * the statistics.
 */
package com.briralix.ui.history.components

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.briralix.R
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.PermissionAndUser
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.ui.history.beginningOfTodayTimestamp
import com.briralix.ui.history.collectUsersInZoneIntervals
import com.briralix.ui.history.countUsersInZone
import com.briralix.ui.history.fromLTtoUTCbeginningOfDay
import com.briralix.ui.history.fromUTCtoLTbeginningOfDay
import com.briralix.utils.countTimeElapsed
import com.briralix.utils.countTimeIntervalFromSeconds
import com.briralix.utils.getDateOnly
import com.briralix.utils.getCachedBitmap
import com.briralix.utils.bitmapToDrawable
import com.briralix.utils.logToConsole
import com.briralix.utils.shortText
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.Date
import java.util.SortedMap
import java.util.concurrent.TimeUnit

private const val ARG_ZONE_ID = "ARG_ZONE_ID"

class ChartFragment : Fragment(), View.OnClickListener {
    private lateinit var loadingOverlay : ConstraintLayout
    private lateinit var pieChart: PieChart
    private lateinit var horizontalChart: HorizontalBarChart
    private lateinit var labelDate: TextView
    private lateinit var labelDateArrow: ImageView
    private lateinit var dateSection: LinearLayout
    /**
     * Range of the most recent request. openDatePicker preselects the day that holds
     * lastStartTime.
     */
    private var lastStartTime: Long = 0
    private var lastEndTime: Long = 0
    /**
     * Stays null when the fragment has no arguments and is then sent as null in the report
     * request.
     */
    private var zoneId: Long? = null
    /**
     * Report data keyed by user id, replaced on each successful load. The pie chart and the bar
     * axis labels look up names and pictures here.
     */
    private var usersReport: MutableMap<Long, PermissionAndUser> = mutableMapOf()
    /**
     * Total per user id in the order the load callback sorts them. This order decides which users
     * get their own pie slices and where each user's bar is placed.
     */
    private var sortedUsersStatistics: SortedMap<Long, Long> = sortedMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getLong returns 0 when the key is missing, so an arguments bundle without the
            // key gives zone 0 rather than null.
            zoneId = it.getLong(ARG_ZONE_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chart, container, false)
        loadingOverlay = view.findViewById(com.briralix.business.R.id.loadingOverlay)
        pieChart = view.findViewById(R.id.chart_pie)
        horizontalChart = view.findViewById(R.id.horizontal_chart)
        labelDate = view.findViewById(R.id.label)
        labelDateArrow = view.findViewById(R.id.picker)
        dateSection = view.findViewById(R.id.date_section)
        // Clicks reach onClick, which opens the date picker.
        dateSection.setOnClickListener(this)
        // Both charts are configured before the first load so that the data set in the callback is
        // drawn with these formatters.
        initPieChart()
        initHorizontalChart()
        // With its default arguments this loads from the start of today until now.
        loadStatistics()
        return view
    }

    private fun initPieChart() {
        pieChart.setUsePercentValues(false)
        pieChart.getDescription().setEnabled(false)
        pieChart.setExtraOffsets(0f, 5f, 0f, 0f)
        pieChart.setDragDecelerationFrictionCoef(0.95f)
        pieChart.setDrawHoleEnabled(true)
        pieChart.setHoleColor(ResourcesCompat.getColor(resources, R.color.dnBG, null))
        pieChart.setTransparentCircleColor(Color.WHITE)
        pieChart.setTransparentCircleAlpha(110)
        pieChart.setHoleRadius(40f)
        pieChart.setTransparentCircleRadius(45f)
        pieChart.setRotationAngle(0f)
        pieChart.setRotationEnabled(true)
        pieChart.setHighlightPerTapEnabled(false)
        pieChart.animateY(1400, Easing.EaseInOutQuad)
        // This text stays visible until updatePieChart sets data.
        pieChart.setNoDataText(getString(R.string.loading))
        pieChart.setCenterTextColor(ResourcesCompat.getColor(resources, R.color.dnTextAlt, null))
        pieChart.setCenterText(getString(R.string.time_in_zone))
        pieChart.setCenterTextSize(10f)
        val l: Legend = pieChart.getLegend()
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER)
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        l.setDrawInside(false)
        l.setXEntrySpace(9f)
        l.setYEntrySpace(0f)
        l.setYOffset(4f)
        l.setXOffset(0f)
        l.textColor = (ResourcesCompat.getColor(resources, R.color.dnTextAlt, null))
        pieChart.setEntryLabelColor(Color.BLACK)
        pieChart.setEntryLabelTextSize(12f)
    }

    /**
     * Sets up the bar chart. Only the right axis is shown, and its values are segment lengths in
     * seconds. Each bar sits at an x position tied to the user's index in sortedUsersStatistics.
     */
    fun initHorizontalChart() {
        horizontalChart.setMaxVisibleValueCount(40)
        horizontalChart.setPinchZoom(false)
        horizontalChart.setScaleYEnabled(false)
        horizontalChart.setHighlightPerTapEnabled(false)
        horizontalChart.setHighlightPerDragEnabled(false)
        horizontalChart.setHighlightFullBarEnabled(false)
        horizontalChart.setDrawGridBackground(false)
        horizontalChart.setDrawBarShadow(false)
        horizontalChart.setDrawValueAboveBar(false)
        horizontalChart.setHighlightFullBarEnabled(false)
        val description = Description().apply {
            this.setText("")
        }
        horizontalChart.description = description
        val leftAxis = horizontalChart.axisLeft
        leftAxis.setEnabled(false)
        val rightAxis = horizontalChart.axisRight
        rightAxis.setLabelCount(7)
        rightAxis.setTextColor(ResourcesCompat.getColor(resources, R.color.dnTextAlt, null))
        rightAxis.setValueFormatter(object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Labels appear only between 0 and 86400 seconds, one day. For example, 3600 is
                // passed to countTimeIntervalFromSeconds, and values outside that range get an
                // empty label.
                return if (0 <= value && value <= 24 * 60 * 60) {
                    countTimeIntervalFromSeconds(value.toLong())
                } else {
                    ""
                }
            }
        })
        val xAxis = horizontalChart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setGranularity(1f)
        xAxis.setTextColor(ResourcesCompat.getColor(resources, R.color.dnTextAlt, null))
        xAxis.valueFormatter  = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Bars use x = size - index - 1, so the loop counts j down from size to find the
                // user at this position. For example, with 3 users the first sorted user gets 2
                // and the third gets 0. If no user matches, or the user is not in usersReport, the
                // label is empty.
                var j = sortedUsersStatistics.size
                var userName = ""
                for ((k, v) in sortedUsersStatistics) {
                    j -= 1
                    if (j == value.toInt()) {
                        usersReport[k]?.let {
                            userName = shortText(it.user.name, 17)
                        }
                        break
                    }
                }
                return userName
            }
        }
        val legend = horizontalChart.legend
        legend.setEnabled(false)
    }

    companion object {
        /**
         * The zone id goes into the arguments bundle, so it survives when the system recreates the
         * fragment.
         */
        @JvmStatic
        fun newInstance(zoneId: Long) =
            ChartFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_ZONE_ID, zoneId)
                }
            }
    }

    /**
     * The label compares startTime with the exact start of today and with the instant one day
     * earlier. Any other start, such as an older day picked in the date picker, is shown through
     * getDateOnly.
     */
    private fun loadStatistics(startTime: Long = beginningOfTodayTimestamp(), endTime: Long = Date().time) {
        lastStartTime = startTime
        lastEndTime = endTime
        // The overlay stays visible until onSuccess hides it.
        loadingOverlay.visibility = View.VISIBLE
        when (startTime) {
            beginningOfTodayTimestamp() -> {
                labelDate.text = getString(R.string.today)
            }
            beginningOfTodayTimestamp() - TimeUnit.DAYS.toMillis(1) -> {
                labelDate.text = getString(R.string.yesterday)
            }
            else -> {
                labelDate.text = getDateOnly(startTime)
            }
        }
        // The request body wraps the zone id and the range in a ReportRequest inside
        // RfPostDeviceObjectData.
        val call = RetrofitConnectors.getMZonesConnector(requireContext()).getReport(
            RfPostDeviceObjectData(
                requireContext(),
                ReportRequest(zoneId, startTime, endTime)
            )
        )
        // The call is asynchronous, and the callback uses the startTime and endTime captured for
        // this call.
        call.enqueue(object : MyCallback<RfServerAnswer<Map<Long, PermissionAndUser>>>(
            requireContext()
        ) {
            override fun onSuccess(t: RfServerAnswer<Map<Long, PermissionAndUser>>) {
                loadingOverlay.visibility = View.GONE
                // The report is kept as a mutable copy so the charts' formatters can look users up
                // after this callback returns.
                usersReport = t.data.toMutableMap()
                // The report is turned into per-user ZoneIntervals lists for the requested range,
                // and the totals are computed from those lists.
                val usersInZoneIntervals: Map<Long, List<ZoneIntervals>> =
                    collectUsersInZoneIntervals(t.data, startTime, endTime)
                val usersStatistics = countUsersInZone(usersInZoneIntervals)
                // equal totals fall back to the user key, so they never collapse into one key
                // Sorts users by total time, largest first, because o2 is compared before o1. The
                // comparator never returns 0, so two users with the same total both stay in the
                // map.
                sortedUsersStatistics = usersStatistics.toSortedMap { o1, o2 ->
                    compareValues(usersStatistics[o2]!!, usersStatistics[o1]!!).let { if (it != 0) it else compareValues(o1, o2) }
                }
                // Both updates iterate sortedUsersStatistics, so they must run after it has been
                // reassigned.
                updatePieChart()
                updateHorizontalChart(usersInZoneIntervals)
            }
        })
    }


    /**
     * The first five users in sorted order get their own slices, and the rest are summed into one
     * "others" slice. For example, totals 50, 40, 30, 20, 10, 5 and 3 give five slices plus others
     * = 8.
     */
    private fun updatePieChart() {
        val entries = mutableListOf<PieEntry>()
        var others = 0f
        val max = 5
        var i = max
        sortedUsersStatistics.entries.forEach { (k, v) ->
            usersReport[k]?.user.let { user ->
                if (i > 0) {
                    val entry = PieEntry(v.toFloat(), shortText(user?.name, 17), null)
                    entries.add(entry)
                    // Pictures load asynchronously. When a bitmap arrives it becomes the slice
                    // icon, and the chart is redrawn.
                    getCachedBitmap(requireContext(), user!!.pictureUrl) { bitmap ->
                        entry.icon = bitmapToDrawable(requireContext(), bitmap)
                        pieChart.invalidate()
                    }
                } else {
                    others += v.toFloat()
                }
            }
            i -= 1
        }
        // The others slice is added only when it is positive, so with five or fewer users no extra
        // slice appears.
        if (others > 0) {
            entries.add(PieEntry(others, getString(R.string.others), null))
        }
        val dataSet: PieDataSet = PieDataSet(entries, null)
        dataSet.setDrawIcons(false)
        dataSet.setSliceSpace(3f)
        dataSet.setIconsOffset(MPPointF(0f, 40f))
        dataSet.setSelectionShift(5f)
        // Slices cycle through this palette in order: the VORDIPLOM colors, then the JOYFUL
        // colors, then holo blue.
        val colors = mutableListOf<Int>()
        for (c in ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c)
        }
        for (c in ColorTemplate.JOYFUL_COLORS) {
            colors.add(c)
        }
        colors.add(ColorTemplate.getHoloBlue())
        dataSet.colors = colors
        // This later call is the one in effect, so the slice icons loaded above are drawn.
        dataSet.setDrawIcons(true)
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(11f)
        data.setValueTextColor(ResourcesCompat.getColor(resources, R.color.dnPrimary, null))
        // Slice labels come from this formatter, which passes the slice value straight to
        // countTimeElapsed.
        data.setValueFormatter(object : ValueFormatter() {
            override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                return countTimeElapsed(requireContext(), value.toLong())
            }
        })
        pieChart.setData(data)
        // Clears any highlight left over from the previous data.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }

    /**
     * Builds one data set per user, each with a single stacked entry. The stack segments are the
     * lengths of that user's consecutive intervals in seconds. For example, intervals of 0-600000
     * ms and 600000-1800000 ms give segments 600 and 1200. Every user in sortedUsersStatistics
     * needs a non-empty list in intervals.
     */
    fun updateHorizontalChart(intervals: Map<Long, List<ZoneIntervals>>) {
        val dataSets = mutableListOf<BarDataSet>()
        var schemeColorsIndex = 0
        sortedUsersStatistics.entries.forEach { (k, v) ->
            val entries = mutableListOf<BarEntry>()
            val floats = mutableListOf<Float>()
            intervals[k]!!.forEach{ interval ->
                floats.add((interval.endTime - interval.startTime) / 1000f)
            }
            // schemeColorsIndex is read here before it is incremented below. This matches the
            // positions the axis label formatter expects.
            val element = BarEntry((sortedUsersStatistics.size - schemeColorsIndex - 1).toFloat(), floats.toFloatArray(), null)
            // Storing whether the first interval is in the zone lets the label formatter decide
            // which segments to label.
            element.data = intervals[k]!![0].inZone
            entries.add(element)
            val dataSet = BarDataSet(entries, "")
            dataSet.setDrawIcons(false)
            // Each user takes the next palette color.
            dataSet.setColors(getColors(intervals[k]!![0].inZone, schemeColorsIndex++).toMutableList())
            dataSet.valueTextSize = 10f
            dataSet.setValueFormatter(object : ValueFormatter() {
                // Only the first segment at the in-zone parity that equals this value gets a
                // label. For example, with inZone true and yVals [600, 1200, 300], the value 300
                // at index 2 is labelled and 1200 at index 1 gives an empty string. Seconds are
                // converted to milliseconds before formatting.
                override fun getBarStackedLabel(value: Float, barEntry: BarEntry?): String {
                    barEntry?.let {
                        val inZone = barEntry.data as Boolean
                        // in-zone segments sit at even positions when the bar starts inside, odd otherwise
                        var even = true
                        for (y in barEntry.yVals) {
                            if (even == inZone && y == value) {
                                return countTimeElapsed(requireContext(), 1000L * value.toLong())
                            }
                            even = !even
                        }
                    }
                    return ""
                }

                override fun getBarLabel(barEntry: BarEntry?): String {
                    barEntry?.let {
                        // For a stacked entry, y is the sum of its segments in seconds, so this
                        // label shows the whole span.
                        return countTimeElapsed(requireContext(), it.y.toLong() * 1000)
                    }
                    return ""
                }
            })
            dataSets.add(dataSet)
        }
        val data =
            BarData(dataSets.toList())
        data.setValueTextColor(ResourcesCompat.getColor(resources, R.color.dnPrimary, null))
        horizontalChart.setData(data)
        // Adds half a bar width of padding at both ends of the axis so the first and last bars are
        // drawn in full.
        horizontalChart.setFitBars(true)
        horizontalChart.invalidate()
    }

    /**
     * Returns a two-color pair. The chart cycles a data set's colors across stack segments, so the
     * segments alternate between a palette color and a fully transparent color, and only in-zone
     * time is visible.
     */
    private fun getColors(beginningIn: Boolean, index: Int): IntArray {
        val colors = mutableListOf<Int>()
        for (c in ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c)
        }
        for (c in ColorTemplate.JOYFUL_COLORS) {
            colors.add(c)
        }
        // index wraps around the combined palette size. The order of the pair follows whether the
        // bar starts inside the zone.
        val result = IntArray(2)
        // The index wraps around, so an index equal to the palette size reuses the first color.
        System.arraycopy(if (beginningIn) intArrayOf(colors[index % colors.size], Color.parseColor("#00FFFFFF")) else intArrayOf(Color.parseColor("#00FFFFFF"), colors[index % colors.size]), 0, result, 0, result.size)
        return result
    }

    fun openDatePicker() {
        // Limits the calendar to the 100 days up to today, in UTC milliseconds as
        // MaterialDatePicker uses.
        val constraintsBuilderRange: CalendarConstraints.Builder = CalendarConstraints.Builder()
            .setStart(MaterialDatePicker.todayInUtcMilliseconds() - TimeUnit.DAYS.toMillis(100))
            .setEnd(MaterialDatePicker.todayInUtcMilliseconds())
        // The validators reject the same out-of-range days inside the calendar grid.
        constraintsBuilderRange.setValidator(CompositeDateValidator.allOf(listOf(
            DateValidatorPointForward.from(MaterialDatePicker.todayInUtcMilliseconds() - TimeUnit.DAYS.toMillis(100)),
            DateValidatorPointBackward.before(MaterialDatePicker.todayInUtcMilliseconds())
        )))
        val picker = MaterialDatePicker.Builder.datePicker()
            .setSelection(fromLTtoUTCbeginningOfDay(lastStartTime))
            .setTitleText(getString(R.string.select_date))
            .setCalendarConstraints(constraintsBuilderRange.build())
            .build()
        picker.addOnPositiveButtonClickListener { selection ->
            val selectedDateLT = fromUTCtoLTbeginningOfDay(selection)
            logToConsole(requireContext(), "ChartFragment", "Selected date UTC: $selection. Selected date LT: $selectedDateLT")
            loadStatistics(selectedDateLT, if (selectedDateLT == beginningOfTodayTimestamp()) {
                    Date().time
                } else {
                    selectedDateLT + TimeUnit.DAYS.toMillis(1)
                }
            )
        }
        // The dialog cannot be dismissed by tapping outside it or pressing back, so the user must
        // press one of its buttons.
        picker.isCancelable = false
        picker.show(requireActivity().supportFragmentManager, "tag")
    }

    override fun onClick(view: View?) {
        // Only the date section starts the picker, and clicks from any other view are ignored.
        if (view?.id == R.id.date_section) {
            openDatePicker()
        }
    }
}
