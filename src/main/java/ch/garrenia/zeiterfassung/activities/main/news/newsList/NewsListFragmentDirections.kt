/*
 * Supplies the NavDirections the news list navigates with. Opening a news item is a local action
 * id with no arguments. Every other function forwards to MainNavGraphNewsDirections and returns
 * its result unchanged, so those actions and their argument keys are defined there. Of the 26
 * functions, one is local, 19 take no arguments and 6 take an id. No function holds state.
 */
package ch.garrenia.zeiterfassung.activities.main.news.newsList

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphNewsDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means callers only use the companion factories.
 */
class NewsListFragmentDirections private constructor() {
    /**
     * Companion members are called on the class name, for example
     * NewsListFragmentDirections.actionOpenNews(), with no instance needed.
     */
    companion object {
        /**
         * The news to show is not passed here; it goes through NewsViewModel.selectedNewsId.
         */
        fun actionOpenNews(): NavDirections = ActionOnlyNavDirections(R.id.action_openNews)

        /**
         * The switch functions take no arguments and return whatever MainNavGraphNewsDirections
         * builds, so a target changed there changes here too.
         */
        fun actionSwitchToQualityReport(): NavDirections = MainNavGraphNewsDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections = MainNavGraphNewsDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections = MainNavGraphNewsDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections = MainNavGraphNewsDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections = MainNavGraphNewsDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections = MainNavGraphNewsDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections = MainNavGraphNewsDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections = MainNavGraphNewsDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections = MainNavGraphNewsDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections = MainNavGraphNewsDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections = MainNavGraphNewsDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections = MainNavGraphNewsDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections = MainNavGraphNewsDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections = MainNavGraphNewsDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections = MainNavGraphNewsDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections = MainNavGraphNewsDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections = MainNavGraphNewsDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections = MainNavGraphNewsDirections.actionSwitchToProfile()

        fun actionSwitchToLogin(): NavDirections = MainNavGraphNewsDirections.actionSwitchToLogin()

        /**
         * The notification functions forward their id unchanged; called without one they pass -1L,
         * so actionOpenNewsFromNotification() and actionOpenNewsFromNotification(-1L) make the
         * same call.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections = MainNavGraphNewsDirections.actionOpenNewsFromNotification(newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections = MainNavGraphNewsDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections = MainNavGraphNewsDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections = MainNavGraphNewsDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections = MainNavGraphNewsDirections.actionOpenSurveyFromNotification(surveyId)

        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections = MainNavGraphNewsDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
