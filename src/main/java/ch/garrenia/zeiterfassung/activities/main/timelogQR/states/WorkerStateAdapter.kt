/*
 * Backs a RecyclerView with WorkerStateElement rows, all drawn with one layout. It holds the
 * caller's list itself, so the caller changes that list in place and then notifies the adapter.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR.states

import ch.garrenia.zeiterfassung.BaseRecyclerViewAdapter
import ch.garrenia.zeiterfassung.R

class WorkerStateAdapter(private val timelogQRWorkerStateList: List<WorkerStateElement>) :
    BaseRecyclerViewAdapter() {

    override fun getItemForPosition(position: Int): Any {
        return timelogQRWorkerStateList[position]
    }

    override fun getItemCount(): Int {
        return timelogQRWorkerStateList.size
    }

    override fun getLayoutIdForPosition(position: Int): Int {
        return R.layout.element_timelog_qr_worker_state
    }
}
