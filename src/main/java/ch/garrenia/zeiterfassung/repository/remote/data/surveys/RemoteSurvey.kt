package ch.garrenia.zeiterfassung.repository.remote.data.surveys

import com.squareup.moshi.JsonClass

/**
 * description and questions may be omitted.
 */
@JsonClass(generateAdapter = true)
data class RemoteSurvey(
    val id: Long,
    val name: String,
    val description: String? = null,
    val start_date: String,
    val end_date: String,
    val anonymized: Boolean,
    val completed: Boolean,
    val questions: List<RemoteSurveyQuestion>? = null,
)
