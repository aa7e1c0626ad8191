package ch.garrenia.zeiterfassung.repository.remote.data.jobs

import com.squareup.moshi.JsonClass

/**
 * date is in seconds since the epoch.
 */
@JsonClass(generateAdapter = true)
data class RemoteJob(
    val id: Long,
    val date: Long,
    val title: String,
    val leadText: String
)
