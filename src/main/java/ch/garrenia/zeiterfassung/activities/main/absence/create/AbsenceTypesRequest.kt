package ch.garrenia.zeiterfassung.activities.main.absence.create

import ch.garrenia.zeiterfassung.data.AbsenceType

internal class AbsenceTypesRequest(private val fragment: CreateFragment) {
    /**
     * Returns null when the application or its repository manager is unavailable.
     */
    suspend fun load(): List<AbsenceType>? {
        val intranetApplication = this.fragment.getIntranetApplication() ?: return null
        val repositoryManager = intranetApplication.repositoryManager ?: return null
        return repositoryManager.loadAbsenceTypesRemote()
    }
}
