/*
 * Supplies the navigation actions available from the start screen of the web-view timelog module,
 * each produced by forwarding to MainNavGraphTimelogWvDirections. Unlike the QR timer directions,
 * no action here is built locally from an R id, so every destination and argument is decided by
 * the graph-level class. The private constructor means only the companion functions are used, and
 * each call returns its own NavDirections value.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogWV.start

import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphTimelogWvDirections

/**
 * This class cannot be instantiated, so callers go through the companion, for example
 * StartFragmentDirections.actionSwitchToNews().
 */
class StartFragmentDirections private constructor() {
  companion object {
    /**
     * The module-switch actions through actionSwitchToLogin take no arguments and return whatever
     * the graph-level class builds.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections = MainNavGraphTimelogWvDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections = MainNavGraphTimelogWvDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections = MainNavGraphTimelogWvDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections = MainNavGraphTimelogWvDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainNavGraphTimelogWvDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections = MainNavGraphTimelogWvDirections.actionSwitchToLogin()

    /**
     * Notification actions accept an id that defaults to -1L. Omitting it forwards -1L, and a
     * supplied id such as 7L reaches the graph-level function unchanged.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphTimelogWvDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphTimelogWvDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphTimelogWvDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphTimelogWvDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphTimelogWvDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * No validation of enrollmentId happens here, so negative or unknown ids are passed on as
     * given.
     */
    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphTimelogWvDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
