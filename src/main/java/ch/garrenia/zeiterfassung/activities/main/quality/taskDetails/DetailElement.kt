package ch.garrenia.zeiterfassung.activities.main.quality.taskDetails

import java.util.Calendar

/**
 * One detail of a task: rating true is OK. An inactive detail (the task is unrateable) can't be
 * changed.
 */
class DetailElement(
    val name: String?,
    var rating: Boolean,
    var comment: String,
    var updatedAt: Calendar,
    var isActive: Boolean
)
