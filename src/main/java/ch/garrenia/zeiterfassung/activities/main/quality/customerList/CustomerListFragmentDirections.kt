/*
 * Builds NavDirections for leaving the customer list screen. Only actionGotoChecklists creates its
 * own action, an ActionOnlyNavDirections for R.id.action_goto_checklists with no arguments. Every
 * other function forwards to the function of the same name on MainNavGraphQualityReportDirections,
 * so those switches and notification openings lead where the quality report graph defines them.
 * The notification functions pass an id that defaults to -1.
 */
package ch.garrenia.zeiterfassung.activities.main.quality.customerList

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphQualityReportDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor means callers only use the companion functions, as CustomerListFragment
 * does with actionGotoChecklists.
 */
class CustomerListFragmentDirections private constructor() {
  companion object {
    /**
     * Carries no arguments; CustomerListFragment hands over the chosen customer through
     * selectedCustomerId in the view model instead.
     */
    fun actionGotoChecklists(): NavDirections =
        ActionOnlyNavDirections(R.id.action_goto_checklists)

    /**
     * The switch actions that follow take no arguments and return whatever the graph-level
     * directions build.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphQualityReportDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToNews()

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

    /**
     * Same delegation as the functions above; nothing is added or changed here.
     */
    fun actionSwitchToJobs(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToJobs()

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

    fun actionSwitchToLeads(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections = MainNavGraphQualityReportDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphQualityReportDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainNavGraphQualityReportDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections =
        MainNavGraphQualityReportDirections.actionSwitchToLogin()

    /**
     * When the caller gives no id, -1 is forwarded as newsId.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections =
        MainNavGraphQualityReportDirections.actionOpenNewsFromNotification(newsId)

    /**
     * Same pattern: the job id, -1 if omitted, is forwarded unchanged.
     */
    fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections =
        MainNavGraphQualityReportDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections =
        MainNavGraphQualityReportDirections.actionOpenAbsenceFromNotification(absenceId)

    /**
     * The task id is forwarded unchanged, with -1 when no argument is given.
     */
    fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections =
        MainNavGraphQualityReportDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections =
        MainNavGraphQualityReportDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * The last notification action; the enrollment id defaults to -1 like the others.
     */
    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections =
        MainNavGraphQualityReportDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
