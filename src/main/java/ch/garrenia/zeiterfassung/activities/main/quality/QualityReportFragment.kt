/*
 * Gives quality-report screens a view model that they share, and keeps both constructors of the
 * parent fragment class available.
 */
package ch.garrenia.zeiterfassung.activities.main.quality

import androidx.annotation.LayoutRes
import androidx.navigation.navGraphViewModels
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment

abstract class QualityReportFragment : MainActivityFragment {
    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    /**
     * Lazily scoped to the quality-report navigation graph, so screens inside it share one
     * instance while that graph stays on the back stack.
     */
    val qualityReportViewModel by navGraphViewModels<QualityReportViewModel>(R.id.main_nav_graph_quality_report)
}
