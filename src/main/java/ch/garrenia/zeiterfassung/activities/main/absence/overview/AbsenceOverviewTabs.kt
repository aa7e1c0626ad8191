package ch.garrenia.zeiterfassung.activities.main.absence.overview

/**
 * The overview's tabs in their order, each listing the absences of one state. Serializable (as
 * every enum is), so an AbsenceOverviewFragment keeps its tab in the saved state.
 */
enum class AbsenceOverviewTabs {
    OPEN,
    ACCEPTED,
    REJECTED
}
