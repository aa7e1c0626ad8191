/*
 * Holds one document listed in a news item's content, read from and written to JSON by Moshi.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.news

import com.squareup.moshi.JsonClass

/**
 * Only description has a default, so every other field must be present in the JSON.
 */
@JsonClass(generateAdapter = true)
data class RemoteNewsDocument(
    val id: Long,
    val mimeType: String,
    val title: String,
    val description: String? = null,
    val fileName: String,
    val fileSize: Long,
    val url: String,
    val keywords: List<String>,
)
