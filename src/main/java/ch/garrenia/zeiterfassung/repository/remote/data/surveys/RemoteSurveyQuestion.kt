package ch.garrenia.zeiterfassung.repository.remote.data.surveys

import com.squareup.moshi.JsonClass

/**
 * type names the Question subclass, e.g. "SingleChoice". options is set for the choice types,
 * exitoption only for SingleChoiceExit.
 */
@JsonClass(generateAdapter = true)
data class RemoteSurveyQuestion(
    val id: Long,
    val type: String,
    val title: String,
    val description: String? = null,
    val options: List<String>? = null,
    val exitoption: Int? = null,
)
