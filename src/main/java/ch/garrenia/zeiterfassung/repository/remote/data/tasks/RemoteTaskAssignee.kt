/*
 * Holds one person's id and names, as tasks send assignee and author.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.tasks

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteTaskAssignee(
    val id: Long,
    val first_name: String,
    val last_name: String,
    val display_name: String
)
