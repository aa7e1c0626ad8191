/*
 * JSON reply whose success flag is required, while message may be absent or null.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.jobs

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteJobApplicationResponse(
    val success: Boolean,
    val message: String? = null
)
