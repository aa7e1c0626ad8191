package ch.garrenia.zeiterfassung.activities.main.quality.taskDetails

import java.util.Calendar

/**
 * The first row of a task's details: the switch marks the whole task unrateable (rating true), with
 * a comment. userInteracted tells whether the user touched the row.
 */
class UnrateableElement(
    val description: String,
    var rating: Boolean,
    var comment: String,
    var updatedAt: Calendar
) {
    var userInteracted: Boolean = false
}
