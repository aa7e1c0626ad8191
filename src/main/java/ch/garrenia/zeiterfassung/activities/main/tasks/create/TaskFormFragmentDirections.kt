/*
 * Builds the NavDirections values used to leave the task form screen. Only the task-submit action
 * is built here, as a private data class that puts the task id into a Bundle. Every other method
 * passes straight through to MainNavGraphTasksDirections with its arguments unchanged, so the
 * action ids and argument keys for those destinations come from that shared graph class. All
 * methods sit in the companion object, and the class itself cannot be instantiated.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.create

import android.os.Bundle
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphTasksDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means no instance can exist; every direction is reached through the
 * companion.
 */
class TaskFormFragmentDirections private constructor() {
  companion object {
    /**
     * When no id is given, taskId defaults to -1L. Because the result is a data class, two submits
     * with the same id compare equal.
     */
    fun actionTaskSubmit(taskId: Long = -1L): NavDirections = ActionTaskSubmit(taskId)

    /**
     * The plain switch actions carry no arguments, so the returned directions hold only the shared
     * graph's action id.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections = MainNavGraphTasksDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections = MainNavGraphTasksDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections = MainNavGraphTasksDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections = MainNavGraphTasksDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections = MainNavGraphTasksDirections.actionSwitchToLogin()

    /**
     * Each notification opener passes its id through unchanged, with the same -1L default that
     * ActionTaskSubmit uses when no id is supplied.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenSurveyFromNotification(surveyId)

    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }

  /**
   * Declared private, so callers only receive it as NavDirections through actionTaskSubmit.
   */
  private data class ActionTaskSubmit(
    public val taskId: Long = -1L,
  ) : NavDirections {
    /**
     * The action resource id is what the navigation component resolves against the graph to pick
     * the destination.
     */
    public override fun getActionId(): Int = R.id.action_task_submit

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The id is stored under the literal key "taskId", and a reader has to use that exact key.
        // For example, actionTaskSubmit(42) yields a Bundle with taskId = 42.
        result.putLong("taskId", this.taskId)
        return result
    }
  }
}
