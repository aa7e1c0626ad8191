/*
 * Builds the navigation actions that can be taken from the quality report overview. The private
 * constructor blocks instances, so callers use the companion functions, each of which returns a
 * NavDirections for NavController.navigate. actionAddReport and actionOpenReport wrap only a local
 * action id and carry no arguments. Every other function forwards to the function of the same name
 * in MainNavGraphQualityReportDirections, which makes the enclosing graph's shared actions
 * reachable from this screen.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.overview

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphQualityReportDirections
import ch.garrenia.zeiterfassung.R

class OverviewFragmentDirections private constructor() {
  companion object {
    /**
     * Used by the overview's floating button, which OverviewFragment keeps disabled until it
     * resumes.
     */
    fun actionAddReport(): NavDirections =
        ActionOnlyNavDirections(R.id.action_add_report)

    /**
     * Carries no report id, so the target screen depends on the selection that
     * openQualityReportClicked stores in the view model first.
     */
    fun actionOpenReport(): NavDirections =
        ActionOnlyNavDirections(R.id.action_open_report)

    /**
     * Forwards unchanged, so the destination is decided by MainNavGraphQualityReportDirections,
     * and changing it there changes this function as well.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphQualityReportDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToLogin()

    /**
     * The notification variants pass their id through unchanged, and when the caller leaves it
     * out, -1L is sent.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections = MainNavGraphQualityReportDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections = MainNavGraphQualityReportDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections = MainNavGraphQualityReportDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections = MainNavGraphQualityReportDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections = MainNavGraphQualityReportDirections.actionOpenSurveyFromNotification(surveyId)

    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections = MainNavGraphQualityReportDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
