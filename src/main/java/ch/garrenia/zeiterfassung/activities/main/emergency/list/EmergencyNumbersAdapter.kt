package ch.garrenia.zeiterfassung.activities.main.emergency.list

import ch.garrenia.zeiterfassung.BaseRecyclerViewAdapter
import ch.garrenia.zeiterfassung.R
import ch.garrenia.zeiterfassung.data.emergency.EmergencyNumber

/**
 * Reads the caller's list directly, so the caller must refill it and then call
 * notifyDataSetChanged. A tap hands the row's number to onEmergencyNumberClicked.
 */
class EmergencyNumbersAdapter(
    private val emergencyNumbers: ArrayList<EmergencyNumber>,
    private val onEmergencyNumberClicked: (EmergencyNumber) -> Unit
) : BaseRecyclerViewAdapter({ _, position ->
    // position is RecyclerView.NO_POSITION (-1) while the row is being removed.
    emergencyNumbers.getOrNull(position)?.let(onEmergencyNumberClicked)
}) {

    override fun getItemForPosition(position: Int): Any = emergencyNumbers[position]

    override fun getItemCount(): Int = emergencyNumbers.size

    // Every row uses the same data-bound layout.
    override fun getLayoutIdForPosition(position: Int): Int = R.layout.element_emergency_number
}
