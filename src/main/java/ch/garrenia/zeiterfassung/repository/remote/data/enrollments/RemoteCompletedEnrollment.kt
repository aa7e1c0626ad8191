package ch.garrenia.zeiterfassung.repository.remote.data.enrollments

import com.squareup.moshi.JsonClass

/**
 * The answer to one enrollment question; only the field that fits the question's type is set.
 */
@JsonClass(generateAdapter = true)
data class RemoteCompletedEnrollment(
    val id: Long,
    val type: String,
    val selection_index: Int? = null,
    val selection_indices: List<Int>? = null,
    val answer: String? = null,
    val rating: Float? = null,
)
