/*
 * Builds the NavDirections that the time entry screen hands to its NavController. One action is
 * made here from a resource id. Every other action forwards unchanged to
 * MainNavGraphTimelogBasicDirections, so its target and arguments are defined there. The six
 * notification actions take an id and pass it on. Callers get a direction object and then navigate
 * with it themselves; nothing here holds state.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogBasic.enterTime

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphTimelogBasicDirections
import ch.garrenia.zeiterfassung.R

/**
 * Navigation targets reachable from the time entry screen. The private constructor leaves the
 * companion factories as the only entry point.
 */
class EnterTimeFragmentDirections private constructor() {
  companion object {
    /**
     * This is the only direction built locally, as an action with no arguments. Navigating with it
     * works only from a destination that defines R.id.action_timeEntered.
     */
    fun actionTimeEntered(): NavDirections =
        ActionOnlyNavDirections(R.id.action_timeEntered)

    /**
     * From here on each factory returns exactly what the same-named
     * MainNavGraphTimelogBasicDirections factory returns. Adding a module therefore needs a
     * matching factory there first.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToLogin()

    /**
     * The id defaults to -1 and is forwarded as is. For example, actionOpenNewsFromNotification()
     * with no argument builds the same direction as actionOpenNewsFromNotification(-1). The same
     * holds for the job, absence, task, survey and enrollment variants below.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenSurveyFromNotification(surveyId)

    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
