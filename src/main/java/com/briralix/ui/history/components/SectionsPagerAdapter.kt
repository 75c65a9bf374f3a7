/*
 * Supplies a fragment pager with one fragment per tab, each created for the same zoneId, and tab
 * titles resolved as string resources from TAB_TITLES.
 */
package com.briralix.ui.history.components

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager, val zoneId: Long) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Position 0 gives ChartFragment and 2 gives TableFragment; every other index, including
        // 1, falls to ListFragment, so the order of TAB_TITLES has to follow this mapping.
        return when (position) {
            0 -> ChartFragment.newInstance(zoneId)
            2 -> TableFragment.newInstance(zoneId)
            else -> ListFragment.newInstance(zoneId)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
