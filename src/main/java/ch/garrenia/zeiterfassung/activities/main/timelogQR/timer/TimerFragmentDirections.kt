/*
 * Supplies the navigation actions available from the timer screen of the QR timelog module as
 * NavDirections values for a NavController. Two actions are built here directly from action ids in
 * R and carry no arguments. Every other action is obtained by forwarding to
 * MainNavGraphTimelogQrDirections, so its destination and arguments are decided there. The private
 * constructor leaves the companion functions as the only entry point, and no state is kept between
 * calls.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR.timer

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphTimelogQrDirections
import ch.garrenia.zeiterfassung.R

class TimerFragmentDirections private constructor() {
  companion object {
    /**
     * ActionOnlyNavDirections pairs the action id with an empty argument bundle, so navigating
     * with it passes nothing to the scan destination.
     */
    fun actionTimelogQRStartScan(): NavDirections =
        ActionOnlyNavDirections(R.id.action_timelogQR_startScan)

    /**
     * Same argument-free form as the scan action, using the showStates action id from R.
     */
    fun actionTimelogQRShowStates(): NavDirections =
        ActionOnlyNavDirections(R.id.action_timelogQR_showStates)

    /**
     * From here down to the login action, each function only forwards the call, so changes to
     * these module switches belong in the graph-level directions class.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainNavGraphTimelogQrDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToLogin()

    /**
     * Each notification action takes an id that defaults to -1L. Calling
     * actionOpenNewsFromNotification() with no argument forwards exactly -1L, while an id such as
     * 42L is passed through unchanged.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * Like the other notification actions, this adds no check of its own on the id before
     * forwarding it.
     */
    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphTimelogQrDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
