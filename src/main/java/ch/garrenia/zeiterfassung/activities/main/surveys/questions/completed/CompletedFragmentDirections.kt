/*
 * Navigation factories for the completed step of the survey question flow. Each forwards its
 * arguments unchanged to MainSurveyQuestionsNavGraphDirections. They fall into three groups: moves
 * inside the question flow (error, introduction, a question by index, completed, send), switches
 * to other app sections, and opening items from notifications. Nothing here keeps state, so the
 * results depend only on the arguments and the graph-level factories.
 */
package ch.garrenia.zeiterfassung.activities.main.surveys.questions.completed

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainSurveyQuestionsNavGraphDirections

/**
 * The constructor is private, so the companion object is the only way to use this class.
 */
class CompletedFragmentDirections private constructor() {
    companion object {
        /**
         * When no id is given, -1L is forwarded, and the destination decides how to treat it.
         */
        fun actionGotoError(surveyId: Long = -1L): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoError(surveyId)

        fun actionGotoIntroduction(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoIntroduction()

        /**
         * The question index defaults to -1 and is passed through as is. For example,
         * actionGotoQuestionPop(2) forwards index 2 to the graph-level action.
         */
        fun actionGotoQuestionPop(index: Int = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoQuestionPop(index)

        /**
         * Same index handling as actionGotoQuestionPop, but it forwards to the non-pop graph
         * action.
         */
        fun actionGotoQuestion(index: Int = -1): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoQuestion(index)

        /**
         * Takes no arguments, like actionGotoCompleted below. The two differ only in which
         * graph-level action they return.
         */
        fun actionGotoCompletedPop(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionGotoCompletedPop()

        fun actionGotoCompleted(): NavDirections = MainSurveyQuestionsNavGraphDirections.actionGotoCompleted()

        /**
         * CompletedFragment does not use this factory. It calls the graph-level actionSendSurvey()
         * directly, which relies on that default id.
         */
        fun actionSendSurvey(surveyId: Long = -1L): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSendSurvey(surveyId)

        /**
         * The section switches carry no arguments and match the ones offered by the survey list
         * directions.
         */
        fun actionSwitchToQualityReport(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections = MainSurveyQuestionsNavGraphDirections.actionSwitchToNews()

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

        fun actionSwitchToJobs(): NavDirections = MainSurveyQuestionsNavGraphDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections = MainSurveyQuestionsNavGraphDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections = MainSurveyQuestionsNavGraphDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections = MainSurveyQuestionsNavGraphDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections = MainSurveyQuestionsNavGraphDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections = MainSurveyQuestionsNavGraphDirections.actionSwitchToProfile()

        fun actionSwitchToLogin(): NavDirections = MainSurveyQuestionsNavGraphDirections.actionSwitchToLogin()

        /**
         * Each notification factory forwards the id of the item to open. A call without an id
         * sends -1L.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenNewsFromNotification(newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenSurveyFromNotification(surveyId)

        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
            MainSurveyQuestionsNavGraphDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
