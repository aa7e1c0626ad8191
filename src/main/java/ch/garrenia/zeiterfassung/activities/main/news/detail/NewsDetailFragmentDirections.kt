/*
 * Supplies the navigation actions available from the news detail screen, each one forwarding to
 * the same-named factory in MainNavGraphNewsDirections and returning its NavDirections as is. No
 * routes or arguments are built here, so any change to a destination belongs in the shared graph
 * directions. The private constructor means callers only ever use the companion functions.
 */
package ch.garrenia.zeiterfassung.activities.main.news.detail

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphNewsDirections

/**
 * The constructor is private and the class has no members of its own, so the companion object is
 * its whole surface.
 */
class NewsDetailFragmentDirections private constructor() {
  companion object {
    /**
     * Plain section switches take no arguments, and the returned object carries whatever action
     * and bundle the shared factory produced.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections = MainNavGraphNewsDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections = MainNavGraphNewsDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections = MainNavGraphNewsDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections = MainNavGraphNewsDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections = MainNavGraphNewsDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections = MainNavGraphNewsDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphNewsDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections = MainNavGraphNewsDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections = MainNavGraphNewsDirections.actionSwitchToLogin()

    /**
     * Each notification opener takes one Long id that defaults to -1L and passes it on unchanged,
     * so a call with no argument sends -1 to the shared factory. The same default repeats for
     * jobs, absences, tasks, surveys and enrollments below.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphNewsDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphNewsDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphNewsDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphNewsDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphNewsDirections.actionOpenSurveyFromNotification(surveyId)

    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphNewsDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
