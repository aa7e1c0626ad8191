/*
 * Holds one absence request: its reason, start and end time, whole-day flag, state and processing
 * notes.
 */
package ch.garrenia.zeiterfassung.data

import java.util.Calendar

data class Absence(
    val id: Long,
    val title: String?,
    val reasonId: Long,
    val startDateTime: Calendar,
    val endDateTime: Calendar,
    val message: String?,
    val completeDay: Boolean,
    val absenceState: AbsenceState,
    val comment: String?,
    val processedBy: String?
)
