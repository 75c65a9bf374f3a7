/*
 * Builds the headers and cells of a table that covers one calendar month from startTime, from
 * per-user maps of day timestamps to values. There is one column per day, plus a final Σ total
 * column. getRowHeaders and getCellItems both walk usersTimes in its iteration order, so row
 * headers and cell rows line up by index.
 */
package com.briralix.ui.history.components.tableview

import android.content.Context

import com.briralix.retrofit.models.PermissionAndUser
import com.briralix.ui.history.components.tableview.model.Cell
import com.briralix.ui.history.components.tableview.model.ColumnHeader
import com.briralix.ui.history.components.tableview.model.RowHeader

import java.util.Calendar
import java.util.concurrent.TimeUnit

class TableViewDataProcessor(
        var context: Context,
        var startTime: Long,
        var usersTimes: Map<Long, Map<Long, Long>>,
        var publicUsers: List<PermissionAndUser.PublicUser>
) {

        fun getColumnHeaders(): List<ColumnHeader> {
                val headers = mutableListOf<ColumnHeader>()
                val startCalendar = Calendar.getInstance()
                startCalendar.timeInMillis = startTime
                // The end is one calendar month later, so a start on 1 January stops before 1
                // February: that gives 31 day columns plus Σ, 32 in all.
                startCalendar.add(Calendar.MONTH, 1)

                var start = startTime
                val endTimeMillis = startCalendar.timeInMillis

                while (start < endTimeMillis) {
                        startCalendar.timeInMillis = start
                        headers.add(ColumnHeader("$start", "${startCalendar.get(Calendar.DAY_OF_MONTH)}",
                                startCalendar.get(Calendar.DAY_OF_WEEK)))
                        // Days advance in fixed 24-hour steps of millis, so inner keys of
                        // usersTimes are only found when they equal startTime plus whole days.
                        start += TimeUnit.DAYS.toMillis(1)
                }

                // The Σ column's id is the first stamp past the month's end.
                headers.add(ColumnHeader("$start", "Σ", 0))

                return headers
        }

        fun getRowHeaders(): List<RowHeader> {
                val headers = mutableListOf<RowHeader>()
                usersTimes.forEach {
                        headers.add(
                                RowHeader(it.key.toString(),
                                        publicUsers.firstOrNull { publicUser -> publicUser.id == it.key }?.name))
                }
                return headers
        }

        fun getCellItems(): List<List<Cell>> {
                var cellItemsRows: MutableList<List<Cell>> = mutableListOf()

                usersTimes.forEach {
                        val startCalendar = Calendar.getInstance()
                        startCalendar.timeInMillis = startTime
                        startCalendar.add(Calendar.MONTH, 1)

                        var start = startTime
                        val endTimeMillis = startCalendar.timeInMillis

                        val cellItems: MutableList<Cell> = mutableListOf()

                        while (start < endTimeMillis) {
                                startCalendar.timeInMillis = start
                                // A day with no entry gets a null value in the cell.
                                cellItems.add(Cell("$start" + it.key, it.value[start],
                                        startCalendar.get(Calendar.DAY_OF_WEEK), it.value[start]))
                                start += TimeUnit.DAYS.toMillis(1)
                        }

                        // The total adds every entry in the user's map, including any outside the
                        // shown month; for example, days holding 60 and 40 give 100.
                        var sum: Long = 0
                        it.value.values.forEach { values ->
                                sum += values
                        }

                        // The id is the stamp followed by the user id, the same pattern as the day
                        // cells, and day of week 0 marks the total.
                        cellItems.add(Cell("$start" + it.key, sum, 0, sum))

                        cellItemsRows.add(cellItems)
                }


                return cellItemsRows
        }
}
