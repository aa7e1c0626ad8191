/*
 * Callback that gets a clicked quality report's position, not the report.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.overview.closed

interface ClosedClickListener {
    fun onQualityReportClicked(position: Int)
}
