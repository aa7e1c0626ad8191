/*
 * Builds the NavDirections a navigation controller needs to move from the enrollment question
 * screens. The graph's own actions are private data classes that hold one id or index and put it
 * into a Bundle under a fixed key. Argument-free actions use ActionOnlyNavDirections. All other
 * actions are delegated to MainNavGraphEnrollmentsDirections, which in turn delegates to
 * MainNavGraphDirections. The constructor is private, so callers reach every action through the
 * companion factories. Because the actions are data classes, two built with the same argument
 * compare equal.
 */
package ch.garrenia.zeiterfassung

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The actions of the main_enrollment_questions_nav_graph graph (error, introduction, question,
 * completed), and the actions of the enclosing enrollments graph, forwarded unchanged.
 */
public class MainEnrollmentQuestionsNavGraphDirections private constructor() {
  /**
   * When no enrollment is given, -1 is stored under "enrollmentId"; the receiving destination
   * decides what -1 means.
   */
  private data class ActionGotoError(
    public val enrollmentId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_gotoError

    public override fun getArguments(): Bundle {
        // A new Bundle is built on every call, so a caller that edits the returned arguments does
        // not affect later calls.
        val result = Bundle()
        result.putLong("enrollmentId", this.enrollmentId)
        return result
    }
  }

  /**
   * The question actions carry the index of the question to show; the key "index" is the one
   * QuestionFragmentArgs reads.
   */
  private data class ActionGotoQuestionPop(
    public val index: Int = -1,
  ) : NavDirections {
    /**
     * This differs from ActionGotoQuestion only in the action id; both write the same "index" key,
     * so the destination reads the index the same way.
     */
    public override fun getActionId(): Int = R.id.action_gotoQuestionPop

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("index", this.index)
        return result
    }
  }

  private data class ActionGotoQuestion(
    public val index: Int = -1,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_gotoQuestion

    public override fun getArguments(): Bundle {
        // For example, actionGotoQuestion(3) yields action_gotoQuestion with a bundle holding
        // "index" = 3; the default gives -1.
        val result = Bundle()
        result.putInt("index", this.index)
        return result
    }
  }

  /**
   * This uses the same "enrollmentId" key and -1 default as ActionGotoError, so one destination
   * can read the id from either action.
   */
  private data class ActionSendEnrollment(
    public val enrollmentId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_sendEnrollment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("enrollmentId", this.enrollmentId)
        return result
    }
  }

  /**
   * The factories return the NavDirections interface, which keeps the data classes private and
   * fixes each action's id and argument key in one place.
   */
  public companion object {
    public fun actionGotoError(enrollmentId: Long = -1L): NavDirections = ActionGotoError(enrollmentId)

    /**
     * The introduction and completed actions carry no arguments, so ActionOnlyNavDirections
     * supplies just the id and an empty bundle.
     */
    public fun actionGotoIntroduction(): NavDirections =
        ActionOnlyNavDirections(R.id.action_gotoIntroduction)

    public fun actionGotoQuestionPop(index: Int = -1): NavDirections = ActionGotoQuestionPop(index)

    public fun actionGotoQuestion(index: Int = -1): NavDirections = ActionGotoQuestion(index)

    public fun actionGotoCompletedPop(): NavDirections =
        ActionOnlyNavDirections(R.id.action_gotoCompletedPop)

    public fun actionGotoCompleted(): NavDirections = ActionOnlyNavDirections(R.id.action_gotoCompleted)

    public fun actionSendEnrollment(enrollmentId: Long = -1L): NavDirections = ActionSendEnrollment(enrollmentId)

    /**
     * Each forwarder goes through MainNavGraphEnrollmentsDirections, which forwards again to
     * MainNavGraphDirections. A new global action therefore needs a forwarder in both classes
     * before it can be reached from here.
     */
    public fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToQualityReport()

    public fun actionSwitchToNews(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToNews()

    public fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToTimelogBasic()

    public fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToTimelogQR()

    public fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToTimelogWV()

    public fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToDocuments()

    public fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToDocumentExplorer()

    public fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToPhonebook()

    public fun actionSwitchToJobs(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToJobs()

    public fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToSurveys()

    public fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToEnrollments()

    public fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToSurveysWV()

    public fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToAbsence()

    public fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToDamageReport()

    public fun actionSwitchToLeads(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToLeads()

    public fun actionSwitchToTasks(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToTasks()

    public fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToEmergency()

    public fun actionSwitchToProfile(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToProfile()

    public fun actionSwitchToLogin(): NavDirections =
        MainNavGraphEnrollmentsDirections.actionSwitchToLogin()

    /**
     * The notification ids keep their -1 default through both levels of forwarding and arrive
     * unchanged at MainNavGraphDirections.
     */
    public fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenNewsFromNotification(newsId)

    public fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenJobFromNotification(jobId)

    public fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenAbsenceFromNotification(absenceId)

    public fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenTaskFromNotification(taskId)

    public fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenSurveyFromNotification(surveyId)

    public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphEnrollmentsDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
