package ch.garrenia.zeiterfassung.repository.remote.data.tasks

import com.squareup.moshi.JsonClass

/**
 * deleted defaults to false, so the JSON may leave it out.
 */
@JsonClass(generateAdapter = true)
data class RemoteTaskCategory(
    val id: Long,
    val name: String,
    val deleted: Boolean = false
)
