/*
 * The category a Task belongs to, identified by id and name.
 */
package ch.garrenia.zeiterfassung.data

data class TaskCategory(
    val id: Long,
    val name: String
)
