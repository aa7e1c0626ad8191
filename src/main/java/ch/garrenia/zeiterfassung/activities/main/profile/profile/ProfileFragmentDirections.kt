/*
 * Builds the navigation actions available from the profile screen. Every method forwards to the
 * matching method of MainNavGraphProfileDirections and returns its NavDirections unchanged, so all
 * destinations and arguments are defined by that graph class. The methods come in two groups:
 * plain switches to a screen, and notification openers that carry an id argument.
 */
package ch.garrenia.zeiterfassung.activities.main.profile.profile

import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphProfileDirections

/**
 * The private constructor and companion object make this a holder of static-style factory methods
 * that cannot be instantiated.
 */
class ProfileFragmentDirections private constructor() {
  companion object {
    /**
     * Each switch method takes no arguments and only delegates, so adding a destination here also
     * needs the matching method in MainNavGraphProfileDirections.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections = MainNavGraphProfileDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections = MainNavGraphProfileDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections = MainNavGraphProfileDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections = MainNavGraphProfileDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainNavGraphProfileDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections = MainNavGraphProfileDirections.actionSwitchToLogin()

    /**
     * Each notification opener passes its id straight through; when the caller omits it, -1L is
     * sent as the argument value.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphProfileDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphProfileDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphProfileDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphProfileDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphProfileDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * Like the other openers, this relies on the graph class accepting the same Long argument,
     * including the -1L default.
     */
    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphProfileDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
