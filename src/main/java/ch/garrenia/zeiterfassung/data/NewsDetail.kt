package ch.garrenia.zeiterfassung.data

/**
 * The HTML body of a news item and the documents attached to it.
 */
data class NewsDetail(
    val htmlBody: String,
    val documents: List<NewsDocument>
)
