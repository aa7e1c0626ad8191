package ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic

import com.squareup.moshi.JsonClass

/**
 * A new time entry. All three values are sent as strings; duration is in seconds.
 */
@JsonClass(generateAdapter = true)
data class RemotePostEntry(
    val date: String,
    val duration: String,
    val customer_id: String
)
