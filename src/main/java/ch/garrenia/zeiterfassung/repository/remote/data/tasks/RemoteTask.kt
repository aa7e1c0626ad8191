package ch.garrenia.zeiterfassung.repository.remote.data.tasks

import com.squareup.moshi.JsonClass

/**
 * customer and image_urls may be omitted. state is "open" or "done".
 */
@JsonClass(generateAdapter = true)
data class RemoteTask(
    val id: Long,
    val title: String,
    val description: String,
    val category: RemoteTaskCategory,
    val customer: RemoteTaskCustomer? = null,
    val assignee: RemoteTaskAssignee,
    val author: RemoteTaskAssignee,
    val due_date: String,
    val state: String,
    val image_urls: List<String>? = null,
)
