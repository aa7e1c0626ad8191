/*
 * Builds the navigation actions offered by the enrollment list. Opening a single enrollment is the
 * one action built here, as a private NavDirections that puts the enrollment id into a Bundle.
 * Every other factory hands back, unchanged, what the function of the same name on
 * MainNavGraphEnrollmentsDirections returns. Callers use only the companion functions and pass the
 * result to a navigation controller, which reads the action id and the arguments from it.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.list

import android.os.Bundle
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphEnrollmentsDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor leaves the companion object as the only entry point, so no instance of
 * this holder is ever created.
 */
class EnrollmentListFragmentDirections private constructor() {
  /**
   * Callers see this type only as NavDirections. Because it is a data class, two actions with the
   * same enrollmentId compare equal.
   */
  private data class ActionOpenEnrollment(
    val enrollmentId: Long = -1L
  ) : NavDirections {
    /**
     * The navigation controller looks up the action under this resource id, so it must name an
     * action declared in the navigation graph resources.
     */
    override fun getActionId(): Int = R.id.action_open_enrollment

    /**
     * A new Bundle is made on each call, so changing a returned Bundle does not affect later
     * calls. The key "enrollmentId" has to match the argument name the destination declares, or
     * the destination will not find the id.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("enrollmentId", this.enrollmentId)
        return result
    }
  }

  companion object {
    /**
     * For example, actionOpenEnrollment(42L) yields arguments holding enrollmentId = 42, and
     * actionOpenEnrollment() yields enrollmentId = -1.
     */
    fun actionOpenEnrollment(enrollmentId: Long = -1L): NavDirections =
        ActionOpenEnrollment(enrollmentId)

    /**
     * Each switch factory takes no arguments and forwards to the graph-level function, so any
     * change made to those actions there takes effect here too.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToLogin()

    /**
     * Each notification factory keeps the -1L default for its id and passes the id on unchanged;
     * the graph-level function decides the argument key.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * Unlike actionOpenEnrollment, this goes through the graph-level directions rather than
     * ActionOpenEnrollment, so its action id and Bundle are defined there.
     */
    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
