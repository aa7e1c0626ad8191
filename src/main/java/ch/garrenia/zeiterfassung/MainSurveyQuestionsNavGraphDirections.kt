/*
 * Builds the NavDirections for moving within the survey questions graph. Each factory in the
 * companion returns either a private data class that packs its one argument into a Bundle under a
 * fixed key, or an ActionOnlyNavDirections that carries only an action id. The switch and
 * notification actions go through MainNavGraphSurveysDirections, which hands them on to
 * MainNavGraphDirections, so they reach the same global actions two calls down. Callers pass the
 * returned object to a NavController, so the current destination must be able to resolve each R.id
 * action.
 */
package ch.garrenia.zeiterfassung

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The actions of the main_survey_questions_nav_graph graph (error, introduction, question,
 * completed), and the actions of the enclosing surveys graph, forwarded unchanged.
 */
public class MainSurveyQuestionsNavGraphDirections private constructor() {
  /**
   * As a data class, two instances with the same surveyId compare equal. getArguments builds a new
   * Bundle on every call, so changing a returned Bundle never alters this object.
   */
  private data class ActionGotoError(
    public val surveyId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_gotoError

    public override fun getArguments(): Bundle {
        // The key must match the argument name the destination reads. The default -1L is written
        // too, so the key is present even when the caller passes no id.
        val result = Bundle()
        result.putLong("surveyId", this.surveyId)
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
    public override fun getActionId(): Int = R.id.action_gotoQuestionPop

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("index", this.index)
        return result
    }
  }

  /**
   * Same shape as ActionGotoQuestionPop; only the action id differs, so both hand the index over
   * under the same key.
   */
  private data class ActionGotoQuestion(
    public val index: Int = -1,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_gotoQuestion

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("index", this.index)
        return result
    }
  }

  /**
   * Uses the same key as ActionGotoError; for example, actionSendSurvey(42) gives a Bundle with
   * surveyId = 42 for R.id.action_sendSurvey.
   */
  private data class ActionSendSurvey(
    public val surveyId: Long = -1L,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_sendSurvey

    public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putLong("surveyId", this.surveyId)
        return result
    }
  }

  public companion object {
    public fun actionGotoError(surveyId: Long = -1L): NavDirections = ActionGotoError(surveyId)

    /**
     * Actions without arguments use ActionOnlyNavDirections, whose arguments Bundle is empty.
     */
    public fun actionGotoIntroduction(): NavDirections =
        ActionOnlyNavDirections(R.id.action_gotoIntroduction)

    /**
     * index is written as given, with no range check here, so any Int, including the default -1,
     * reaches the destination.
     */
    public fun actionGotoQuestionPop(index: Int = -1): NavDirections = ActionGotoQuestionPop(index)

    public fun actionGotoQuestion(index: Int = -1): NavDirections = ActionGotoQuestion(index)

    public fun actionGotoCompletedPop(): NavDirections =
        ActionOnlyNavDirections(R.id.action_gotoCompletedPop)

    public fun actionGotoCompleted(): NavDirections = ActionOnlyNavDirections(R.id.action_gotoCompleted)

    public fun actionSendSurvey(surveyId: Long = -1L): NavDirections = ActionSendSurvey(surveyId)

    /**
     * The call goes through MainNavGraphSurveysDirections rather than straight to
     * MainNavGraphDirections, so a forwarder missing there would make this line fail to compile.
     */
    public fun actionSwitchToQualityReport(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToQualityReport()

    public fun actionSwitchToNews(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToNews()

    public fun actionSwitchToTimelogBasic(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToTimelogBasic()

    public fun actionSwitchToTimelogQR(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToTimelogQR()

    public fun actionSwitchToTimelogWV(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToTimelogWV()

    public fun actionSwitchToDocuments(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToDocuments()

    public fun actionSwitchToDocumentExplorer(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToDocumentExplorer()

    public fun actionSwitchToPhonebook(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToPhonebook()

    public fun actionSwitchToJobs(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToJobs()

    public fun actionSwitchToSurveys(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToSurveys()

    public fun actionSwitchToEnrollments(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToEnrollments()

    public fun actionSwitchToSurveysWV(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToSurveysWV()

    public fun actionSwitchToAbsence(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToAbsence()

    public fun actionSwitchToDamageReport(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToDamageReport()

    public fun actionSwitchToLeads(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToLeads()

    public fun actionSwitchToTasks(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToTasks()

    public fun actionSwitchToEmergency(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToEmergency()

    public fun actionSwitchToProfile(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToProfile()

    public fun actionSwitchToLogin(): NavDirections =
        MainNavGraphSurveysDirections.actionSwitchToLogin()

    /**
     * The default is -1L, the same value as the default of the method it calls, so omitting the id
     * or passing -1L gives the same result.
     */
    public fun actionOpenNewsFromNotification(newsId: Long = -1L): NavDirections =
        MainNavGraphSurveysDirections.actionOpenNewsFromNotification(newsId)

    public fun actionOpenJobFromNotification(jobId: Long = -1L): NavDirections =
        MainNavGraphSurveysDirections.actionOpenJobFromNotification(jobId)

    public fun actionOpenAbsenceFromNotification(absenceId: Long = -1L): NavDirections =
        MainNavGraphSurveysDirections.actionOpenAbsenceFromNotification(absenceId)

    public fun actionOpenTaskFromNotification(taskId: Long = -1L): NavDirections =
        MainNavGraphSurveysDirections.actionOpenTaskFromNotification(taskId)

    public fun actionOpenSurveyFromNotification(surveyId: Long = -1L): NavDirections =
        MainNavGraphSurveysDirections.actionOpenSurveyFromNotification(surveyId)

    /**
     * The id passes through both forwarding layers unchanged; for example, 7L arrives as 7L at
     * MainNavGraphDirections.actionOpenEnrollmentFromNotification.
     */
    public fun actionOpenEnrollmentFromNotification(enrollmentId: Long = -1L): NavDirections =
        MainNavGraphSurveysDirections.actionOpenEnrollmentFromNotification(enrollmentId)
  }
}
