/*
 * Lists the navigation actions reachable from the enrollment questions completion screen. Every
 * companion function passes its arguments unchanged to the function of the same name on
 * MainEnrollmentQuestionsNavGraphDirections, so action ids and argument bundles are defined there
 * and nothing is decided here. CompletedFragment calls the graph-level directions directly; these
 * functions give the same results under the fragment's own class name.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.questions.completed

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainEnrollmentQuestionsNavGraphDirections

/**
 * The private constructor keeps this class a namespace for the companion functions only.
 */
class CompletedFragmentDirections private constructor() {
  companion object {
    /**
     * enrollmentId defaults to -1L when omitted and is passed on without any check.
     */
    fun actionGotoError(enrollmentId: Long = -1L): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionGotoError(enrollmentId)

    fun actionGotoIntroduction(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionGotoIntroduction()

    /**
     * index defaults to -1. For example, actionGotoQuestionPop(2) hands 2 to the graph-level
     * function; nothing here checks it against the number of questions. The Pop and plain variants
     * of the question and completed actions take the same arguments and differ only in which
     * graph-level function they call.
     */
    fun actionGotoQuestionPop(index: Int = -1): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionGotoQuestionPop(index)

    fun actionGotoQuestion(index: Int = -1): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionGotoQuestion(index)

    fun actionGotoCompletedPop(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionGotoCompletedPop()

    fun actionGotoCompleted(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionGotoCompleted()

    /**
     * CompletedFragment.sendElementDirections calls the graph-level actionSendEnrollment() with no
     * id. That gives the same result as calling this function with its -1L default.
     */
    fun actionSendEnrollment(enrollmentId: Long = -1L): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSendEnrollment(enrollmentId)

    /**
     * The switch factories take no arguments and match, by name, those in
     * EnrollmentListFragmentDirections. Here they go through the questions graph's directions
     * rather than the enrollments graph's.
     */
    fun actionSwitchToQualityReport(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToQualityReport()

    fun actionSwitchToNews(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToNews()

    fun actionSwitchToTimelogBasic(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTimelogBasic()

    fun actionSwitchToTimelogQR(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTimelogQR()

    fun actionSwitchToTimelogWV(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTimelogWV()

    fun actionSwitchToDocuments(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToDocuments()

    fun actionSwitchToDocumentExplorer(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToDocumentExplorer()

    fun actionSwitchToPhonebook(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToPhonebook()

    fun actionSwitchToJobs(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToJobs()

    fun actionSwitchToSurveys(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToSurveys()

    fun actionSwitchToEnrollments(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToEnrollments()

    fun actionSwitchToSurveysWV(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToSurveysWV()

    fun actionSwitchToAbsence(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToAbsence()

    fun actionSwitchToDamageReport(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToDamageReport()

    fun actionSwitchToLeads(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToLeads()

    fun actionSwitchToTasks(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTasks()

    fun actionSwitchToEmergency(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToEmergency()

    fun actionSwitchToProfile(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToProfile()

    fun actionSwitchToLogin(): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionSwitchToLogin()

    /**
     * Each notification factory takes one id, defaulting to -1L, and forwards it unchanged to the
     * graph-level function of the same name.
     */
    fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionOpenNewsFromNotification(newsId)

    fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionOpenJobFromNotification(jobId)

    fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionOpenAbsenceFromNotification(absenceId)

    fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionOpenTaskFromNotification(taskId)

    fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * The same default applies here: calling actionOpenEnrollmentFromNotification() with no id
     * passes -1L to the graph-level function.
     */
    fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainEnrollmentQuestionsNavGraphDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
