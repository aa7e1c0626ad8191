package ch.garrenia.zeiterfassung.repository.remote.data.quality

import com.squareup.moshi.JsonClass

/**
 * One page of submitted quality reports; data may be missing.
 */
@JsonClass(generateAdapter = true)
data class RemoteSubmissionPage(
    val data: List<RemoteSubmission>? = null
)
