package ch.garrenia.zeiterfassung.repository.remote.data.enrollments

import com.squareup.moshi.JsonClass

/**
 * start_date and end_date are sent as "yyyy-MM-dd". description and questions may be omitted.
 */
@JsonClass(generateAdapter = true)
data class RemoteEnrollment(
    val id: Long,
    val name: String,
    val description: String? = null,
    val start_date: String,
    val end_date: String,
    val completed: Boolean,
    val questions: List<RemoteEnrollmentQuestion>? = null,
)
