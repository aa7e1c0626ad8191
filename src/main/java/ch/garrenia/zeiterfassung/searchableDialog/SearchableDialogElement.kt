package ch.garrenia.zeiterfassung.searchableDialog

/**
 * One choice of a [SearchableSingleChoiceDialog]: the caller's id for it and the text shown and
 * searched.
 */
data class SearchableDialogElement(
    val id: Long,
    val text: String
)
