package ch.garrenia.zeiterfassung.data

import java.util.Calendar

/**
 * A quality report that was submitted; its PDF is loaded by id.
 */
data class QualitySubmission(
    val id: Long,
    val fileName: String?,
    val customerName: String?,
    val taskName: String?,
    val submittedAt: Calendar
)
