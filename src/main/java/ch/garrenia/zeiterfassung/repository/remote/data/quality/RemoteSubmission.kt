package ch.garrenia.zeiterfassung.repository.remote.data.quality

import com.squareup.moshi.JsonClass

/**
 * submitted_at is required; the names may be missing.
 */
@JsonClass(generateAdapter = true)
data class RemoteSubmission(
    val id: Long,
    val filename: String? = null,
    val customerName: String? = null,
    val taskName: String? = null,
    val submitted_at: String
)
