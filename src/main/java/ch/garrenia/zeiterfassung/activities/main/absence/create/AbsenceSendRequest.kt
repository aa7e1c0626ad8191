package ch.garrenia.zeiterfassung.activities.main.absence.create

import ch.garrenia.zeiterfassung.data.AbsenceState
import ch.garrenia.zeiterfassung.data.AbsenceType
import java.util.Calendar

internal class AbsenceSendRequest(
    private val fragment: CreateFragment,
    private val title: String?,
    private val absenceType: AbsenceType,
    private val absenceStart: Calendar,
    private val absenceEnd: Calendar,
    private val allDay: Boolean?,
    private val comment: String?,
) {
    /**
     * Returns null if the application or repository manager is missing. When an original absence
     * exists, its id and state are sent along; a null allDay is sent as false.
     */
    suspend fun send(): Boolean? {
        val intranetApplication = this.fragment.getIntranetApplication() ?: return null
        val repositoryManager = intranetApplication.repositoryManager ?: return null
        // Blank title and comment are sent as null; a new absence starts in state OPEN
        return repositoryManager.sendAbsence(
            this.fragment.originalAbsence?.id,
            this.title?.takeIf { it.isNotBlank() },
            absenceType.id,
            absenceStart,
            absenceEnd,
            allDay ?: false,
            this.fragment.originalAbsence?.absenceState ?: AbsenceState.OPEN,
            comment?.takeIf { it.isNotBlank() }
        )
    }
}
