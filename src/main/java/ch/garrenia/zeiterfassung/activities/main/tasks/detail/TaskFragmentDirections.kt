/*
 * Builds the NavDirections values that the task detail screen hands to a NavController to move
 * elsewhere. One action, task completion, is defined here and carries a task id in a Bundle. Every
 * other action is delegated unchanged to MainNavGraphTasksDirections. The class keeps no state:
 * each call builds a fresh object, so callers may create and discard directions freely.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.detail

import android.os.Bundle

import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphTasksDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means the class is only a namespace for its companion functions and
 * cannot be instantiated.
 */
class TaskFragmentDirections private constructor() {
  /**
   * Private, so callers only ever see it as NavDirections through actionTaskComplete. Being a data
   * class, two instances with the same taskId compare equal.
   */
  private data class ActionTaskComplete(
    val taskId: Long = -1L
  ) : NavDirections {
    /**
     * The NavController looks up this action id in the current graph, so the graph must define
     * action_task_complete wherever this is navigated from.
     */
    override fun getActionId(): Int = R.id.action_task_complete

    /**
     * A new Bundle is built on every call. The key "taskId" must match the argument name the
     * destination reads. For example, actionTaskComplete(7) yields a Bundle with taskId = 7, and
     * actionTaskComplete() yields taskId = -1.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("taskId", this.taskId)
        return result
    }
  }

  companion object {
    /**
     * With no argument the task id is -1L, which the Bundle passes on as is.
     */
    public fun actionTaskComplete(taskId: Long = -1L): NavDirections = ActionTaskComplete(taskId)

    /**
     * From here on each function returns exactly what MainNavGraphTasksDirections returns, so
     * their action ids and arguments are defined there, not in this class.
     */
    public fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToQualityReport()

    public fun actionSwitchToNews(): NavDirections = MainNavGraphTasksDirections.actionSwitchToNews()

    public fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToTimelogBasic()

    public fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToTimelogQR()

    public fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToTimelogWV()

    public fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToDocuments()

    public fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToDocumentExplorer()

    public fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToPhonebook()

    public fun actionSwitchToJobs(): NavDirections = MainNavGraphTasksDirections.actionSwitchToJobs()

    public fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToSurveys()

    public fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToEnrollments()

    public fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToSurveysWV()

    public fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToAbsence()

    public fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToDamageReport()

    public fun actionSwitchToLeads(): NavDirections = MainNavGraphTasksDirections.actionSwitchToLeads()

    public fun actionSwitchToTasks(): NavDirections = MainNavGraphTasksDirections.actionSwitchToTasks()

    public fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToEmergency()

    public fun actionSwitchToProfile(): NavDirections =
        MainNavGraphTasksDirections.actionSwitchToProfile()

    public fun actionSwitchToLogin(): NavDirections = MainNavGraphTasksDirections.actionSwitchToLogin()

    /**
     * The notification openers forward the id unchanged and default to -1L when it is omitted.
     */
    public fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenNewsFromNotification(newsId)

    public fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenJobFromNotification(jobId)

    public fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenAbsenceFromNotification(absenceId)

    public fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenTaskFromNotification(taskId)

    public fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenSurveyFromNotification(surveyId)

    public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphTasksDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
