/*
 * Builds the NavDirections objects that the survey list uses to navigate. Opening a survey is
 * handled here: the id is put into a Bundle under the key "surveyId". Every other factory forwards
 * to MainNavGraphSurveysDirections, so section switches and notification targets resolve the same
 * way as at graph level. The class holds no state, and callers only pass the returned objects to a
 * navigation controller.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.list

import android.os.Bundle
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphSurveysDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means the class is never instantiated, so all access goes through the
 * companion factories.
 */
class SurveyListFragmentDirections private constructor() {
    /**
     * Because this is a data class, equality and hashing depend only on surveyId, so two instances
     * with the same id compare equal. The class is private, so callers see only the NavDirections
     * interface.
     */
    private data class ActionOpenSurvey(val surveyId: Long = -1L) : NavDirections {
        /**
         * The navigation library uses this resource id to look up the action declared for the
         * survey list destination.
         */
        override fun getActionId(): Int = R.id.action_open_survey

        /**
         * A new Bundle is built on each call. The key "surveyId" must match the argument name the
         * destination reads, or a reader using another key gets nothing for it.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            // The id is stored as a Long, so the reading side must fetch it as a Long too. A call
            // with no argument stores -1.
            result.putLong("surveyId", surveyId)
            return result
        }
    }

    companion object {
        /**
         * Wraps the id in the private class. For example, actionOpenSurvey(42) yields
         * action_open_survey with a Bundle holding surveyId = 42.
         */
        fun actionOpenSurvey(surveyId: Long = -1L): NavDirections = ActionOpenSurvey(surveyId)

        /**
         * The section switches take no arguments and return whatever the graph-level factory
         * builds.
         */
        fun actionSwitchToQualityReport(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections = MainNavGraphSurveysDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections = MainNavGraphSurveysDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToProfile()

        fun actionSwitchToLogin(): NavDirections =
            MainNavGraphSurveysDirections.actionSwitchToLogin()

        /**
         * The notification factories pass their id through unchanged, with the same -1L default as
         * actionOpenSurvey.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
            MainNavGraphSurveysDirections.actionOpenNewsFromNotification(newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
            MainNavGraphSurveysDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
            MainNavGraphSurveysDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
            MainNavGraphSurveysDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
            MainNavGraphSurveysDirections.actionOpenSurveyFromNotification(surveyId)

        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
            MainNavGraphSurveysDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
