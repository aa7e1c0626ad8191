/*
 * Provides the navigation actions for use from a damage-report context. Each call is forwarded
 * straight to the matching companion function of MainNavGraphDirections, and its NavDirections is
 * returned unchanged. Nothing is stored and no call order matters, so the action ids and arguments
 * are decided there, and changes belong there. The switch actions take no arguments, while each
 * notification action passes a single Long id through by name.
 */
package ch.garrenia.zeiterfassung

import androidx.navigation.NavDirections

/**
 * The private constructor leaves the companion object as the only way in, and instances are never
 * created.
 */
class MainNavGraphDamageReportDirections private constructor() {
    companion object {
        /**
         * Returns exactly what MainNavGraphDirections builds, so this wrapper adds no behaviour of
         * its own.
         */
        fun actionSwitchToQualityReport(): NavDirections =
            MainNavGraphDirections.actionSwitchToQualityReport()


    	/**
    	 * From here on the members are marked public explicitly, which is Kotlin's default
    	 * visibility, so they behave no differently from actionSwitchToQualityReport above.
    	 */
    	public fun actionSwitchToNews(): NavDirections =
        		MainNavGraphDirections.actionSwitchToNews()


        		    public fun actionSwitchToTimelogBasic(): NavDirections =
        		MainNavGraphDirections.actionSwitchToTimelogBasic()


        		    public fun actionSwitchToTimelogQR(): NavDirections =
        		MainNavGraphDirections.actionSwitchToTimelogQR()


        		    public fun actionSwitchToTimelogWV(): NavDirections =
        		MainNavGraphDirections.actionSwitchToTimelogWV()


        		    public fun actionSwitchToDocuments(): NavDirections =
        		MainNavGraphDirections.actionSwitchToDocuments()


        		    public fun actionSwitchToDocumentExplorer(): NavDirections =
        		MainNavGraphDirections.actionSwitchToDocumentExplorer()


        		    public fun actionSwitchToPhonebook(): NavDirections =
        		MainNavGraphDirections.actionSwitchToPhonebook()


        		    public fun actionSwitchToJobs(): NavDirections =
        		MainNavGraphDirections.actionSwitchToJobs()


        		    public fun actionSwitchToSurveys(): NavDirections =
        		MainNavGraphDirections.actionSwitchToSurveys()


        		    public fun actionSwitchToEnrollments(): NavDirections =
        		MainNavGraphDirections.actionSwitchToEnrollments()


        		    public fun actionSwitchToSurveysWV(): NavDirections =
        		MainNavGraphDirections.actionSwitchToSurveysWV()


        		    public fun actionSwitchToAbsence(): NavDirections =
        		MainNavGraphDirections.actionSwitchToAbsence()


        		    public fun actionSwitchToDamageReport(): NavDirections =
        		MainNavGraphDirections.actionSwitchToDamageReport()


        		    public fun actionSwitchToLeads(): NavDirections =
        		MainNavGraphDirections.actionSwitchToLeads()


        		    public fun actionSwitchToTasks(): NavDirections =
        		MainNavGraphDirections.actionSwitchToTasks()


        		    public fun actionSwitchToEmergency(): NavDirections =
        		MainNavGraphDirections.actionSwitchToEmergency()


        		    public fun actionSwitchToProfile(): NavDirections =
        		MainNavGraphDirections.actionSwitchToProfile()


        		    public fun actionSwitchToLogin(): NavDirections =
        		MainNavGraphDirections.actionSwitchToLogin()


        		    /**
        		     * The -1L default repeats the one in MainNavGraphDirections, so calling
        		     * without an argument gives the same result as the direct call, and the two
        		     * defaults must be kept in step. Example: actionOpenNewsFromNotification(42L)
        		     * forwards newsId = 42 and yields directions whose arguments hold 42 under the
        		     * key newsId.
        		     */
        		    public fun actionOpenNewsFromNotification(
        		  newsId: Long = -1L,
        		  
        		  ): NavDirections = MainNavGraphDirections.actionOpenNewsFromNotification(
        		    newsId = newsId,
        		    )


        		    public fun actionOpenJobFromNotification(
        		  jobId: Long = -1L,
        		  
        		  ): NavDirections = MainNavGraphDirections.actionOpenJobFromNotification(
        		    jobId = jobId,
        		    )


        		    public fun actionOpenAbsenceFromNotification(
        		  absenceId: Long = -1L,
        		  
        		  ): NavDirections = MainNavGraphDirections.actionOpenAbsenceFromNotification(
        		    absenceId = absenceId,
        		    )


        		    public fun actionOpenTaskFromNotification(
        		  taskId: Long = -1L,
        		  
        		  ): NavDirections = MainNavGraphDirections.actionOpenTaskFromNotification(
        		    taskId = taskId,
        		    )


        		    public fun actionOpenSurveyFromNotification(
        		  surveyId: Long = -1L,
        		  
        		  ): NavDirections = MainNavGraphDirections.actionOpenSurveyFromNotification(
        		    surveyId = surveyId,
        		    )


        		    /**
        		     * As in the other notification actions, the id is handed over by parameter
        		     * name, so renaming the parameter on either side fails at compile time rather
        		     * than silently passing a different value.
        		     */
        		    public fun actionOpenEnrollmentFromNotification(
        		  enrollmentId: Long = -1L,
        		  
        		  ): NavDirections = MainNavGraphDirections.actionOpenEnrollmentFromNotification(
        		    enrollmentId = enrollmentId,
        		    )
    }
}
