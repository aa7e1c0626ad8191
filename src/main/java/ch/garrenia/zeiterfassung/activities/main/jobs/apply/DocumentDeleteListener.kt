package ch.garrenia.zeiterfassung.activities.main.jobs.apply

/**
 * Told by [DocumentsAdapter] when the delete button of a document row is tapped, with the row's
 * adapter position.
 */
interface DocumentDeleteListener {
    fun onDeleteClicked(position: Int)
}
