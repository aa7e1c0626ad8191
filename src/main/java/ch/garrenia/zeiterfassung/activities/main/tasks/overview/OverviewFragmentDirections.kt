/*
 * Builds the NavDirections values that the task overview screen passes to a NavController. Two
 * actions are defined here: opening a task, which carries its id in a Bundle, and creating a task,
 * which carries no arguments. All the others are delegated unchanged to
 * MainNavGraphTasksDirections. No state is kept; every call returns a new object.
 */
package ch.garrenia.zeiterfassung.activities.main.tasks.overview

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphTasksDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means the class is only a namespace for its companion functions and
 * cannot be instantiated.
 */
class OverviewFragmentDirections private constructor() {
  /**
   * Private, so callers only see it as NavDirections through actionTaskOpen. Being a data class,
   * instances with the same id compare equal.
   */
  private data class ActionTaskOpen(
    val id: Long = -1L
  ) : NavDirections {
    /**
     * The current graph must define action_task_open for navigate to accept this.
     */
    override fun getActionId(): Int = R.id.action_task_open

    /**
     * The key written here is "id", not the "taskId" key that OverviewFragmentArgs reads. The
     * destination must read "id". A new Bundle is built on every call.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("id", this.id)
        return result
    }
  }

  companion object {
    /**
     * For example, actionTaskOpen(42) yields a Bundle with id = 42, and actionTaskOpen() yields id
     * = -1.
     */
    public fun actionTaskOpen(id: Long = -1L): NavDirections = ActionTaskOpen(id)

    /**
     * ActionOnlyNavDirections carries only the action id, so the create screen receives no
     * arguments from here.
     */
    public fun actionTaskCreate(): NavDirections = ActionOnlyNavDirections(R.id.action_task_create)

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
     * The notification openers forward their id unchanged and default to -1L when it is omitted.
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
