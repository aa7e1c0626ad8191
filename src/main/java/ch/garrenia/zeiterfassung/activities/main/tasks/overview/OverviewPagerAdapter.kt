/*
 * Supplies ViewPager2 with one TaskOverviewFragment page per TaskOverviewTabs value, in the enum's
 * declared order.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.overview

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ch.garrenia.zeiterfassung.activities.main.tasks.overview.child.TaskOverviewFragment
import ch.garrenia.zeiterfassung.activities.main.tasks.overview.child.TaskOverviewTabs

/**
 * One TaskOverviewFragment per tab, in the order of TaskOverviewTabs.
 */
class OverviewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = TaskOverviewTabs.values().size

    /**
     * Each position gets a new fragment with its tab set; position indexes values() directly, so
     * it must stay below getItemCount.
     */
    override fun createFragment(position: Int): Fragment = TaskOverviewFragment().apply {
        tab = TaskOverviewTabs.values()[position]
    }
}
