/*
 * Holds an absence as sent to the server; Moshi builds its JSON adapter, and id, title and comment
 * may be null.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.absence

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteSubmitAbsence(
    val id: Long?,
    val title: String?,
    val reason_id: Long,
    val start_time: String,
    val end_time: String,
    val all_day: Boolean,
    val state: String,
    val comment: String?
)
