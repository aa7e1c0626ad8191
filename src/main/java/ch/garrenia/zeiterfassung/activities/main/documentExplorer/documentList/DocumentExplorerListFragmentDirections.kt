/*
 * Builds the navigation actions that a document explorer list screen can hand to a NavController.
 * Opening a directory is the only action defined here: a private data class carries an optional
 * path and title, reports a fixed action id and packs both values into a fresh Bundle under string
 * keys. Every other action is forwarded unchanged to MainNavGraphDocumentExplorerDirections. These
 * are the switches between main sections and the notification entries that take a Long id. The
 * class keeps no state, and callers reach it only through the companion.
 */
package ch.garrenia.zeiterfassung.activities.main.documentExplorer.documentList

import android.os.Bundle
import androidx.navigation.NavDirections
import ch.garrenia.zeiterfassung.MainNavGraphDocumentExplorerDirections
import ch.garrenia.zeiterfassung.R

/**
 * The private constructor leaves the companion functions as the only way in, so no instance of the
 * outer class is ever created.
 */
class DocumentExplorerListFragmentDirections private constructor() {
  /**
   * As a data class, two instances with the same path and title are equal and hash alike. It is
   * private, so callers see only the NavDirections interface and cannot read the fields back.
   */
  private data class ActionDocumentExplorerOpenDirectory(
    val directoryPath: String? = null,
    val directoryTitle: String? = null
  ) : NavDirections {
    /**
     * Every instance reports this same action id, and the navigation resource decides which
     * destination that id leads to.
     */
    override fun getActionId(): Int = R.id.action_document_explorer_openDirectory

    /**
     * A new Bundle is built on each call, so changing a returned bundle does not affect later
     * calls.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        // Null values are still written, so both keys are present even when they hold null. The
        // receiving destination must read these exact key names, and renaming either key here
        // breaks that link.
        result.putString("directoryPath", this.directoryPath)
        result.putString("directoryTitle", this.directoryTitle)
        return result
    }
  }

  /**
   * Holds the entry points. Calling actionDocumentExplorerOpenDirectory() with no arguments gives
   * a bundle of directoryPath=null and directoryTitle=null.
   */
  companion object {
    /**
     * @param
     * directoryPath Default: null
     *
     * @param
     * directoryTitle Default: null
     */
    public fun actionDocumentExplorerOpenDirectory(directoryPath: String? = null,
        directoryTitle: String? = null): NavDirections = ActionDocumentExplorerOpenDirectory(directoryPath,
        directoryTitle)

    /**
     * From here on, each function returns exactly what the same-named
     * MainNavGraphDocumentExplorerDirections function returns, without wrapping or changing it.
     * The notification variants pass -1 when the caller gives no id.
     */
    public fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToQualityReport()

    public fun actionSwitchToNews(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToNews()

    public fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToTimelogBasic()

    public fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToTimelogQR()

    public fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToTimelogWV()

    public fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToDocuments()

    public fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToDocumentExplorer()

    public fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToPhonebook()

    public fun actionSwitchToJobs(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToJobs()

    public fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToSurveys()

    public fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToEnrollments()

    public fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToSurveysWV()

    public fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToAbsence()

    public fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToDamageReport()

    public fun actionSwitchToLeads(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToLeads()

    public fun actionSwitchToTasks(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToTasks()

    public fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToEmergency()

    public fun actionSwitchToProfile(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToProfile()

    public fun actionSwitchToLogin(): NavDirections =
        MainNavGraphDocumentExplorerDirections.actionSwitchToLogin()

    /**
     * @param
     * newsId Default: -1
     */
    public fun actionOpenNewsFromNotification(newsId: Long = -1):
        NavDirections = MainNavGraphDocumentExplorerDirections.actionOpenNewsFromNotification(newsId)

    /**
     * @param
     * jobId Default: -1
     */
    public fun actionOpenJobFromNotification(jobId: Long = -1):
        NavDirections = MainNavGraphDocumentExplorerDirections.actionOpenJobFromNotification(jobId)

    /**
     * @param
     * absenceId Default: -1
     */
    public fun actionOpenAbsenceFromNotification(absenceId: Long = -1):
        NavDirections =
        MainNavGraphDocumentExplorerDirections.actionOpenAbsenceFromNotification(absenceId)

    /**
     * @param
     * taskId Default: -1
     */
    public fun actionOpenTaskFromNotification(taskId: Long = -1):
        NavDirections = MainNavGraphDocumentExplorerDirections.actionOpenTaskFromNotification(taskId)

    /**
     * @param
     * surveyId Default: -1
     */
    public fun actionOpenSurveyFromNotification(surveyId: Long = -1):
        NavDirections =
        MainNavGraphDocumentExplorerDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * @param
     * enrollmentId Default: -1
     */
    public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1):
        NavDirections =
        MainNavGraphDocumentExplorerDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
