/*
 * Lists the navigation directions available from the task list screen, as companion functions on a
 * class that cannot be instantiated. Opening a task, submitting the quality report and deleting it
 * are defined here as actions without arguments. Every other function forwards to
 * MainNavGraphQualityReportDirections, giving this screen the same switch and notification
 * directions that the task details screen also forwards.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.tasklist

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphQualityReportDirections
import ch.garrenia.zeiterfassung.R

class TaskListFragmentDirections private constructor() {
    companion object {
        /**
         * No task id travels with this action, so the task to open must reach the destination by
         * some means other than these arguments.
         */
        fun actionOpenTask(): NavDirections = ActionOnlyNavDirections(R.id.action_open_task)
        /**
         * Submit and delete likewise deliver an empty Bundle; only their action ids differ.
         */
        fun actionSubmitQualityReport(): NavDirections = ActionOnlyNavDirections(R.id.action_submit_quality_report)
        fun actionDeleteQualityReport(): NavDirections = ActionOnlyNavDirections(R.id.action_delete_quality_report)

        /**
         * These objects come straight from the graph-level directions, so their action ids and
         * argument keys are defined there, not here.
         */
        fun actionSwitchToQualityReport(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToQualityReport()

        /**
         * The switch functions take no arguments and return whatever directions the graph-level
         * function builds.
         */
        fun actionSwitchToNews(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToProfile()

        /**
         * Login is reached through the same forwarding; nothing here touches state or the back
         * stack before navigating.
         */
        fun actionSwitchToLogin(): NavDirections =
                MainNavGraphQualityReportDirections.actionSwitchToLogin()

        /**
         * Each notification opener defaults its id to -1 and forwards it unchanged under the
         * parameter name the graph-level function expects.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections =
                MainNavGraphQualityReportDirections.actionOpenNewsFromNotification(
                        newsId = newsId
                )

        fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections =
                MainNavGraphQualityReportDirections.actionOpenJobFromNotification(
                        jobId = jobId
                )

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections =
                MainNavGraphQualityReportDirections.actionOpenAbsenceFromNotification(
                        absenceId = absenceId
                )

        fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections =
                MainNavGraphQualityReportDirections.actionOpenTaskFromNotification(
                        taskId = taskId
                )

        fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections =
                MainNavGraphQualityReportDirections.actionOpenSurveyFromNotification(
                        surveyId = surveyId
                )

        /**
         * Follows the same pattern: actionOpenEnrollmentFromNotification(42) forwards enrollmentId
         * 42, while calling it with no argument forwards -1.
         */
        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections =
                MainNavGraphQualityReportDirections.actionOpenEnrollmentFromNotification(
                        enrollmentId = enrollmentId
                )
    }
}
