/*
 * Gives each fragment in the QR timelog navigation graph the same TimelogViewModel instance, which
 * is created lazily the first time it is read.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR

import androidx.annotation.LayoutRes
import androidx.navigation.navGraphViewModels

import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.activities.main.MainActivityFragment

abstract class TimelogFragment: MainActivityFragment {
    constructor(): super()
    constructor(@LayoutRes contentLayoutId: Int): super(contentLayoutId)

    /**
     * The model is scoped to the graph's back stack entry, so its state lasts while moving between
     * fragments of that graph.
     */
    protected val timelogViewModel: TimelogViewModel by navGraphViewModels(R.id.main_nav_graph_timelog_qr)

}
