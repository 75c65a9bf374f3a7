/*
 * Gives the pager a new fragment and a title for each position. The page count is TAB_TITLES.size,
 * so a new page needs both a title here and a branch in getItem.
 */
package com.briralix.ui.main.components

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.briralix.R

/**
 * The main screen's two pages: zones at 0 (invites badge) and contacts at 1 (requests badge).
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> MyZonesFragment()
            else -> MyContactsFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }

    companion object {
        private val TAB_TITLES = arrayOf(R.string.tab_zones, R.string.tab_contacts)
    }
}
