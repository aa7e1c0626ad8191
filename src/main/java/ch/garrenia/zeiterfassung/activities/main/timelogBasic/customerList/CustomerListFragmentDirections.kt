/*
 * Builds the NavDirections that the customer-list screen hands to a NavController. Two actions
 * belong to this screen and are created here as ActionOnlyNavDirections. Every other function
 * forwards to the MainNavGraphTimelogBasicDirections function of the same name, so destinations
 * and argument handling for those come from the graph level. No state is kept, so calls are
 * independent and may come in any order.
 */
package ch.garrenia.zeiterfassung.activities.main.timelogBasic.customerList

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphTimelogBasicDirections
import ch.garrenia.zeiterfassung.R

/**
 * Cannot be instantiated: the private constructor leaves the companion functions as the only entry
 * points.
 */
class CustomerListFragmentDirections private constructor() {
  companion object {
    /**
     * Carries just the id R.id.action_customerSelected and no arguments, so no customer data
     * travels with this action.
     */
    fun actionCustomerSelected(): NavDirections =
        ActionOnlyNavDirections(R.id.action_customerSelected)

    /**
     * Same as the customer-selected action but with the separate id
     * R.id.action_customerSelected_timespan. Since neither of the two carries arguments, choosing
     * between them decides only which action id is used.
     */
    fun actionCustomerSelectedTimespan(): NavDirections =
        ActionOnlyNavDirections(R.id.action_customerSelected_timespan)

    /**
     * From here on, each switch function has no parameters and simply returns the result of the
     * graph-level factory it is named after.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections = MainNavGraphTimelogBasicDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections =
        MainNavGraphTimelogBasicDirections.actionSwitchToLogin()

    /**
     * Defaults to -1L when the caller gives no news id, and the id is passed on unchanged without
     * any check here.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * Last of the notification actions; like the others, it forwards the enrollment id, or -1L by
     * default, as is.
     */
    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphTimelogBasicDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
