/*
 * One document attached to a news item; only its description may be null.
 */
package ch.garrenia.zeiterfassung.data

data class NewsDocument(
    val id: Long,
    val mimeType: String,
    val title: String,
    val description: String?,
    val fileName: String,
    val fileSize: Long,
    val url: String,
    val keywords: List<String>
)
