/*
 * Same shape as the closed tab's listener: a clicked report's position.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.overview.open

interface OpenClickListener {
    fun onQualityReportClicked(position: Int)
}
