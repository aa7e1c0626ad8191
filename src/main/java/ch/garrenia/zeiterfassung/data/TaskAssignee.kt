/*
 * Holds an assignee's names; combinedName trims the space left by a blank part.
 */
package ch.garrenia.zeiterfassung.data

data class TaskAssignee(
    val id: Long,
    val firstName: String,
    val lastName: String,
    val displayName: String
) {
    val combinedName = "$firstName $lastName".trim()
}
