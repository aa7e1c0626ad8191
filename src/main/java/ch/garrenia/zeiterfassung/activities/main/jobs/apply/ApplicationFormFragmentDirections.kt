/*
 * Builds the NavDirections used to leave the job application form. The one form-specific action,
 * sending the application, wraps a job id into its argument Bundle. Every other function forwards
 * to MainNavGraphJobsDirections, so the form offers the same menu switches and notification
 * openers as the rest of that graph. No state is kept, and each call returns a fresh object.
 */
package ch.garrenia.zeiterfassung.activities.main.jobs.apply

import android.os.Bundle
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphJobsDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means no instance is ever made; callers use only the companion
 * functions.
 */
class ApplicationFormFragmentDirections private constructor() {
  /**
   * As a data class it compares by jobId, so two directions built with the same id are equal.
   * Being private, it reaches callers only as NavDirections.
   */
  private data class ActionSendJobApplication(
    val jobId: Long = -1L
  ) : NavDirections {
    /**
     * The navigation library looks up this action id in the graph to find the destination.
     */
    override fun getActionId(): Int = R.id.action_sendJobApplication

    /**
     * A new Bundle is built on every call, so changing a returned Bundle does not affect later
     * calls or this object.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The key must match the argument name the destination declares, or the receiver will not
        // find the value. For example, actionSendJobApplication(42) yields jobId=42, while
        // actionSendJobApplication() yields -1.
        result.putLong("jobId", this.jobId)
        return result
    }
  }

  companion object {
    /**
     * The default -1L is used when the caller passes no id.
     */
    fun actionSendJobApplication(jobId: Long = -1L): NavDirections =
        ActionSendJobApplication(jobId)

    /**
     * This function and those below add nothing of their own; the result is whatever the shared
     * graph-level function returns.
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
     * The id is passed through unchanged, with the same -1L default as the other notification
     * openers.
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

    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphJobsDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
