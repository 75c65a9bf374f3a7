/*
 * Turns a pager position into a new ticket-list fragment and a title read from TAB_TITLES.
 * getCount follows the array's size, so each page needs both an entry and a getItem branch.
 */
package com.briralix.ui.support.ui

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.briralix.R

/**
 * The support screen's pages: open tickets at 0, closed tickets at 1.
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SupportOpenTicketsFragment()
            else -> SupportCloseTicketsFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }

    companion object {
        private val TAB_TITLES = arrayOf(R.string.tab_open_tickets, R.string.tab_closed_tickets)
    }
}
