package ch.garrenia.zeiterfassung.activities.main.absence.create

/**
 * Yields null, sending nothing, when the application or its repository manager is null.
 */
internal suspend fun CreateFragment.loadAbsenceRequest(absenceId: Long) = intranetApplication
    ?.repositoryManager
    ?.loadAbsenceDetailRemote(
        absenceId
    )
