package ch.garrenia.zeiterfassung.repository.remote.data.surveys

import com.squareup.moshi.JsonClass

/**
 * The answer to one survey question; only the field that fits the question's type is set.
 */
@JsonClass(generateAdapter = true)
data class RemoteCompletedSurvey(
    val question_id: Long,
    val type: String,
    val answer: Int? = null,
    val answers: List<Int>? = null,
    val text: String? = null,
    val rating: Float? = null,
)
