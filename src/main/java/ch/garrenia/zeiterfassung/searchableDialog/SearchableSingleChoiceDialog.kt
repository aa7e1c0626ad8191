/*
 * Shows a searchable list of SearchableDialogElement choices and reports the one tapped. The full
 * list sits in elements and the matching subset in filteredElements, which the inner adapter reads
 * directly. setElements and every change of the search field rebuild that subset and refresh the
 * adapter when a view exists. A tap maps its position back into filteredElements, reports the
 * element and dismisses. onDismiss then reports the close, so a tap fires both callbacks in that
 * order.
 */
package ch.garrenia.zeiterfassung.searchableDialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.BaseRecyclerViewAdapter
import ch.garrenia.zeiterfassung.R

/**
 * A dialog with a search field over a list of [SearchableDialogElement]s. Only the elements whose
 * text contains the search text (ignoring case) are listed. A tap on one reports it to the element
 * clicked callback and closes the dialog; every close reports to the dismiss callback.
 *
 * The elements can be set before the dialog is shown and replaced while it is open.
 */
class SearchableSingleChoiceDialog : DialogFragment() {

    private var elements: List<SearchableDialogElement> = emptyList()
    /**
     * Filled in place and never replaced, because the adapter reads this very list for its count
     * and its items.
     */
    private val filteredElements = mutableListOf<SearchableDialogElement>()
    private var searchText = ""

    private var onDismissCallback: (() -> Unit)? = null
    private var onElementClickedCallback: ((SearchableDialogElement) -> Unit)? = null

    /**
     * Null before onViewCreated and after onDestroyView, so filtering at those times only updates
     * the lists.
     */
    private var adapter: ElementsAdapter? = null

    fun setElements(elements: List<SearchableDialogElement>) {
        this.elements = elements
        updateFilteredElements()
    }

    /**
     * The callbacks live only in this instance; nothing here restores them when the fragment is
     * recreated.
     */
    fun setOnDismissCallback(callback: (() -> Unit)?) {
        onDismissCallback = callback
    }

    fun setOnElementClickedCallback(callback: ((SearchableDialogElement) -> Unit)?) {
        onElementClickedCallback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_searchable_single_choice, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = ViewCompat.requireViewById<RecyclerView>(view, R.id.searchable_dialog_recycler_view)
        val newAdapter = ElementsAdapter()
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = newAdapter
        adapter = newAdapter

        ViewCompat.requireViewById<EditText>(view, R.id.searchable_dialog_search_edit_text)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable counts as an empty search.
                    searchText = s?.toString().orEmpty()
                    updateFilteredElements()
                }
            })

        // Fills the list once the adapter is attached, so elements set before the dialog was shown
        // appear.
        updateFilteredElements()
    }

    override fun onDestroyView() {
        // Dropped so that a later setElements does not notify an adapter whose view is gone.
        adapter = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    private fun updateFilteredElements() {
        filteredElements.clear()
        // The search text is trimmed and matched anywhere in the element text, ignoring case: the
        // search "  mül " lists "Müller AG" but not "Meier".
        elements.filterTo(filteredElements) { it.text.contains(searchText.trim(), ignoreCase = true) }
        adapter?.notifyDataSetChanged()
    }

    private fun elementClicked(position: Int) {
        // A position outside the filtered list, for instance after the list changed under a
        // pending tap, is ignored.
        val element = filteredElements.getOrNull(position) ?: return
        onElementClickedCallback?.invoke(element)
        // Dismissing leads to onDismiss, so the dismiss callback runs after the element callback.
        dismiss()
    }

    /**
     * Inner, so that its count and items come straight from filteredElements; the click lambda
     * passes only the position on.
     */
    private inner class ElementsAdapter : BaseRecyclerViewAdapter({ _, position -> elementClicked(position) }) {

        override fun getItemCount(): Int = filteredElements.size

        override fun getItemForPosition(position: Int): Any = filteredElements[position]

        override fun getLayoutIdForPosition(position: Int): Int =
            R.layout.element_searchable_dialog_single_choice
    }
}
