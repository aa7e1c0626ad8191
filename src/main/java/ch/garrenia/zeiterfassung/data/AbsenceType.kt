package ch.garrenia.zeiterfassung.data

/**
 * A reason an absence can be requested for. Deleted types stay known so that older absences
 * still show their reason.
 */
data class AbsenceType(
    val id: Long,
    val name: String,
    val deleted: Boolean
)
