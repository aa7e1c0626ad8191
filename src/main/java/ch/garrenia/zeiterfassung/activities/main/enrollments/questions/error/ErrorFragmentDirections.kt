/*
 * Offers each navigation action of the enrollment questions graph as a static factory, so callers
 * can navigate from the error screen without referring to the graph-wide class. Each function only
 * forwards its arguments to the matching function of MainEnrollmentQuestionsNavGraphDirections and
 * returns its NavDirections unchanged, adding no logic or state. Id and index parameters default
 * to -1; for the enrollment id, ErrorFragment reads that value as no enrollment and hides the
 * loading screen instead of loading.
 */
package ch.garrenia.zeiterfassung.activities.main.enrollments.questions.error

import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainEnrollmentQuestionsNavGraphDirections

/**
 * The private constructor leaves the companion functions as the only way in; no instance is ever
 * created.
 */
class ErrorFragmentDirections private constructor() {
    companion object {
        /**
         * Going to the error screen carries an enrollment id; the -1 default reaches
         * ErrorFragmentArgs as is, so the error screen then skips the remote load.
         */
        fun actionGotoError(enrollmentId : Long = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoError(enrollmentId)
        }
        /**
         * Takes no argument and calls the same graph function that ErrorFragment uses for
         * gotoIntroductionDirections.
         */
        fun actionGotoIntroduction() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoIntroduction()
        }
        /**
         * The Pop and plain question actions are separate graph actions with the same index
         * argument; no range check is made here, so a -1 index is forwarded as is.
         */
        fun actionGotoQuestionPop(index : Int = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoQuestionPop(index)
        }
        fun actionGotoQuestion(index : Int = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoQuestion(index)
        }
        /**
         * Like the question pair, completed has a Pop and a plain form, neither taking arguments.
         */
        fun actionGotoCompletedPop() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoCompletedPop()
        }
        fun actionGotoCompleted() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionGotoCompleted()
        }
        /**
         * Sending forwards the enrollment id with the same -1 default as the error action.
         */
        fun actionSendEnrollment(enrollmentId : Long = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSendEnrollment(enrollmentId)
        }
        /**
         * From here to actionSwitchToLogin, each function switches to another area of the app and
         * takes no arguments, so none of them passes data from the enrollment questions along.
         */
        fun actionSwitchToQualityReport() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToQualityReport()
        }
        fun actionSwitchToNews() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToNews()
        }
        fun actionSwitchToTimelogBasic() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTimelogBasic()
        }
        fun actionSwitchToTimelogQR() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTimelogQR()
        }
        fun actionSwitchToTimelogWV() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTimelogWV()
        }
        fun actionSwitchToDocuments() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToDocuments()
        }
        fun actionSwitchToDocumentExplorer() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToDocumentExplorer()
        }
        fun actionSwitchToPhonebook() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToPhonebook()
        }
        fun actionSwitchToJobs() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToJobs()
        }
        fun actionSwitchToSurveys() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToSurveys()
        }
        fun actionSwitchToEnrollments() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToEnrollments()
        }
        fun actionSwitchToSurveysWV() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToSurveysWV()
        }
        fun actionSwitchToAbsence() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToAbsence()
        }
        fun actionSwitchToDamageReport() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToDamageReport()
        }
        fun actionSwitchToLeads() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToLeads()
        }
        fun actionSwitchToTasks() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToTasks()
        }
        fun actionSwitchToEmergency() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToEmergency()
        }
        fun actionSwitchToProfile() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToProfile()
        }
        fun actionSwitchToLogin() : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionSwitchToLogin()
        }
        /**
         * The notification actions each take the id of the item to open; all default to -1, which
         * a caller gets simply by omitting the argument, so the id has to be passed explicitly.
         */
        fun actionOpenNewsFromNotification(newsId : Long = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenNewsFromNotification(newsId)
        }
        fun actionOpenJobFromNotification(jobId : Long = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenJobFromNotification(jobId)
        }
        fun actionOpenAbsenceFromNotification(absenceId : Long = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenAbsenceFromNotification(absenceId)
        }
        fun actionOpenTaskFromNotification(taskId : Long = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenTaskFromNotification(taskId)
        }
        fun actionOpenSurveyFromNotification(surveyId : Long = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenSurveyFromNotification(surveyId)
        }
        /**
         * This is the only notification action whose id names the same kind of item as this
         * screen's enrollmentId argument.
         */
        fun actionOpenEnrollmentFromNotification(enrollmentId : Long = -1) : NavDirections {
            return MainEnrollmentQuestionsNavGraphDirections.actionOpenEnrollmentFromNotification(enrollmentId)
        }
    }
}
