package ch.garrenia.zeiterfassung.repository.remote.data.news

import com.squareup.moshi.JsonClass

/**
 * content is the HTML body of the news item; documents may be an empty list.
 */
@JsonClass(generateAdapter = true)
data class RemoteNewsContent(
    val id: Long,
    val content: String,
    val documents: List<RemoteNewsDocument>,
)
