package com.briralix.ui.history.components.tableview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.briralix.ui.history.components.tableview.model.Cell
import com.briralix.ui.history.components.tableview.model.ColumnHeader
import com.briralix.ui.history.components.tableview.model.RowHeader
import com.briralix.utils.dayOfWeekIntToStr
import com.briralix.utils.fromDp
import com.briralix.utils.twoNum
import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder

/**
 * Monthly table of time in zone: one row per user, one column per day plus the sum. Every cell is
 * a plain TextView.
 */
class TableViewAdapter : AbstractTableAdapter<ColumnHeader, RowHeader, Cell>() {

    class TextViewHolder(val textView: TextView) : AbstractViewHolder(textView)

    private fun createTextView(parent: ViewGroup): TextView {
        val textView = TextView(parent.context)
        val padding = fromDp(parent.context, 6)
        textView.setPadding(padding, padding, padding, padding)
        textView.gravity = Gravity.CENTER
        return textView
    }

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder =
        TextViewHolder(createTextView(parent))

    override fun onBindCellViewHolder(holder: AbstractViewHolder, cellItemModel: Cell?, columnPosition: Int, rowPosition: Int) {
        (holder as TextViewHolder).textView.text = formatDuration(cellItemModel?.data)
    }

    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder =
        TextViewHolder(createTextView(parent))

    override fun onBindColumnHeaderViewHolder(holder: AbstractViewHolder, columnHeaderItemModel: ColumnHeader?, columnPosition: Int) {
        val textView = (holder as TextViewHolder).textView
        // Day columns show the day of month over the short weekday; the sum column only its sign.
        textView.text = if (columnHeaderItemModel == null || columnHeaderItemModel.dayOfWeek == 0) {
            columnHeaderItemModel?.data
        } else {
            columnHeaderItemModel.data + "\n" + dayOfWeekIntToStr(textView.context, columnHeaderItemModel.dayOfWeek)
        }
    }

    override fun onCreateRowHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder =
        TextViewHolder(createTextView(parent))

    override fun onBindRowHeaderViewHolder(holder: AbstractViewHolder, rowHeaderItemModel: RowHeader?, rowPosition: Int) {
        (holder as TextViewHolder).textView.text = rowHeaderItemModel?.data
    }

    override fun onCreateCornerView(parent: ViewGroup): View = createTextView(parent)

    /**
     * Milliseconds as hours:minutes, with hours not capped at 24 so the sum column stays right;
     * "-" for a day without data.
     */
    private fun formatDuration(millis: Long?): String {
        if (millis == null) return "-"
        val minutes = millis / 60000
        return "${minutes / 60}:${twoNum((minutes % 60).toInt())}"
    }
}
