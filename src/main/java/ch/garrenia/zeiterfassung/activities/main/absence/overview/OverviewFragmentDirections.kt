/*
 * Supplies the NavDirections the absence overview navigates with, each from a companion function.
 * Opening an absence wraps its id in ActionOpenAbsence, whose getArguments puts it into a new
 * Bundle. Creating an absence is a bare action id with no arguments. Every other function forwards
 * to MainNavGraphAbsenceDirections and returns its result unchanged, so those actions, their ids
 * and their argument keys are defined there, not here. No function keeps state, so each call
 * builds a fresh object that can be passed straight to navigate.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.overview

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphAbsenceDirections
import ch.garrenia.zeiterfassung.R

/**
 * Private constructor: only the companion factory functions are used.
 */
class OverviewFragmentDirections private constructor() {
  /**
   * A data class, so two instances with the same absenceId are equal; absenceId is the only value
   * it carries into the navigation call.
   */
  private data class ActionOpenAbsence(
    val absenceId: Long = -1L
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_openAbsence

    /**
     * Builds a new Bundle on each call, so changing the returned bundle leaves this object
     * untouched.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      // CreateFragmentArgs reads the same "absenceId" key.
      result.putLong("absenceId", this.absenceId)
      return result
    }
  }

  companion object {
    /**
     * Called without an argument, the id is -1L, the same default as ActionOpenAbsence's field;
     * for example actionOpenAbsence(42) yields a bundle with absenceId 42.
     */
    public fun actionOpenAbsence(absenceId: Long = -1L): NavDirections = ActionOpenAbsence(absenceId)

    /**
     * ActionOnlyNavDirections carries only the action id, so the new-absence screen receives an
     * empty argument bundle.
     */
    public fun actionCreateNewAbsence(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createNewAbsence)

    /**
     * From here on each function only forwards the call, so changing an action's target or id
     * means changing the graph's directions.
     */
    public fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToQualityReport()

    public fun actionSwitchToNews(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToNews()

    public fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToTimelogBasic()

    public fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToTimelogQR()

    public fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToTimelogWV()

    public fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToDocuments()

    public fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToDocumentExplorer()

    public fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToPhonebook()

    public fun actionSwitchToJobs(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToJobs()

    public fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToSurveys()

    public fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToEnrollments()

    public fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToSurveysWV()

    public fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToAbsence()

    public fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToDamageReport()

    public fun actionSwitchToLeads(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToLeads()

    public fun actionSwitchToTasks(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToTasks()

    public fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToEmergency()

    public fun actionSwitchToProfile(): NavDirections =
        MainNavGraphAbsenceDirections.actionSwitchToProfile()

    public fun actionSwitchToLogin(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToLogin()

    /**
     * The notification actions pass their id through as given and default to -1L, like
     * actionOpenAbsence.
     */
    public fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphAbsenceDirections.actionOpenNewsFromNotification(newsId)

    public fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphAbsenceDirections.actionOpenJobFromNotification(jobId)

    public fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphAbsenceDirections.actionOpenAbsenceFromNotification(absenceId)

    public fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphAbsenceDirections.actionOpenTaskFromNotification(taskId)

    public fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphAbsenceDirections.actionOpenSurveyFromNotification(surveyId)

    public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphAbsenceDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
