package ch.garrenia.zeiterfassung.data

import java.util.Calendar

/**
 * rating, comment and updatedAt are changed in place by the task details screen.
 */
data class QualityTask(
    val id: Long,
    val name: String,
    var rating: QualityTaskState,
    var comment: String,
    var updatedAt: Calendar,
    val details: List<QualityTaskDetail>
)
