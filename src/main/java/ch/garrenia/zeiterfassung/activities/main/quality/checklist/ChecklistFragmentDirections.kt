/*
 * Builds navigation directions for the checklist screen: one action of its own plus the
 * quality-report graph's global actions. Each global action is delegated unchanged to
 * MainNavGraphQualityReportDirections, so both classes offer the same set. Nothing here navigates;
 * every method only returns a NavDirections value for the caller to use.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.checklist

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphQualityReportDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor leaves the companion object as the only entry point, so no instance of
 * this class is ever created.
 */
class ChecklistFragmentDirections private constructor() {
    companion object {
        /**
         * This action carries no arguments, so ActionOnlyNavDirections holds just the action id
         * and an empty argument bundle.
         */
        fun actionOpenChecklist(): NavDirections = ActionOnlyNavDirections(R.id.action_open_checklist)

        /**
         * This and each following switch action forward to the graph's directions, so a global
         * action renamed or removed there must also change here.
         */
        fun actionSwitchToQualityReport(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToProfile()

        /**
         * Like the other switch actions, this returns the graph's directions object as is, with no
         * arguments added.
         */
        fun actionSwitchToLogin(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToLogin()

        /**
         * The id is passed through unchanged, and -1 is used when it is left out: calling
         * actionOpenNewsFromNotification() gives the destination a newsId of -1.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenNewsFromNotification(newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenSurveyFromNotification(surveyId)

        /**
         * This follows the same pattern as the other notification actions, forwarding enrollmentId
         * or the default -1 without checking it.
         */
        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
