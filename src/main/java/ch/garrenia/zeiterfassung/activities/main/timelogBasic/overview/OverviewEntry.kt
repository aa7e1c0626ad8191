/*
 * Holds one time entry's id, its creation date and its preformatted display strings.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogBasic.overview

import java.util.Date

data class OverviewEntry(
        val id: Long,
        val creationDate: Date,
        val dateString: String,
        val customerString: String,
        val durationString: String
) : Comparable<OverviewEntry> {

    override fun compareTo(other: OverviewEntry): Int {
        // Negating the date order makes sorting put the newest entries first. Entries with equal
        // dates compare as 0 even if their other fields differ.
        return creationDate.compareTo(other.creationDate) * -1
    }
}
