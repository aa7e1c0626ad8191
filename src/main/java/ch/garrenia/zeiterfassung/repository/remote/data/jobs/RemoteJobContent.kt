package ch.garrenia.zeiterfassung.repository.remote.data.jobs

import com.squareup.moshi.JsonClass

/**
 * content is the HTML text of the job.
 */
@JsonClass(generateAdapter = true)
data class RemoteJobContent(
    val content: String
)
