/*
 * Fills a spinner with month labels built from timestamps. getView and getDropDownView both go
 * through getRowView, so the closed spinner and its dropdown rows look the same.
 */
package com.briralix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.briralix.R
import com.briralix.utils.getMonthOfTimestamp

class MonthSpinnerAdapter(context: Context, list: List<Long>) :
    ArrayAdapter<Long>(context, -1, list) {

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return getRowView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getRowView(position, convertView, parent)
    }

    /**
     * Reuses a recycled row when one is offered and otherwise inflates spinner_item. It then sets
     * the row's text to the month that getMonthOfTimestamp derives from this position's timestamp.
     */
    private fun getRowView(position: Int, convertView: View?, parent: ViewGroup): View {

        val item = getItem(position)

        @Suppress("NAME_SHADOWING") var convertView = convertView

        if (convertView == null)
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.spinner_item, parent, false)

        convertView?.findViewById<TextView>(R.id.text)?.text = getMonthOfTimestamp(
            context,
            item
        )

        return convertView!!

    }

}
