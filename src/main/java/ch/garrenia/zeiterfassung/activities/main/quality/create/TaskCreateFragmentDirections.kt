/*
 * Builds the navigation actions available from the task-creation screen. Only the submit action is
 * defined here, as a plain action id with no arguments. Every other method forwards unchanged to
 * the quality-report graph's shared directions, so those switches and notification openings behave
 * the same here as elsewhere in that graph.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.create

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphQualityReportDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor keeps outside code from creating an instance, so callers use only the
 * companion functions.
 */
class TaskCreateFragmentDirections private constructor() {
    companion object {
        /**
         * Carries no arguments, and the navigation graph entry for R.id.action_task_submit fixes
         * the destination. TaskCreateFragment returns this as its success direction.
         */
        fun actionTaskSubmit(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_task_submit)
        }

        /**
         * Each switch method returns exactly what the quality-report graph returns for the same
         * name, so changing the target there changes it here too.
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
        fun actionSwitchToLogin(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToLogin()
        /**
         * The notification openers take the id of the item to show, default it to -1 when none is
         * given, and pass it through unchanged. For example, actionOpenNewsFromNotification()
         * forwards -1 and actionOpenNewsFromNotification(42) forwards 42.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenNewsFromNotification(newsId)
        fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenJobFromNotification(jobId)
        fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenAbsenceFromNotification(absenceId)
        fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenTaskFromNotification(taskId)
        fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenSurveyFromNotification(surveyId)
        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections = MainNavGraphQualityReportDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
