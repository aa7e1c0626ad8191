/*
 * The customer a Task may refer to; Task.customer is nullable.
 */
package ch.garrenia.zeiterfassung.data

data class TaskCustomer(
    val id: Long,
    val name: String
)
