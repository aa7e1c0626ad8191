/*
 * Builds the NavDirections that the scan screen navigates with, which callers hand to a
 * NavController. Only the QR-scanned action is built here, as an action-only direction with no
 * arguments. Every other factory forwards unchanged to the graph-wide
 * MainNavGraphTimelogQrDirections, so switching sections or opening a notification target behaves
 * the same from this screen as from the rest of the graph.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogQR.scan

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphTimelogQrDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means the class is never instantiated, so the companion's factories are
 * the only way to use it.
 */
class ScanFragmentDirections private constructor() {
    companion object {

        /**
         * This direction carries no arguments, so any scanned data has to reach the next
         * destination outside this NavDirections.
         */
        fun actionTimelogQRQRScanned(): NavDirections = ActionOnlyNavDirections(R.id.action_timelogQR_QRScanned)

        /**
         * Each switch action returns the graph-level direction as it is. Its target is defined
         * once for the whole graph rather than separately for this screen.
         */
        fun actionSwitchToQualityReport(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToProfile()

        fun actionSwitchToLogin(): NavDirections = MainNavGraphTimelogQrDirections.actionSwitchToLogin()

        /**
         * The notification actions take the item's id as an argument. When a caller omits the id,
         * the -1L default is forwarded unchanged, and the destination decides how to handle that
         * value.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections = MainNavGraphTimelogQrDirections.actionOpenNewsFromNotification(newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections = MainNavGraphTimelogQrDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections = MainNavGraphTimelogQrDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections = MainNavGraphTimelogQrDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections = MainNavGraphTimelogQrDirections.actionOpenSurveyFromNotification(surveyId)

        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections = MainNavGraphTimelogQrDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
