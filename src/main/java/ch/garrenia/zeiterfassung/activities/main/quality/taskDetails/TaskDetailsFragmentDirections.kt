/*
 * Builds the navigation directions that a task details screen can follow, each returned as a
 * NavDirections for a NavController to navigate with. The class cannot be instantiated, so every
 * entry point is a companion function. Two directions are defined here: saving a task, which
 * carries no arguments, and creating a task from a quality report, which packs a title, a
 * description and a customer id into a Bundle. Every other function forwards to
 * MainNavGraphQualityReportDirections, so their action ids and argument keys come from there.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.taskDetails

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphQualityReportDirections
import ch.garrenia.zeiterfassung.R

class TaskDetailsFragmentDirections private constructor() {
    /**
     * Holds the three create-task arguments until navigation asks for them. Because it is a data
     * class, two instances with equal values compare equal.
     */
    private data class ActionCreateTaskFromQualityReport(
        val title: String? = null,
        val description: String? = null,
        val customerId: Long = -1
    ) : NavDirections {
        /**
         * This id must name an action reachable from the current destination in the navigation
         * graph, or NavController rejects the navigation.
         */
        override fun getActionId(): Int = R.id.action_create_task_from_quality_report

        /**
         * A new Bundle is built on each call and all three keys are written every time. A null
         * title or description is therefore stored as a null entry under its key, and the default
         * customer id is passed as -1 rather than left out.
         */
        override fun getArguments(): Bundle = Bundle().apply {
            putString("title", this@ActionCreateTaskFromQualityReport.title)
            putString("description", this@ActionCreateTaskFromQualityReport.description)
            // The key is customer_id, not the property name customerId, so the receiving screen
            // must read that exact key.
            putLong("customer_id", this@ActionCreateTaskFromQualityReport.customerId)
        }
    }

    companion object {
        /**
         * Carries only the action id, so the destination receives an empty argument Bundle.
         */
        fun actionSaveTask(): NavDirections = ActionOnlyNavDirections(R.id.action_save_task)

        /**
         * Any argument left out takes its default. For example,
         * actionCreateTaskFromQualityReport(title = "Roof") yields a Bundle with title "Roof",
         * description null and customer_id -1.
         */
        fun actionCreateTaskFromQualityReport(
            title: String? = null,
            description: String? = null,
            customerId: Long = -1
        ): NavDirections =
            ActionCreateTaskFromQualityReport(title = title, description = description,customerId = customerId)

        /**
         * From here on, each function only forwards to the quality-report graph directions, so
         * changing an action there changes it for this screen as well.
         */
        fun actionSwitchToQualityReport(): NavDirections =
            MainNavGraphQualityReportDirections.actionSwitchToQualityReport()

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

        fun actionSwitchToLogin(): NavDirections =
            MainNavGraphQualityReportDirections.actionSwitchToLogin()

        /**
         * Notification openers pass their id through unchanged, and -1 is sent when the caller
         * gives none.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections =
            MainNavGraphQualityReportDirections.actionOpenNewsFromNotification(newsId = newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections =
            MainNavGraphQualityReportDirections.actionOpenJobFromNotification(jobId = jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections =
            MainNavGraphQualityReportDirections.actionOpenAbsenceFromNotification(absenceId = absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections =
            MainNavGraphQualityReportDirections.actionOpenTaskFromNotification(taskId = taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections =
            MainNavGraphQualityReportDirections.actionOpenSurveyFromNotification(surveyId = surveyId)

        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections =
            MainNavGraphQualityReportDirections.actionOpenEnrollmentFromNotification(enrollmentId = enrollmentId)
    }
}
