/*
 * Provides the navigation actions that lead away from the surveys webview start screen. Each
 * method returns the NavDirections of the same-named global action in the surveys webview nav
 * graph. The targets are other modules, login, or an item opened from a notification. The
 * notification actions also carry an id argument. No method keeps state, so the order of calls
 * does not matter.
 */
package ch.garrenia.zeiterfassung.activities.main.surveysWV.start

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphSurveysWvDirections

/**
 * The private constructor blocks instances, so the actions can be reached only through the
 * companion object.
 */
class StartFragmentDirections private constructor() {
  /**
   * Companion functions let callers write StartFragmentDirections.actionX() without an instance.
   */
  companion object {
    /**
     * Module switches take no arguments and only forward to the graph-level action with the same
     * name.
     */
    public fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphSurveysWvDirections.actionSwitchToQualityReport()

    public fun actionSwitchToNews(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToNews()

    /**
     * Timelog has three separate actions: basic, QR and webview.
     */
    public fun actionSwitchToTimelogBasic(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToTimelogBasic()

    public fun actionSwitchToTimelogQR(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToTimelogQR()

    public fun actionSwitchToTimelogWV(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToTimelogWV()

    public fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphSurveysWvDirections.actionSwitchToDocuments()

    public fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphSurveysWvDirections.actionSwitchToDocumentExplorer()

    public fun actionSwitchToPhonebook(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToPhonebook()

    public fun actionSwitchToJobs(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToJobs()

    public fun actionSwitchToSurveys(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToSurveys()

    public fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphSurveysWvDirections.actionSwitchToEnrollments()

    public fun actionSwitchToSurveysWV(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToSurveysWV()

    public fun actionSwitchToAbsence(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToAbsence()

    public fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphSurveysWvDirections.actionSwitchToDamageReport()

    public fun actionSwitchToLeads(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToLeads()

    public fun actionSwitchToTasks(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToTasks()

    public fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphSurveysWvDirections.actionSwitchToEmergency()

    public fun actionSwitchToProfile(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToProfile()

    public fun actionSwitchToLogin(): NavDirections = MainNavGraphSurveysWvDirections.actionSwitchToLogin()

    /**
     * Notification actions forward their id as the action argument. If the caller leaves it out,
     * it defaults to -1L, the same default that each of the six notification methods declares.
     */
    public fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphSurveysWvDirections.actionOpenNewsFromNotification(newsId)

    public fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphSurveysWvDirections.actionOpenJobFromNotification(jobId)

    public fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphSurveysWvDirections.actionOpenAbsenceFromNotification(absenceId)

    public fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphSurveysWvDirections.actionOpenTaskFromNotification(taskId)

    public fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphSurveysWvDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * The enrollment id is forwarded unchanged, like the other notification ids, and -1L is passed
     * when the caller gives none.
     */
    public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections
        = MainNavGraphSurveysWvDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
