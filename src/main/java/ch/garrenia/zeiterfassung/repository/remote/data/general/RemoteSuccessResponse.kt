package ch.garrenia.zeiterfassung.repository.remote.data.general

import com.squareup.moshi.JsonClass

/**
 * success may be missing; only true counts as success.
 */
@JsonClass(generateAdapter = true)
data class RemoteSuccessResponse(
    val success: Boolean? = null
)
