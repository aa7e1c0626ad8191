package ch.garrenia.zeiterfassung.activities.main.quality.taskDetails

/**
 * A heading row of a task's details.
 */
class TitleElement(val title: String)
