/*
 * Builds the NavDirections objects that the navigation controller uses to move between
 * destinations of the main graph. Switch actions carry only an action id and are wrapped in
 * ActionOnlyNavDirections. Notification actions are private data classes that pair an action id
 * with one Long id and pack that id into a fresh Bundle on each getArguments call. Callers go
 * through the companion functions, because the class and its nested types cannot be built from
 * outside.
 */
package ch.garrenia.zeiterfassung

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

public class MainNavGraphDirections private constructor() {
  /**
   * Holds the news id for this action. As a data class, two instances with the same newsId are
   * equal, so identical directions compare equal.
   */
  private data class ActionOpenNewsFromNotification(
    public val newsId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_openNewsFromNotification

    /**
     * A new Bundle is made on every call, so a caller that changes the returned Bundle alters
     * neither this object nor later calls. Example: newsId = 7 yields a Bundle with the Long 7
     * under the key newsId.
     */
    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("newsId", this.newsId)
        return result
    }
  }

  /**
   * Has the same shape as ActionOpenNewsFromNotification; only the action id and the Bundle key
   * jobId differ.
   */
  private data class ActionOpenJobFromNotification(
    public val jobId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_openJobFromNotification

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // The key string is the name under which the receiving side must read the value back, so
        // it has to stay in step with that argument name.
        result.putLong("jobId", this.jobId)
        return result
    }
  }

  private data class ActionOpenAbsenceFromNotification(
    public val absenceId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_openAbsenceFromNotification

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("absenceId", this.absenceId)
        return result
    }
  }

  private data class ActionOpenTaskFromNotification(
    public val taskId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_openTaskFromNotification

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("taskId", this.taskId)
        return result
    }
  }

  private data class ActionOpenSurveyFromNotification(
    public val surveyId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_openSurveyFromNotification

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("surveyId", this.surveyId)
        return result
    }
  }

  private data class ActionOpenEnrollmentFromNotification(
    public val enrollmentId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_openEnrollmentFromNotification

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("enrollmentId", this.enrollmentId)
        return result
    }
  }

  /**
   * Each factory is typed to return NavDirections, so callers never see the private classes behind
   * it.
   */
  public companion object {
    /**
     * Only the action id is passed, and ActionOnlyNavDirections supplies an empty argument Bundle.
     */
    public fun actionSwitchToQualityReport(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToQualityReport)

    public fun actionSwitchToNews(): NavDirections = ActionOnlyNavDirections(R.id.action_switchToNews)

    public fun actionSwitchToTimelogBasic(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToTimelogBasic)

    public fun actionSwitchToTimelogQR(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToTimelogQR)

    public fun actionSwitchToTimelogWV(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToTimelogWV)

    public fun actionSwitchToDocuments(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToDocuments)

    public fun actionSwitchToDocumentExplorer(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToDocumentExplorer)

    public fun actionSwitchToPhonebook(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToPhonebook)

    public fun actionSwitchToJobs(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToJobs)

    public fun actionSwitchToSurveys(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToSurveys)

    public fun actionSwitchToEnrollments(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToEnrollments)

    public fun actionSwitchToSurveysWV(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToSurveysWV)

    public fun actionSwitchToAbsence(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToAbsence)

    public fun actionSwitchToDamageReport(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToDamageReport)

    public fun actionSwitchToLeads(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToLeads)

    public fun actionSwitchToTasks(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToTasks)

    public fun actionSwitchToEmergency(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToEmergency)

    public fun actionSwitchToProfile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToProfile)

    public fun actionSwitchToLogin(): NavDirections =
        ActionOnlyNavDirections(R.id.action_switchToLogin)

    /**
     * When no id is given, -1L is stored and still written into the Bundle, so the receiving side
     * always finds the newsId key present.
     */
    public fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        ActionOpenNewsFromNotification(newsId)

    public fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        ActionOpenJobFromNotification(jobId)

    public fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        ActionOpenAbsenceFromNotification(absenceId)

    public fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        ActionOpenTaskFromNotification(taskId)

    public fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        ActionOpenSurveyFromNotification(surveyId)

    /**
     * Like the other notification factories, this one only wraps the id without checking its
     * value, so zero or negative ids pass through unchanged.
     */
    public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        ActionOpenEnrollmentFromNotification(enrollmentId)
  }
}
