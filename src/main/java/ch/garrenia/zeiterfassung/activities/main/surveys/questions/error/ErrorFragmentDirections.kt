/*
 * Gives the error screen static factories for the navigation actions of the survey questions
 * graph. Each factory forwards to MainSurveyQuestionsNavGraphDirections with its arguments
 * unchanged, so the destinations and argument handling are decided there and this class adds no
 * logic. Callers use the companion functions directly.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.questions.error

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainSurveyQuestionsNavGraphDirections

/**
 * The private constructor leaves the companion as the only way in.
 */
class ErrorFragmentDirections private constructor() {
    companion object {
        /**
         * The default -1 is the same value ErrorFragmentArgs uses when surveyId is absent, and
         * ErrorFragment treats any negative id as nothing to load.
         */
        fun actionGotoError(surveyId: Long = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionGotoError(surveyId)

        /**
         * Returns the same directions as ErrorFragment.gotoIntroductionDirections.
         */
        fun actionGotoIntroduction(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionGotoIntroduction()

        /**
         * The index defaults to -1 when the caller passes none; it is forwarded as given, without
         * any range check here.
         */
        fun actionGotoQuestionPop(index: Int = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionGotoQuestionPop(index)

        /**
         * Same index default as the Pop variant above; the two differ only in which graph action
         * they forward to.
         */
        fun actionGotoQuestion(index: Int = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionGotoQuestion(index)

        fun actionGotoCompletedPop(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionGotoCompletedPop()

        fun actionGotoCompleted(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionGotoCompleted()

        /**
         * Takes the survey id with the same -1 default as actionGotoError.
         */
        fun actionSendSurvey(surveyId: Long = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSendSurvey(surveyId)

        /**
         * This factory and the ones after it up to actionSwitchToLogin take no arguments and each
         * wraps one global action of the graph.
         */
        fun actionSwitchToQualityReport(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToProfile()

        fun actionSwitchToLogin(): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionSwitchToLogin()

        /**
         * This factory and the five after it take one id each, defaulting to -1, and pass it on
         * unchanged.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionOpenNewsFromNotification(newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionOpenSurveyFromNotification(surveyId)

        /**
         * Last of the id-taking actions; like the others it does no validation, so a negative id
         * reaches the target as given.
         */
        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections =
                MainSurveyQuestionsNavGraphDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
