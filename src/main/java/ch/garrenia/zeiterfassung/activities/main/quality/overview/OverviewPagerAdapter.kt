package ch.garrenia.zeiterfassung.activities.main.quality.overview

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ch.garrenia.zeiterfassung.activities.main.quality.overview.closed.ClosedFragment
import ch.garrenia.zeiterfassung.activities.main.quality.overview.open.OpenFragment

/**
 * The overview's two tabs: 0 the open (local, unsent) reports, 1 the closed (submitted) ones.
 */
class OverviewPagerAdapter(fragment: OverviewFragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment = when (position) {
        1 -> ClosedFragment()
        else -> OpenFragment()
    }
}
