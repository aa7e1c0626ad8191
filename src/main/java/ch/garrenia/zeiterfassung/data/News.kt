/*
 * Describes one news item with its author and optional category and thumbnail, ordered by date.
 */
package ch.garrenia.zeiterfassung.data

import java.util.Date

data class News(val id: Long,
                val date: Date,
                val author: Author,
                val title: String,
                val leadText: String,
                val category: String?,
                val thumbnailUrl: String?) : Comparable<News>
{
    /**
     * Only the date is compared, so sorting puts older items first.
     */
    override fun compareTo(other: News): Int {
        return date.compareTo(other.date)
    }
}
