package ch.garrenia.zeiterfassung.activities.main.quality.overview

import ch.garrenia.zeiterfassung.activities.main.quality.QualityReportFragment

/**
 * A tab of the quality report overview. The tabs live in the overview's pager, so the overview is
 * their parent fragment.
 */
abstract class QualityOverviewFragment : QualityReportFragment() {

    val overviewFragment: OverviewFragment? get() = parentFragment as? OverviewFragment
}
