/*
 * Supplies the NavDirections the phonebook entries list navigates with. Showing an entry is a
 * local action id with no arguments. Every other function forwards to
 * MainNavGraphPhonebookDirections and returns its result unchanged. Of the 26 functions, one is
 * local, 19 take no arguments and 6 take an id. No function keeps state.
 */
package ch.garrenia.zeiterfassung.activities.main.phonebook.entries

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphPhonebookDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means callers only use the companion factories.
 */
class EntriesFragmentDirections private constructor() {
    /**
     * Companion members are called on the class name, so no instance is needed.
     */
    companion object {
        /**
         * The entry to show is not passed here; it goes through
         * PhonebookViewModel.selectedPhonebookEntry.
         */
        fun actionShowPhonebookEntry(): NavDirections = ActionOnlyNavDirections(R.id.action_showPhonebookEntry)

        /**
         * Argumentless forwarders: each returns exactly what MainNavGraphPhonebookDirections
         * builds, so a target changed in that graph changes here too.
         */
        fun actionSwitchToQualityReport(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToProfile()

        fun actionSwitchToLogin(): NavDirections = MainNavGraphPhonebookDirections.actionSwitchToLogin()

        /**
         * The id-taking forwarders pass the id through unchanged and use -1L when called without
         * one; for example actionOpenJobFromNotification() forwards -1L.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections = MainNavGraphPhonebookDirections.actionOpenNewsFromNotification(newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections = MainNavGraphPhonebookDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections = MainNavGraphPhonebookDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections = MainNavGraphPhonebookDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections = MainNavGraphPhonebookDirections.actionOpenSurveyFromNotification(surveyId)

        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections = MainNavGraphPhonebookDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
