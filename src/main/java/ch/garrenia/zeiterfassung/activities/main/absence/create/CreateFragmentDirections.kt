/*
 * Builds the NavDirections objects that lead away from the absence-creation screen. Only the
 * submit action is defined here. It carries one boolean under "isDeleteAction" and targets
 * R.id.action_submitAbsence. Every other factory forwards unchanged to
 * MainNavGraphAbsenceDirections, so the destinations and argument keys of those actions are
 * defined there. The private constructor leaves the companion functions as the sole way to obtain
 * directions.
 */
package ch.garrenia.zeiterfassung.activities.main.absence.create

import android.os.Bundle

import androidx.navigation.NavDirections

import ch.garrenia.zeiterfassung.MainNavGraphAbsenceDirections
import ch.garrenia.zeiterfassung.R

class CreateFragmentDirections private constructor() {
    /**
     * Private, so callers get it only as a NavDirections through actionSubmitAbsence. Being a data
     * class, two instances with the same flag are equal.
     */
    private data class ActionSubmitAbsence(
        val isDeleteAction: Boolean = false
    ) : NavDirections {
        /**
         * The action id is resolved from the R resource class, and the navigation graph decides
         * where this action leads.
         */
        override fun getActionId(): Int = R.id.action_submitAbsence

        /**
         * Builds a fresh Bundle on each call, so changing the returned Bundle does not affect this
         * object. The flag is written even when it is false, rather than left out.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putBoolean("isDeleteAction", this.isDeleteAction)
                return result
            }
    }

    companion object {
        /**
         * The parameter defaults to false, so calling with no argument yields isDeleteAction =
         * false.
         */
        fun actionSubmitAbsence(isDeleteAction: Boolean = false): NavDirections =
            ActionSubmitAbsence(isDeleteAction)

        /**
         * The switch actions take no arguments and return whatever MainNavGraphAbsenceDirections
         * builds for them.
         */
        fun actionSwitchToQualityReport(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToQualityReport()

        fun actionSwitchToNews(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToNews()

        fun actionSwitchToTimelogBasic(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToTimelogBasic()

        fun actionSwitchToTimelogQR(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToTimelogQR()

        fun actionSwitchToTimelogWV(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToTimelogWV()

        fun actionSwitchToDocuments(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToDocuments()

        fun actionSwitchToDocumentExplorer(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToDocumentExplorer()

        fun actionSwitchToPhonebook(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToPhonebook()

        fun actionSwitchToJobs(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToJobs()

        fun actionSwitchToSurveys(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToSurveys()

        fun actionSwitchToEnrollments(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToEnrollments()

        fun actionSwitchToSurveysWV(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToSurveysWV()

        fun actionSwitchToAbsence(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToAbsence()

        fun actionSwitchToDamageReport(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToDamageReport()

        fun actionSwitchToLeads(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToLeads()

        fun actionSwitchToTasks(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToTasks()

        fun actionSwitchToEmergency(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToEmergency()

        fun actionSwitchToProfile(): NavDirections =
            MainNavGraphAbsenceDirections.actionSwitchToProfile()

        fun actionSwitchToLogin(): NavDirections = MainNavGraphAbsenceDirections.actionSwitchToLogin()

        /**
         * The notification actions pass their id straight through. Each id defaults to -1L, the
         * same value CreateFragmentArgs falls back to for absenceId when the key is missing.
         */
        fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
            MainNavGraphAbsenceDirections.actionOpenNewsFromNotification(newsId)

        fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
            MainNavGraphAbsenceDirections.actionOpenJobFromNotification(jobId)

        fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
            MainNavGraphAbsenceDirections.actionOpenAbsenceFromNotification(absenceId)

        fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
            MainNavGraphAbsenceDirections.actionOpenTaskFromNotification(taskId)

        fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
            MainNavGraphAbsenceDirections.actionOpenSurveyFromNotification(surveyId)

        fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
            MainNavGraphAbsenceDirections.actionOpenEnrollmentFromNotification(enrollmentId)
    }
}
