/*
 * Immutable job record with category, id, date, title and content, whose natural order sorts jobs
 * by date.
 */
package ch.garrenia.zeiterfassung.data

import java.util.Date

data class Job(
    val categoryName: String,
    val id : Long,
    val date : Date,
    val title : String,
    val content : String
): Comparable<Job> {
    override fun compareTo(other: Job): Int {
        return this.date.compareTo(other.date)
    }
}
