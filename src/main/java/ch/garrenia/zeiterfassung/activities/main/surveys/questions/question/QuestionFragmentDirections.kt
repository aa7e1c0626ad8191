/*
 * Exposes the navigation actions of the survey questions graph under the question screen's own
 * name. Each function forwards its arguments unchanged to MainSurveyQuestionsNavGraphDirections
 * and returns the NavDirections built there. Callers on this screen can therefore name every
 * graph-wide action without reaching for the graph class. Nothing is stored; the class only groups
 * factory functions.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.questions.question

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainSurveyQuestionsNavGraphDirections

/**
 * The private constructor leaves the companion as the only way in, so no instance can be created.
 */
public class QuestionFragmentDirections private constructor() {
    public companion object {
        /**
         * surveyId defaults to -1 when the caller gives none, the same sentinel used for unset ids
         * in the other actions below.
         */
        public fun actionGotoError(surveyId: Long = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoError(surveyId)

        public fun actionGotoIntroduction(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoIntroduction()

        /**
         * Takes the same index as actionGotoQuestion with the same -1 default, matching
         * QuestionFragmentArgs, but resolves to a separate graph action. What that action does to
         * the back stack is set in the graph, not here.
         */
        public fun actionGotoQuestionPop(index: Int = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoQuestionPop(index)

        /**
         * QuestionFragment calls the graph function directly for its next-question hook, so both
         * routes build the same directions for a given index; for example, 3 becomes an index
         * argument of 3.
         */
        public fun actionGotoQuestion(index: Int = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoQuestion(index)

        public fun actionGotoCompletedPop(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoCompletedPop()

        public fun actionGotoCompleted(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoCompleted()

        /**
         * Carries the survey id onward, or -1 when it is omitted.
         */
        public fun actionSendSurvey(surveyId: Long = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSendSurvey(surveyId)

        /**
         * The switch actions from here on take no arguments, and each forwards to the graph action
         * of the same name.
         */
        public fun actionSwitchToQualityReport(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToQualityReport()

        public fun actionSwitchToNews(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToNews()

        public fun actionSwitchToTimelogBasic(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToTimelogBasic()

        public fun actionSwitchToTimelogQR(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToTimelogQR()

        public fun actionSwitchToTimelogWV(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToTimelogWV()

        public fun actionSwitchToDocuments(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToDocuments()

        public fun actionSwitchToDocumentExplorer(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToDocumentExplorer()

        public fun actionSwitchToPhonebook(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToPhonebook()

        public fun actionSwitchToJobs(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToJobs()

        public fun actionSwitchToSurveys(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToSurveys()

        public fun actionSwitchToEnrollments(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToEnrollments()

        public fun actionSwitchToSurveysWV(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToSurveysWV()

        public fun actionSwitchToAbsence(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToAbsence()

        public fun actionSwitchToDamageReport(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToDamageReport()

        public fun actionSwitchToLeads(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToLeads()

        public fun actionSwitchToTasks(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToTasks()

        public fun actionSwitchToEmergency(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToEmergency()

        public fun actionSwitchToProfile(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToProfile()

        public fun actionSwitchToLogin(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToLogin()

        /**
         * The notification actions take a Long id of the item to open, and each defaults to -1
         * when none is given.
         */
        public fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenNewsFromNotification(newsId)

        public fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenJobFromNotification(jobId)

        public fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenAbsenceFromNotification(absenceId)

        public fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenTaskFromNotification(taskId)

        public fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenSurveyFromNotification(surveyId)

        /**
         * Last of the notification group; enrollmentId follows the same -1 default.
         */
        public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
