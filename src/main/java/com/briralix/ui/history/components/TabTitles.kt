package com.briralix.ui.history.components

import com.briralix.R

/**
 * Page titles of the history pager, in getItem order: chart, list, table.
 */
val TAB_TITLES = arrayOf(
    R.string.tab_chart,
    R.string.tab_list,
    R.string.tab_table
)
