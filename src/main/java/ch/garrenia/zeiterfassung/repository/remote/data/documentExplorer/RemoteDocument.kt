/*
 * Moshi data class for one document-explorer entry, file or directory; only is_directory and title
 * are required, and missing optional fields become null.
 */
package ch.garrenia.zeiterfassung.repository.remote.data.documentExplorer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteDocument(
    val is_directory: Boolean,
    val id: Long? = null,
    val mimeType: String? = null,
    val title: String,
    val description: String? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val url: String? = null,
    val directory_path: String? = null,
    val keywords: List<String>? = null,
)
