/*
 * Gives the worker-states screen its navigation actions by forwarding each call to the function of
 * the same name on MainNavGraphTimelogQrDirections and returning that NavDirections unchanged.
 * Callers pass the result to a NavController, so the destination and arguments come from the
 * graph-level definitions and not from this screen. There is no state here and no required call
 * order.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR.states

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphTimelogQrDirections

/**
 * The private constructor means nothing creates an instance, so callers reach every action through
 * the companion, for example WorkerStatesFragmentDirections.actionSwitchToNews().
 */
class WorkerStatesFragmentDirections private constructor() {
  /**
   * All 25 functions below are one-line delegations, so changing a target or argument means
   * changing MainNavGraphTimelogQrDirections, not this object.
   */
  companion object {
    /**
     * Each switch action takes no arguments and builds exactly the object the graph-level function
     * returns.
     */
    public fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToQualityReport()

    public fun actionSwitchToNews(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToNews()

    public fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToTimelogBasic()

    public fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToTimelogQR()

    public fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToTimelogWV()

    public fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToDocuments()

    public fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToDocumentExplorer()

    public fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToPhonebook()

    public fun actionSwitchToJobs(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToJobs()

    public fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToSurveys()

    public fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToEnrollments()

    public fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToSurveysWV()

    public fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToAbsence()

    public fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToDamageReport()

    public fun actionSwitchToLeads(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToLeads()

    public fun actionSwitchToTasks(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToTasks()

    public fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToEmergency()

    public fun actionSwitchToProfile(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToProfile()

    /**
     * Login is forwarded the same way as the feature screens.
     */
    public fun actionSwitchToLogin(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToLogin()

    /**
     * The id is passed straight through, so actionOpenNewsFromNotification() with no argument
     * sends newsId = -1L to the graph-level builder.
     */
    public fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenNewsFromNotification(newsId)

    public fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenJobFromNotification(jobId)

    public fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenAbsenceFromNotification(absenceId)

    public fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenTaskFromNotification(taskId)

    public fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * Like the other notification actions, enrollmentId defaults to -1L and reaches
     * MainNavGraphTimelogQrDirections unchanged.
     */
    public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
