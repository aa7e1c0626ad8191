/*
 * One entry of a QualityTask's details, with a mutable rating, comment and updatedAt.
 */
package ch.garrenia.zeiterfassung.data

import java.util.Calendar

data class QualityTaskDetail(
    val id: Long,
    val name: String,
    var rating: QualityTaskState,
    var comment: String,
    var updatedAt: Calendar
)
