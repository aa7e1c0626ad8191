/*
 * Gives the question screen its navigation actions. Every function forwards to the same-named
 * action of the enrollment questions nav graph, so all of them are graph-wide actions rather than
 * ones tied to this screen. The private constructor leaves the companion functions as the only way
 * to use the class. Each id and index parameter defaults to -1, which matches the fallback
 * QuestionFragmentArgs uses for a missing index.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.questions.question

import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainEnrollmentQuestionsNavGraphDirections

//===============================================================================================
//-----------------------------------------------------------------------------------------------
class QuestionFragmentDirections private constructor() {
    companion object {
        /**
         * enrollmentId goes to the graph's error action unchanged, and the default -1 is passed on
         * as is.
         */
        fun actionGotoError(
      enrollmentId: Long = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoError(enrollmentId)
        }

        /**
         * This is the same graph action that QuestionFragment.gotoIntroductionDirections returns,
         * so both paths reach the same destination.
         */
        fun actionGotoIntroduction(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoIntroduction()
        }

        /**
         * This differs from actionGotoQuestion only in the graph action it names, and the index is
         * passed through the same way.
         */
        fun actionGotoQuestionPop(
      index: Int = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoQuestionPop(index)
        }

        /**
         * QuestionFragment.getGotoNextQuestionDirections calls this graph action directly, so both
         * routes lead to the same destination with the same index.
         */
        fun actionGotoQuestion(
      index: Int = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoQuestion(index)
        }

        /**
         * Like actionGotoCompleted, this carries no argument and only names a different graph
         * action.
         */
        fun actionGotoCompletedPop(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoCompletedPop()
        }

        /**
         * This is the same graph action that QuestionFragment.gotoCompletedDirections returns.
         */
        fun actionGotoCompleted(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoCompleted()
        }

        /**
         * enrollmentId is forwarded as given, and nothing here checks that it differs from the -1
         * default.
         */
        fun actionSendEnrollment(
      enrollmentId: Long = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSendEnrollment(enrollmentId)
        }

        /**
         * Each switch action from here down to actionSwitchToLogin takes no arguments and only
         * names its own graph action.
         */
        fun actionSwitchToQualityReport(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToQualityReport()
        }

        fun actionSwitchToNews(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToNews()
        }

        fun actionSwitchToTimelogBasic(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTimelogBasic()
        }

        fun actionSwitchToTimelogQR(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTimelogQR()
        }

        fun actionSwitchToTimelogWV(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTimelogWV()
        }

        fun actionSwitchToDocuments(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToDocuments()
        }

        fun actionSwitchToDocumentExplorer(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToDocumentExplorer()
        }

        fun actionSwitchToPhonebook(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToPhonebook()
        }

        fun actionSwitchToJobs(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToJobs()
        }

        fun actionSwitchToSurveys(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToSurveys()
        }

        fun actionSwitchToEnrollments(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToEnrollments()
        }

        fun actionSwitchToSurveysWV(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToSurveysWV()
        }

        fun actionSwitchToAbsence(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToAbsence()
        }

        fun actionSwitchToDamageReport(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToDamageReport()
        }

        fun actionSwitchToLeads(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToLeads()
        }

        fun actionSwitchToTasks(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTasks()
        }

        fun actionSwitchToEmergency(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToEmergency()
        }

        fun actionSwitchToProfile(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToProfile()
        }

        fun actionSwitchToLogin(): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToLogin()
        }

        /**
         * Each notification action passes a single id straight through, and -1 is used when the
         * caller gives none.
         */
        fun actionOpenNewsFromNotification(
      newsId: Long = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenNewsFromNotification(newsId)
        }

        fun actionOpenJobFromNotification(
      jobId: Long = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenJobFromNotification(jobId)
        }

        fun actionOpenAbsenceFromNotification(
      absenceId: Long = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenAbsenceFromNotification(absenceId)
        }

        fun actionOpenTaskFromNotification(
      taskId: Long = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenTaskFromNotification(taskId)
        }

        fun actionOpenSurveyFromNotification(
      surveyId: Long = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenSurveyFromNotification(surveyId)
        }

        /**
         * This forwards its enrollment id the same way actionGotoError and actionSendEnrollment
         * do, only under a different graph action.
         */
        fun actionOpenEnrollmentFromNotification(
      enrollmentId: Long = -1
  ): NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenEnrollmentFromNotification(enrollmentId)
        }
    }
}
