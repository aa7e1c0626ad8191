/*
 * Groups a list of remote documents under one category name for JSON.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.documents

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteCategory(
    val category: String,
    val files: List<RemoteDocument>
)
