package ch.garrenia.zeiterfassung.repository.remote.data.timelogBasic

import com.squareup.moshi.JsonClass

/**
 * duration is in seconds from start.
 */
@JsonClass(generateAdapter = true)
data class RemoteEntry(
    val id: Long,
    val created_at: String,
    val start: String,
    val duration: Long,
    val customer_name: String? = null
)
