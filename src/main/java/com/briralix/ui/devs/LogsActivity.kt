/*
 * Shows stored locations as a developer log: every onResume and every refresh-button tap runs
 * logLocations, which reads all locations, sorts them by timestamp, and rebuilds both a numbered
 * text list and a vertical bar chart of accuracy over time. Each run replaces the text and sets a
 * freshly built chart, so nothing carries over between refreshes.
 */
package com.briralix.ui.devs

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView

import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.anychart.charts.Cartesian
import com.anychart.core.cartesian.series.Bar
import com.anychart.data.Set
import com.anychart.enums.Anchor
import com.anychart.enums.Position
import com.anychart.scales.DateTime
import com.briralix.R
import com.briralix.objectbox.providers.getAllLocations
import com.briralix.ui.MLAppCompatActivity
import com.briralix.utils.getShortedTime
import com.google.android.material.button.MaterialButton

import java.util.Date

class LogsActivity : MLAppCompatActivity(), View.OnClickListener {
    /**
     * 1. Setup layout
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logs)
        findViewById<MaterialButton>(R.id.refresh_btn).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        logLocations()
    }

    private fun logLocations() {
        val locations = getAllLocations().sortedBy {
            it.timestamp
        }

        val dataEntry = mutableListOf<DataEntry>()

        var strLog = ""
        // i counts up in ascending time order while each line is prepended, so with three
        // locations the text reads 3, 2, 1 from the top.
        var i = 1
        for (location in locations) {
            val locationTimestampShorted = getShortedTime(location.timestamp, true)
            // Keeps the timestamp digits from index 10 on; for a 13-digit value such as
            // 1700000000123 that is 123.
            val timeShorted = location.timestamp.toString().substring(10)
            // newest entries are shown first
            strLog = "\n${i++}. \t$locationTimestampShorted:$timeShorted \t\t${location.accuracy}" + strLog

            // "HH" is the 24-hour clock field, so this label needs no AM/PM part.
            val strDateTime = DateFormat.format(
                "yyyy-MM-dd HH:mm:ss",
                Date(location.timestamp)
            ).toString()
            // Each bar pairs the formatted date-time label with that location's accuracy.
            dataEntry.add(ValueDataEntry(strDateTime, location.accuracy))
        }
        val tvLogs = findViewById<TextView>(R.id.textView_logs)
        tvLogs.text = strLog

        val chartView: AnyChartView = findViewById(R.id.any_chart_view)
        val cartesian: Cartesian = AnyChart.vertical()

        val set: Set = Set.instantiate()
        set.data(dataEntry)

        val bar: Bar = cartesian.bar(dataEntry)
        // The tooltip title parses the x value with JavaScript Date and shows it in locale form,
        // and the body appends "meter" to the accuracy value.
        bar
            .tooltip()
            .useHtml(true)
            .titleFormat("function(){\nvar date = new Date(this.x);\nreturn date.toLocaleString();\n}")
            .position(Position.CENTER_BOTTOM)
            .anchor(Anchor.CENTER_BOTTOM)
            .offsetX(0.0)
            .offsetY(5.0)
            .format("{%Value} meter")


        cartesian.animation(true)
        cartesian.title("Checking location timeline")

        cartesian.yScale().minimum(0.0)
        // The y axis is fixed to the range 0 to 100 rather than scaled to the data.
        cartesian.yScale().maximum(100)

        cartesian.xScale(DateTime.instantiate())

        cartesian.xAxis(0).title("Time")
        cartesian.yAxis(0).title("Accuracy")

        chartView.setChart(cartesian)
    }

    /**
     * OnClickListener
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // A refresh reruns the whole read-and-build pass.
            R.id.refresh_btn -> logLocations()
        }
    }
}
