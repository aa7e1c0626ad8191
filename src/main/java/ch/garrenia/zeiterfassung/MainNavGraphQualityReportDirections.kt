/*
 * Makes navigation actions available to this graph's screens through companion functions that each
 * call the MainNavGraphDirections function of the same name, passing arguments along and returning
 * the resulting NavDirections as received. Nothing is remembered between calls, so order does not
 * matter; the caller hands the result to a NavController. Actions are changed in
 * MainNavGraphDirections, and one added there is reachable through this class only after a
 * forwarding function is added here as well.
 */
package ch.garrenia.zeiterfassung

import androidx.navigation.NavDirections

/**
 * Its constructor is private, so nothing creates an instance and callers use the companion
 * directly, e.g. MainNavGraphQualityReportDirections.actionSwitchToLeads().
 */
class MainNavGraphQualityReportDirections private constructor() {

    companion object {
        /**
         * This and every other switch function take no arguments and return
         * MainNavGraphDirections' result directly.
         */
        fun actionSwitchToQualityReport(): NavDirections = MainNavGraphDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections = MainNavGraphDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections = MainNavGraphDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections = MainNavGraphDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections = MainNavGraphDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections = MainNavGraphDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections = MainNavGraphDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections = MainNavGraphDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections = MainNavGraphDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections = MainNavGraphDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections = MainNavGraphDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections = MainNavGraphDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections = MainNavGraphDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections = MainNavGraphDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections = MainNavGraphDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections = MainNavGraphDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections = MainNavGraphDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections = MainNavGraphDirections.actionSwitchToProfile()

        fun actionSwitchToLogin(): NavDirections = MainNavGraphDirections.actionSwitchToLogin()

        /**
         * Leaving out the id forwards the default -1; opening a particular item, e.g. id 5, takes
         * actionOpenNewsFromNotification(5), which forwards 5 as is, and the other notification
         * functions pass their ids on the same way.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1): NavDirections = MainNavGraphDirections.actionOpenNewsFromNotification(newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1): NavDirections = MainNavGraphDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1): NavDirections = MainNavGraphDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1): NavDirections = MainNavGraphDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1): NavDirections = MainNavGraphDirections.actionOpenSurveyFromNotification(surveyId)

        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1): NavDirections = MainNavGraphDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
