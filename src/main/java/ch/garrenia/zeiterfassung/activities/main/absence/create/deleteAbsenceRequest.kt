package ch.garrenia.zeiterfassung.activities.main.absence.create

import ch.garrenia.zeiterfassung.data.Absence
import ch.garrenia.zeiterfassung.data.AbsenceState

// An absence is deleted by sending it again with the state DELETED.
internal suspend fun CreateFragment.deleteAbsenceRequest(absence: Absence) = intranetApplication
    ?.repositoryManager
    ?.sendAbsence(
        absence.id,
        absence.title,
        absence.reasonId,
        absence.startDateTime,
        absence.endDateTime,
        absence.completeDay,
        AbsenceState.DELETED,
        absence.comment,
    )
