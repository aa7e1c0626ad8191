package ch.garrenia.zeiterfassung

import ch.garrenia.zeiterfassung.data.GeneralOverviewListElement

/**
 * The rows of an overview list (element_general_overview_list, bound to its item). A click hands
 * on the element at the clicked position, or null if there is none (any more).
 */
class GeneralOverviewListAdapter<T>(
    private val elements: List<GeneralOverviewListElement<T>>,
    private val elementClicked: (GeneralOverviewListElement<T>?) -> Unit
) : BaseRecyclerViewAdapter({ _, position -> elementClicked(elements.getOrNull(position)) }) {

    override fun getItemCount(): Int = elements.size

    override fun getItemForPosition(position: Int): Any = elements[position]

    override fun getLayoutIdForPosition(position: Int): Int = R.layout.element_general_overview_list
}
