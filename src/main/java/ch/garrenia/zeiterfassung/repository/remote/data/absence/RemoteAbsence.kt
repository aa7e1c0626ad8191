/*
 * Maps one absence record as exchanged with the remote side in JSON: `id`, `reason_id`,
 * `start_time`, `end_time`, `all_day` and `state` are required, and the four text fields default
 * to null.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.absence

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteAbsence(
    val id: Long,
    val title: String? = null,
    val reason_id: Long,
    val start_time: String,
    val end_time: String,
    val message: String? = null,
    val all_day: Boolean,
    val state: String,
    val comment: String? = null,
    val processed_by: String? = null,
)
