package ch.garrenia.zeiterfassung.activities.main.tasks.create

import ch.garrenia.zeiterfassung.searchableDialog.SearchableDialogElement

private class AssigneeSelectionListener(private val fragment: TaskFormFragment) : (SearchableDialogElement) -> Unit {

    override fun invoke(element: SearchableDialogElement) {
        // first throws NoSuchElementException when no assignee id matches the element's id.
        fragment.selectedAssignee = fragment.assignees.first { element.id == it.id }
        fragment.binding?.taskFormAssignee?.text = fragment.selectedAssignee?.displayName
    }
}
