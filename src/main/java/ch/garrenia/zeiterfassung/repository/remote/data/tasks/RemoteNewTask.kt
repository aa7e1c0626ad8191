package ch.garrenia.zeiterfassung.repository.remote.data.tasks

import com.squareup.moshi.JsonClass

/**
 * Sent as the JSON "data" part of a new task. due_date is formatted with the send date format;
 * customer_id is null for a task without customer.
 */
@JsonClass(generateAdapter = true)
data class RemoteNewTask(
    val title: String,
    val description: String,
    val due_date: String,
    val category_id: Long,
    val customer_id: Long?,
    val assignee_id: Long
)
