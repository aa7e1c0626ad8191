/*
 * Holds one news entry from the remote source; category and thumbnailUrl default to null when
 * their keys are absent.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.news

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteNews(
    val id: Long,
    val date: Long,
    val author: RemoteAuthor,
    val title: String,
    val leadText: String,
    val category: String? = null,
    val thumbnailUrl: String? = null,
)
