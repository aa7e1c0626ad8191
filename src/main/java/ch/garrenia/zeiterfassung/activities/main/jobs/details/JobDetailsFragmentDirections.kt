/*
 * Supplies the NavDirections for leaving the job details screen. The one screen-specific action
 * opens the application form and carries no arguments. Every other function forwards to
 * MainNavGraphJobsDirections, so this screen shares the graph's menu switches and notification
 * openers with the application form and other screens. Nothing is stored, and the results depend
 * only on the ids and arguments passed in.
 */
package ch.garrenia.zeiterfassung.activities.main.jobs.details

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphJobsDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means no instance is ever made; all access goes through the companion.
 */
class JobDetailsFragmentDirections private constructor() {
  companion object {
    /**
     * ActionOnlyNavDirections holds only the action id, so the form opens with an empty argument
     * Bundle. Any job id it needs must reach it some other way than this action.
     */
    fun actionShowJobApplicationForm(): NavDirections =
        ActionOnlyNavDirections(R.id.action_showJobApplicationForm)

    /**
     * From here on, each function returns exactly what the same-named graph-level function
     * returns. A change to a shared action in the graph therefore applies here without editing
     * this file.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections = MainNavGraphJobsDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToPhonebook()

    /**
     * This switches to the jobs list, which is where the details screen belongs, so using it from
     * here leaves the details and returns to the list.
     */
    fun actionSwitchToJobs(): NavDirections = MainNavGraphJobsDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections = MainNavGraphJobsDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections = MainNavGraphJobsDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainNavGraphJobsDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections = MainNavGraphJobsDirections.actionSwitchToLogin()

    /**
     * The notification openers take an id with a -1L default that is used when the caller passes
     * none, and they pass it through unchanged.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphJobsDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphJobsDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphJobsDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphJobsDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphJobsDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * This is the last of the forwarded openers and follows the same pattern as the ones above it.
     */
    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphJobsDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
