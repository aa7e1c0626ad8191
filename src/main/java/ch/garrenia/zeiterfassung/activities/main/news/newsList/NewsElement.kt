/*
 * Pairs one News with the strings, optional thumbnail URL and Int visibility values that a news
 * list row shows.
 */
package ch.garrenia.zeiterfassung.activities.main.news.newsList

import ch.garrenia.zeiterfassung.data.News

data class NewsElement(
    val news: News,
    val thumbnailUrl: String?,
    val thumbnailVisibility: Int,
    val dateString: String,
    val title: String,
    val category: String,
    val categoryVisibility: Int,
    val leadText: String,
)
