/*
 * Supplies the navigation actions available from the damage report start screen. There is one
 * local action to the creation screen, and a set of switch and notification actions that are
 * passed on unchanged to MainNavGraphDamageReportDirections. The private constructor means callers
 * use only the companion functions, as StartFragment does with actionCreateDamageReport.
 */
package ch.garrenia.zeiterfassung.activities.main.damageReport.start

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphDamageReportDirections
import ch.garrenia.zeiterfassung.R

class StartFragmentDirections private constructor() {
    companion object {
        /**
         * Wraps the action id in an ActionOnlyNavDirections, so this navigation carries no
         * arguments. The result is what StartFragment passes to navigate when the create button is
         * clicked.
         */
        fun actionCreateDamageReport(): NavDirections =
            ActionOnlyNavDirections(R.id.action_createDamageReport)

        /**
         * Each switch action returns exactly what the graph-level
         * MainNavGraphDamageReportDirections builds, with nothing added. This lets code holding
         * this class reach every top-level section without also referring to the graph directions.
         */
        fun actionSwitchToQualityReport() =
            MainNavGraphDamageReportDirections.actionSwitchToQualityReport()
        fun actionSwitchToNews() =
            MainNavGraphDamageReportDirections.actionSwitchToNews()
        fun actionSwitchToTimelogBasic() =
            MainNavGraphDamageReportDirections.actionSwitchToTimelogBasic()
        fun actionSwitchToTimelogQR() =
            MainNavGraphDamageReportDirections.actionSwitchToTimelogQR()
        fun actionSwitchToTimelogWV() =
            MainNavGraphDamageReportDirections.actionSwitchToTimelogWV()
        fun actionSwitchToDocuments() =
            MainNavGraphDamageReportDirections.actionSwitchToDocuments()
        fun actionSwitchToDocumentExplorer() =
            MainNavGraphDamageReportDirections.actionSwitchToDocumentExplorer()
        fun actionSwitchToPhonebook() =
            MainNavGraphDamageReportDirections.actionSwitchToPhonebook()
        fun actionSwitchToJobs() =
            MainNavGraphDamageReportDirections.actionSwitchToJobs()
        fun actionSwitchToSurveys() =
            MainNavGraphDamageReportDirections.actionSwitchToSurveys()
        fun actionSwitchToEnrollments() =
            MainNavGraphDamageReportDirections.actionSwitchToEnrollments()
        fun actionSwitchToSurveysWV() =
            MainNavGraphDamageReportDirections.actionSwitchToSurveysWV()
        fun actionSwitchToAbsence() =
            MainNavGraphDamageReportDirections.actionSwitchToAbsence()
        fun actionSwitchToDamageReport() =
            MainNavGraphDamageReportDirections.actionSwitchToDamageReport()
        fun actionSwitchToLeads() =
            MainNavGraphDamageReportDirections.actionSwitchToLeads()
        fun actionSwitchToTasks() =
            MainNavGraphDamageReportDirections.actionSwitchToTasks()
        fun actionSwitchToEmergency() =
            MainNavGraphDamageReportDirections.actionSwitchToEmergency()
        fun actionSwitchToProfile() =
            MainNavGraphDamageReportDirections.actionSwitchToProfile()
        fun actionSwitchToLogin() =
            MainNavGraphDamageReportDirections.actionSwitchToLogin()
        /**
         * The notification actions take an id that defaults to -1 when omitted. The id is
         * forwarded as is to the graph-level action of the same name, and the same pattern holds
         * for news, jobs, absences, tasks, surveys and enrollments.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1) =
            MainNavGraphDamageReportDirections.actionOpenNewsFromNotification(newsId)
        fun actionOpenJobFromNotification(jobId: Long = -1) =
            MainNavGraphDamageReportDirections.actionOpenJobFromNotification(jobId)
        fun actionOpenAbsenceFromNotification(absenceId: Long = -1) =
            MainNavGraphDamageReportDirections.actionOpenAbsenceFromNotification(absenceId)
        fun actionOpenTaskFromNotification(taskId: Long = -1) =
            MainNavGraphDamageReportDirections.actionOpenTaskFromNotification(taskId)
        fun actionOpenSurveyFromNotification(surveyId: Long = -1) =
            MainNavGraphDamageReportDirections.actionOpenSurveyFromNotification(surveyId)
        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1) =
            MainNavGraphDamageReportDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
