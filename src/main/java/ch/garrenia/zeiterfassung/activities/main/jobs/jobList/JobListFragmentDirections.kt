/*
 * Supplies NavDirections for each navigation target reachable from the job list screen, for
 * callers to hand to a NavController. Only actionShowJobDetails is built here, as an action
 * without arguments. Every other method forwards to MainNavGraphJobsDirections and returns its
 * result unchanged, so those actions and their arguments are defined there. The notification
 * actions take one Long id each, defaulting to -1 when the caller omits it. The private
 * constructor means callers use only the companion functions.
 */
package ch.garrenia.zeiterfassung.activities.main.jobs.jobList

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphJobsDirections
import ch.garrenia.zeiterfassung.R

class JobListFragmentDirections private constructor() {
    companion object {
        /**
         * ActionOnlyNavDirections carries just the action id and an empty argument Bundle, so no
         * job id travels with this action.
         */
        fun actionShowJobDetails(): NavDirections = ActionOnlyNavDirections(R.id.action_showJobDetails)

        /**
         * This and each following switch action takes no arguments and simply forwards to the
         * same-named MainNavGraphJobsDirections function.
         */
        fun actionSwitchToQualityReport(): NavDirections = MainNavGraphJobsDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections = MainNavGraphJobsDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections = MainNavGraphJobsDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections = MainNavGraphJobsDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections = MainNavGraphJobsDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections = MainNavGraphJobsDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections = MainNavGraphJobsDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections = MainNavGraphJobsDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections = MainNavGraphJobsDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections = MainNavGraphJobsDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections = MainNavGraphJobsDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections = MainNavGraphJobsDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections = MainNavGraphJobsDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections = MainNavGraphJobsDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections = MainNavGraphJobsDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections = MainNavGraphJobsDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections = MainNavGraphJobsDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections = MainNavGraphJobsDirections.actionSwitchToProfile()

        fun actionSwitchToLogin(): NavDirections = MainNavGraphJobsDirections.actionSwitchToLogin()

        /**
         * The -1 default is passed on explicitly, so a caller that omits newsId sends -1 rather
         * than relying on any default the delegate declares.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections = MainNavGraphJobsDirections.actionOpenNewsFromNotification(newsId)

        /**
         * The same pattern as the news action applies: the id, or -1, is forwarded as the only
         * argument.
         */
        fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections = MainNavGraphJobsDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections = MainNavGraphJobsDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections = MainNavGraphJobsDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections = MainNavGraphJobsDirections.actionOpenSurveyFromNotification(surveyId)

        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections = MainNavGraphJobsDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
