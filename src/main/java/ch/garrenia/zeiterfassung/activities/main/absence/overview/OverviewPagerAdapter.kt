/*
 * Feeds the absence overview's pager one page per AbsenceOverviewTabs value; a page's position
 * indexes values(), so position 0 gets OPEN, 1 ACCEPTED and 2 REJECTED.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.overview

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * One AbsenceOverviewFragment per tab, in the order of AbsenceOverviewTabs.
 */
class OverviewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = AbsenceOverviewTabs.values().size

    override fun createFragment(position: Int): Fragment = AbsenceOverviewFragment().apply {
        tab = AbsenceOverviewTabs.values()[position]
    }
}
