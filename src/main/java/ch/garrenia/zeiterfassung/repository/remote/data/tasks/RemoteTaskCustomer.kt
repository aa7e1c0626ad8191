/*
 * Holds the id and name of the customer attached to a task.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.tasks

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteTaskCustomer(
    val id: Long,
    val name: String
)
