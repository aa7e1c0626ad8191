/*
 * Supplies the navigation actions that a document list screen can pass to a NavController. It
 * defines no actions of its own. Each companion function returns the result of the same-named
 * function on MainNavGraphDocumentsDirections, covering the switches between main sections and the
 * entries that open an item from a notification by its Long id. When no id is given, -1 is passed
 * through unchanged. The class holds no state and needs no order of calls.
 */
package ch.garrenia.zeiterfassung.activities.main.documents.documentList

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphDocumentsDirections

/**
 * The private constructor and companion-only members mean callers use the functions as
 * static-style calls, such as DocumentListFragmentDirections.actionSwitchToNews().
 */
class DocumentListFragmentDirections private constructor() {
  /**
   * Every function here is a one-line forward. To change an action's target or arguments, change
   * the delegate or the navigation resource, not this class.
   */
  companion object {
    /**
     * Section switches take no arguments. The action id and any arguments come entirely from the
     * NavDirections that the delegate returns.
     */
    public fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToQualityReport()

    public fun actionSwitchToNews(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToNews()

    public fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToTimelogBasic()

    public fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToTimelogQR()

    public fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToTimelogWV()

    public fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToDocuments()

    public fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToDocumentExplorer()

    public fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToPhonebook()

    public fun actionSwitchToJobs(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToJobs()

    public fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToSurveys()

    public fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToEnrollments()

    public fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToSurveysWV()

    public fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToAbsence()

    public fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToDamageReport()

    public fun actionSwitchToLeads(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToLeads()

    public fun actionSwitchToTasks(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToTasks()

    public fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToEmergency()

    public fun actionSwitchToProfile(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToProfile()

    /**
     * Login is forwarded the same way as the section switches and attaches no arguments here.
     */
    public fun actionSwitchToLogin(): NavDirections =
        MainNavGraphDocumentsDirections.actionSwitchToLogin()

    /**
     * @param
     * newsId Default: -1
     */
    public fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections =
        MainNavGraphDocumentsDirections.actionOpenNewsFromNotification(newsId)

    /**
     * @param
     * jobId Default: -1
     */
    public fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections =
        MainNavGraphDocumentsDirections.actionOpenJobFromNotification(jobId)

    /**
     * @param
     * absenceId Default: -1
     */
    public fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections =
        MainNavGraphDocumentsDirections.actionOpenAbsenceFromNotification(absenceId)

    /**
     * @param
     * taskId Default: -1
     */
    public fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections =
        MainNavGraphDocumentsDirections.actionOpenTaskFromNotification(taskId)

    /**
     * @param
     * surveyId Default: -1
     */
    public fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections =
        MainNavGraphDocumentsDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * @param
     * enrollmentId Default: -1
     */
    public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections =
        MainNavGraphDocumentsDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
