package ch.garrenia.zeiterfassung.activities.main.tasks.create

import ch.garrenia.zeiterfassung.searchableDialog.SearchableDialogElement

private class CategorySelectionListener(private val fragment: TaskFormFragment) : (SearchableDialogElement) -> Unit {

    override fun invoke(element: SearchableDialogElement) {
        // first throws NoSuchElementException if no category id matches the element's id.
        fragment.selectedCategory = fragment.categories.first { element.id == it.id }
        fragment.binding?.taskFormCategory?.text = fragment.selectedCategory?.name
    }
}
